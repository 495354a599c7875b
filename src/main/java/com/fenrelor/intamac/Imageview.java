/*
 * Shows one image downloaded from the ImagePath intent extra, with the Description extra as its
 * caption. viewImage fetches the image over HTTPS on a worker thread into myBitmap and signals
 * mMessage: 1 sets the bitmap as the image view's background, and 2 shows a dark grey placeholder.
 * Both codes hide the spinner.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class Imageview extends Activity {
	ImageView imageView;
	String urlpath,Description;
	Handler mMessage;
	Intent intent;
	Bitmap myBitmap;
	RelativeLayout mspinner;
	TextView txtview;
	Context mContext;
	ImageView closebtn;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageviewlayout);
		mContext=this;
		   imageView = (ImageView)findViewById(R.id.imageview);
		   mspinner = (RelativeLayout)findViewById(R.id.LayoutSpinner);
		   txtview = (TextView)findViewById(R.id.textview);
		   closebtn = (ImageView)findViewById(R.id.closebtn);
		   
		   closebtn .setOnClickListener(new OnClickListener(){
			      @Override
			      public void onClick(View v) {
			         finish();
			      }
			      });  
		   intent = getIntent();
		   urlpath = intent.getStringExtra("ImagePath");
		   Description = intent.getStringExtra("Description");
		   txtview.setText(Description);
		   mMessage = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 1) {
						 // The worker writes myBitmap before it sends 1, so the handler reads the
						 // finished decode on the main thread.
						 Drawable d = new BitmapDrawable(getResources(), myBitmap);
						mspinner.setVisibility(View.GONE);
						 FactoryClass.setBackgroundWrapper(imageView, d);

					}else if (msg.what == 2) {
						mspinner.setVisibility(View.GONE); 
						FactoryClass.setBackgroundWrapper(mContext, imageView, R.drawable.darkgrayImage);
					}
					return false;
				
		   }});
		   viewImage();
		   }
	
	public void viewImage()
	{
		mspinner.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable()
		 {
			 public void run()
			 {
				 try
				  {
					 URL url = new URL(urlpath);
					  // The cast needs an https URL; a null path, another scheme, a network error
					  // or any other exception leads to message 2.
					  HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
					  connection.setDoInput(true); 
					  connection.connect();
					  InputStream input = connection.getInputStream();
					  myBitmap = BitmapFactory.decodeStream(input);
					  
					  mMessage.sendEmptyMessage(1);
				  }
				  catch(Exception e)
				  {
					  mMessage.sendEmptyMessage(2);
				  }
			 }
		 });
		thread.start(); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen and consumes the event, the same as the close button.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
