/*
 * Every URI under this provider resolves to one file, which is created empty on first use and
 * always opened read-write. Only openFile serves data; the other operations do nothing.
 */
package com.fenrelor.intamac;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera app write a photo into this app's private files when there is no external
 * storage: the contact screens hand CONTENT_URI to the camera, and any file opened through it is
 * the temp photo (MyContactActivity.TEMP_PHOTO_FILE_NAME in getFilesDir()), the file those screens
 * then crop. The manifest declares it with the authority in CONTENT_URI.
 */
public class InternalStorageContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.fenrelor.intamac.internalstorage";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

	@Override
	public boolean onCreate() {
		// Nothing to prepare here, because openFile creates the file on demand.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Neither the URI's path nor the requested mode is read, so any URI under the authority
		// opens this same file.
		File file = new File(getContext().getFilesDir(), MyContactActivity.TEMP_PHOTO_FILE_NAME);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			// openFile may only throw FileNotFoundException, so a failed create is rethrown as one
			// that carries the cause's message.
			throw new FileNotFoundException(e.getMessage());
		}
		// The file is opened read-write even when the caller asked only to read, so the same
		// descriptor mode serves both the camera's write and any later read.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the same fixed type, since all of them name the one file.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Queries, inserts, deletes and updates are not served: they answer null or zero rows.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
