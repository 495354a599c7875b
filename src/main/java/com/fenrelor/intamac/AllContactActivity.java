/*
 * Shows the contacts shared for the currently selected property and lets the user add one from the
 * phone's address book or as a new entry. onResume first shows the friend list cached as JSON in
 * the local database, then always fetches a fresh list on a worker thread. Worker threads report
 * back by posting integer codes to mMessage, which runs on the main thread: 0 caches the list,
 * redraws it and starts the services fetch; 3 derives the contact limit from those services. The
 * limit decides whether the add control is shown. Navigation always goes through the hosting
 * MainController obtained from getParent().
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AvailableServiceEntityList;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.FriendElementsEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ManageContacts;
import com.jaldevia.model.ManageUserDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllContactActivity extends ListBaseActivity {
    /**
     * Holds the activity itself and is used as the context for toasts and dialogs.
     */
    private Context mContext;

    /**
     * Built in onCreate on the main thread without a Looper argument, so it binds to the main
     * looper and its callback can touch views even though worker threads send to it.
     */
    private Handler mMessage;
    /**
     * mFriendList receives each server response, while mSharedFriendList is the list the adapter
     * reads; cacheFriendDetails points the second at the first only when the response is
     * non-empty.
     */
    private List<FriendElementsEntity> mFriendList, mSharedFriendList;
    private RelativeLayout mrvSpinnerLayout;
    private DragNDropAdapter mAdapter;
    /**
     * Static so other screens can read the tapped row's position and name after onListItemClick
     * navigates away.
     */
    public static int ListPosition;
    public static String selectedname;
    public static int friendid;
    /**
     * When true, taps on the add control are ignored and rows are bound with the rightdot drawable
     * instead of light_arrow.
     */
    public static boolean isDragEnabled = false;
    private AvailableServiceEntityList availableServices;
    /**
     * Running maximum of ContactMaxNo across the available services; getAvailableServices resets
     * it to 0 so each fetch recomputes it from scratch.
     */
    private int maxContact = 0;
    /**
     * Set by onActivityResult together with the phonecontact* strings, which carry the picked
     * phone contact to MyContactActivity.
     */
    public static boolean phonecontactflag = false;

    public static String phonecontactfname = "", phonecontactlname = "", phonecontactnumber = "",
            phonecontactemail = "";
    /**
     * rladd is the tappable add control and rlgrey its surrounding layout; setValues and onResume
     * always show or hide them together.
     */
    private RelativeLayout rladd, rlgrey;
    /**
     * Scratch values read from the contacts provider in onActivityResult before they are copied
     * into the static fields.
     */
    private String email, number, name;

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;
    /**
     * Local cache whose rows are keyed by selected property, user name and the "contacts" table,
     * holding the friendlist JSON and the maxContact value.
     */
    private DatabaseHandler db;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_contact);
        registerBaseActivityReceiver();
        mContext = this;
        db = new DatabaseHandler(this);
        // Must run after setContentView, because it looks up views in that layout, and before the
        // handler callback runs, because the callback uses rladd and mrvSpinnerLayout.
        initActivity();
        mMessage = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    // Friend list fetched: caching first repoints mSharedFriendList at the fresh
                    // list, so LoadListView redraws new data; the services fetch then ends in code
                    // 3, which hides the spinner.
                    case 0:
                        enableControls();
                        cacheFriendDetails();
                        LoadListView();
                        getAvailableServices();

                        break;

                    // Failure path, sent for a 505 response, an exception in a worker or a cache
                    // read/write error.
                    case 1:
                        enableControls();
                        mrvSpinnerLayout.setVisibility(View.INVISIBLE);


                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                        break;
                    // A 401 response: turns off OAuth auto sign-in, drops the FactoryClass
                    // instance, resets shared static state, then opens LoginActivity with NEW_TASK
                    // and CLEAR_TOP and finishes this screen.
                    case 2:
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
                        getSharedPreferences("intaPrefswOAuth", Activity.MODE_PRIVATE).edit()
                                .putBoolean("autosignOAuth", false).apply();
                        if (FactoryClass.getInstance() != null) {
                            FactoryClass.getInstance().setInstance(null);
                        }
                        clearFlags();
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;

                    case 3:
                        // Keeps the largest usable ContactMaxNo, skipping null, empty and "null"
                        // entries; with values "3", "null", "5" the loop stores 3, then 5, writing
                        // to the database each time a new maximum appears.
                        if (availableServices.mAvailableServiceList.size() > 0) {
                            for (int i = 0; i < availableServices.mAvailableServiceList.size(); i++) {
                                if (availableServices.mAvailableServiceList.get(i).ContactMaxNo != null && !availableServices.mAvailableServiceList.get(i).ContactMaxNo.equals("") && availableServices.mAvailableServiceList.get(i).ContactMaxNo != null && !availableServices.mAvailableServiceList.get(i).ContactMaxNo.equals("null")) {
                                    int getmaxcontact = Integer.parseInt(availableServices.mAvailableServiceList.get(i).ContactMaxNo);
                                    if (maxContact < getmaxcontact) {
                                        maxContact = getmaxcontact;
                                        storeMaxContact(maxContact);
                                    }
                                }
                            }
                        }
                        // setValues reads the limit back from the database rather than from
                        // maxContact, so a value stored in an earlier session also applies.
                        setValues();
                        mrvSpinnerLayout.setVisibility(View.INVISIBLE);
                        break;
                    // No network; the toast is skipped once sign-out has started so a leaving user
                    // does not see it.
                    case 150:
                        if (!FactoryClass.isSignout) {
                            enableControls();
                            mrvSpinnerLayout.setVisibility(View.INVISIBLE);

                            UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
                        }

                        break;

                    default:
                        break;
                }

                // Returning false lets the Handler's own handleMessage run after this callback as
                // well.
                return false;
            }
        });

        // The add control opens the phone-contact / new-contact chooser.
        rladd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isDragEnabled) {
                    layout();
                }
            }
        });

        // App Indexing client; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void setValues() {
        try {
            // A null list counts as zero contacts; with 4 shown and a stored limit of 5 the add
            // control is visible, with 5 of 5 it is hidden, and with no stored limit
            // loadMaxContact gives 0 so it stays hidden.
            if ((mSharedFriendList == null ? 0 : mSharedFriendList.size()) >= loadMaxContact()) {
                rladd.setVisibility(View.GONE);
                rlgrey.setVisibility(View.GONE);
            } else {
                rladd.setVisibility(View.VISIBLE);
                rlgrey.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    /**
     * Counterpart of enableControls, turning off both clickability and enabled state of the add
     * control.
     */
    public void disablecontrols() {
        rladd.setClickable(false);
        rladd.setEnabled(false);
    }

    public void enableControls() {
        rladd.setClickable(true);
        rladd.setEnabled(true);

    }

    /**
     * Starts both lists empty rather than null so the adapter and size checks have a list before
     * the first fetch returns.
     */
    private void initActivity() {
        mSharedFriendList = new ArrayList<FriendElementsEntity>();
        mFriendList = new ArrayList<FriendElementsEntity>();
        mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
        RelativeLayout mrvBack = (RelativeLayout) findViewById(R.id.rlbackToHome);
        rladd = (RelativeLayout) findViewById(R.id.rladd);
        rlgrey = (RelativeLayout) findViewById(R.id.rladdcontact);
        // The on-screen back button does the same as the hardware back key in onKeyDown: it
        // returns to HomeActivity through the parent.
        mrvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FactoryClass.videoPlay = false;
                MainController.isBackbuttonClick = true;
                ((MainController) getParent()).disableSelection(1);
                ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
            }
        });
    }

    /**
     * The outcome is read from the static ManageContacts.respnseCode right after the fetch on the
     * same worker thread: 401 sends code 2, 505 sends 1, anything else sends 0, and an exception
     * sends 1.
     */
    private void getFriendList() {


        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread GetContact = new Thread() {

                @Override
                public void run() {
                    try {
                        mFriendList = FactoryClass.getInstance().getFriendsList();
                        if (ManageContacts.respnseCode == 401) {
                            mMessage.sendEmptyMessage(2);
                        } else if (ManageContacts.respnseCode == 505) {
                            mMessage.sendEmptyMessage(1);
                        } else {
                            mMessage.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(1);
                    }
                }
            };
            GetContact.start();
        } else {

            // Without a network no thread starts; code 150 re-enables controls and hides the
            // spinner on the main thread.
            mMessage.sendEmptyMessage(150);
        }

    }

    public void getAvailableServices() {
        // Same thread-and-code pattern as getFriendList, but reads ManageUserDetails.ErrorCode and
        // sends 3 on success; when the call returns null no message is sent at all.
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread tprocess = new Thread() {
                @Override
                public void run() {
                    try {
                        maxContact = 0;

                        availableServices = FactoryClass.getInstance()
                                .getAvailableServicesGSON(FactoryClass.getWhichPropertySelected());

                        if (availableServices != null) {
                            if (ManageUserDetails.ErrorCode == 401) {
                                mMessage.sendEmptyMessage(2);
                            } else if (ManageUserDetails.ErrorCode == 505) {
                                mMessage.sendEmptyMessage(1);
                            } else {
                                mMessage.sendEmptyMessage(3);
                            }
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(1);
                    }
                }
            };
            tprocess.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    @Override
    public void onPause() {
        // Resets the static detail fields of ExistingContactActivity and MyContactActivity to
        // their defaults and clears NewContactUsedProperties, so the next contact screen opened
        // starts blank.
        super.onPause();

        ExistingContactActivity.userDetail = getResources().getString(R.string.none);
        ExistingContactActivity.Pname = getResources().getString(R.string.none);
        ExistingContactActivity.keyfob = "Keyfob name";

        MyContactActivity.userDetail = getResources().getString(R.string.none);
        MyContactActivity.Pname = getResources().getString(R.string.none);
        FactoryClass.NewContactUsedProperties.clear();
        MyContactActivity.keyfob = getResources().getString(R.string.none);
    }

    /**
     * Builds the chooser as a full-size dialog anchored to the bottom with a transparent window
     * background and an enter/exit animation; touching outside dismisses it.
     */
    private void layout() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.contactchooser);
        LinearLayout mliPhoneContact, mliNewContact, mliCancel;
        mliPhoneContact = (LinearLayout) dialog.findViewById(R.id.layoutPhoneContact);
        mliNewContact = (LinearLayout) dialog.findViewById(R.id.layoutNewContact);
        mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.enterexitanimation;

            window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
        addTransparency(dialog);
        dialog.show();

        mliCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.setCancelable(true);
                dialog.dismiss();
            }
        });

        // Opens the system contact picker with request code 1, which onActivityResult handles;
        // FactoryClass.videoPlay is set to true here and set back to false in onResume.
        mliPhoneContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FactoryClass.videoPlay = true;
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 1);
                dialog.dismiss();
            }
        });

        mliNewContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FactoryClass.videoPlay = true;
                // Clears newcontactflag before MyContactActivity opens through the parent, then
                // closes the chooser.
                MyContactsProperty.newcontactflag = false;
                ((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
                dialog.dismiss();

            }
        });

    }

    /**
     * Shows a cancellable alert with the given title and message and a single Close button that
     * dismisses it.
     */
    protected void loadAlertMessage(String Title, String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(getResources().getString(R.string.Close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        if (alert.getWindow() != null)
            alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        alert.setCanceledOnTouchOutside(true);
        alert.show();

    }

    /**
     * Clears the window background so only the dialog layout's own drawing is visible.
     */
    void addTransparency(Dialog myDialog) {
        if (myDialog.getWindow() != null) {
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Reads mSharedFriendList directly from the enclosing activity, so swapping that reference and
     * calling notifyDataSetChanged is enough to show new data.
     */
    private final class DragNDropAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context mcontext;

        DragNDropAdapter(Context context) {
            init(context);
        }

        private void init(Context context) {
            mInflater = LayoutInflater.from(context);
            mcontext = context;
        }

        public int getCount() {
            // A null or empty list yields zero rows.
            if (mSharedFriendList != null && mSharedFriendList.size() > 0) {

                return mSharedFriendList.size();
            }
            return 0;
        }

        /**
         * Always null; row data is taken from mSharedFriendList by position instead, as
         * onListItemClick does.
         */
        public String getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView.
            convertView = mInflater.inflate(R.layout.rowcontact, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.iddot);
            TextView text = (TextView) convertView.findViewById(R.id.idtest);

            // The row icon follows isDragEnabled at bind time, so a change only appears after the
            // list redraws.
            if (isDragEnabled)
                img.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.rightdot));
            else
                img.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.light_arrow));
            // Shows first and last name joined by one space.
            text.setText(mSharedFriendList.get(position).FirstName + " " + mSharedFriendList.get(position).LastName);

            return convertView;
        }
    }

    /**
     * Creates and attaches the adapter on the first call; later calls only notify it, because the
     * adapter already reads the current mSharedFriendList.
     */
    private void LoadListView() {
        if (this.getListView().getAdapter() == null) {
            mAdapter = new DragNDropAdapter(this);
            this.getListView().setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the App Indexing action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("AllContact Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view action starts; onStop ends the action before
        // disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status;
        // Back returns to HomeActivity through the parent instead of finishing, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FactoryClass.videoPlay = false;
            MainController.isBackbuttonClick = true;
            ((MainController) getParent()).disableSelection(1);
            ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
            status = true;
        } else {
            status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

    /**
     * Stores the tapped position, the "First Last" name and FactoryClass.FriendID, then opens
     * ExistingContactActivity through the parent.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        v.setClickable(true);
        MainController.isBackbuttonClick = false;
        ListPosition = position;
        selectedname = mSharedFriendList.get(position).FirstName + " " + mSharedFriendList.get(position).LastName;
        FactoryClass.FriendID = mSharedFriendList.get(position).FriendID;
        Log.e("1. Friend Id: " + FactoryClass.FriendID, "Friend Allcontact Screen " + FactoryClass.FriendID);
        ((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The add control stays hidden and the spinner visible until data arrives; with a
            // cached list the spinner is hidden and the list shown at once.
            rladd.setVisibility(View.GONE);
            rlgrey.setVisibility(View.GONE);
            mrvSpinnerLayout.setVisibility(View.VISIBLE);
            mSharedFriendList = loadCachedFriendDetails();
            if (mSharedFriendList != null) {

                mrvSpinnerLayout.setVisibility(View.GONE);
                LoadListView();
                setValues();
            } else if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

            // Runs whether or not a cached list was found, so the server result can replace the
            // cached view.
            getFriendList();
            FactoryClass.videoPlay = false;
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (1):
                // -1 is Activity.RESULT_OK; a cancelled pick does nothing.
                if (resultCode == -1) {

                    Uri contactData = data.getData();
                    // The picked contact's row is read for its _ID, which keys the separate email
                    // and phone queries below.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    ContentResolver contect_resolver = getContentResolver();

                    // forget the values of a previously picked contact
                    email = null;
                    // Cleared so values from an earlier pick cannot carry over when this contact
                    // lacks an email or phone.
                    name = null;
                    number = null;

                    /** get contact email address */
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    Cursor emailCur = contect_resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{
                                    id
                            }, null);
                    if (emailCur != null) {
                        // Only the first email row is used.
                        if (emailCur.moveToNext()) {
                            email = emailCur.getString(emailCur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        }
                        emailCur.close();
                    }

                    /** get contact phone number */
                    Cursor phoneCur = contect_resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{
                                    id
                            }, null);
                    if (phoneCur != null) {
                        // The name comes from the first phone row's display name, so a contact
                        // with no phone number leaves both name parts empty.
                        if (phoneCur.moveToFirst()) {
                            name = phoneCur.getString(phoneCur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            number = phoneCur.getString(phoneCur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                        }

                        phoneCur.close();
                    }
                    phonecontactflag = true;

                    if (name == null) {
                        phonecontactfname = "";
                        phonecontactlname = "";
                    } else {
                        // Splits on single spaces and keeps the first and last pieces: "Anna Maria
                        // Lopez" gives first "Anna" and last "Lopez", and "Anna" alone gives an
                        // empty last name.
                        String[] names = name.split(" ");
                        phonecontactfname = names[0];
                        if (names.length == 1)
                            phonecontactlname = "";
                        else
                            phonecontactlname = names[names.length - 1];
                    }
                    // Missing values become empty strings so MyContactActivity always receives
                    // non-null text.
                    if (number == null)
                        phonecontactnumber = "";
                    else
                        phonecontactnumber = number;

                    if (email == null)
                        phonecontactemail = "";
                    else
                        phonecontactemail = email;

                    ((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
                }
                break;
        }
    }

    /**
     * Resets shared static state on a 401 before the login screen opens: clears the selected
     * property, names and device selection, and sets isSignout so code 150 toasts are suppressed.
     */
    protected void clearFlags() {
        MainController.mrefreshCount = 155;
        HomeActivity.mrefreshCount = 105;
        MyDevicesSmartPlugs.mrefreshCount = 105;
        MyDevicesLocksActivity.mrefreshCount = 105;
        MyDevicesSiren.mrefreshCount = 105;
        FactoryClass.setWhichPropertySelected("");
        FactoryClass.propertyName = "";
        FactoryClass.cameraName = "";
        FactoryClass.WhichSubscriptionID = 0;
        FactoryClass.WhichDeviceSeq = null;
        FactoryClass.isPanelOffline = false;
        FactoryClass.isHubavailable=false;
        FactoryClass.isSignout = true;
        MySettingsMainActivity.mrefreshCount = 206;
        MainController.isAppOnline = false;
        MainController.isThroughLogin = false;
        MainController.isThrghpushntfnplayer = false;
        MainController.isThrghpushntfnservice = false;
    }

    /**
     * Reads the cached friendlist JSON for the current property and user and parses it with the
     * given date format; returns null when no value is stored, the value is "null", or parsing
     * fails, the last case also sending code 1.
     */
    public List<FriendElementsEntity> loadCachedFriendDetails() {
        List<FriendElementsEntity> mlist = null;
        try {

            String friendsDetails = db.getColumnValues(
                    FactoryClass.getWhichPropertySelected(),
                    FactoryClass.getUserName(),
                    "contacts",
                    "friendlist");
            if (friendsDetails != null && !friendsDetails.equalsIgnoreCase("null")) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                // Arrays.asList gives a fixed-size list backed by the parsed array.
                mlist = Arrays.asList(gson.fromJson(friendsDetails, FriendElementsEntity[].class));
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(1);
        }
        return mlist;
    }

    private void cacheFriendDetails() {
        try {
            // An empty server list is not cached, so the previously cached list remains on screen.
            if (mFriendList.size() > 0 && mFriendList != null) {

                String jsonService = new Gson().toJson(mFriendList);
                int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),
                        FactoryClass.getUserName(),
                        "contacts");
                // Updates the existing row for this property and user, or inserts a new one when
                // none exists.
                if (rowCount > 0) {
                    db.updateJSON(FactoryClass.getWhichPropertySelected(),
                            FactoryClass.getUserName(),
                            "contacts",
                            "friendlist", jsonService);
                } else {
                    CacheTableEntity myDeviceEntity = new CacheTableEntity();
                    myDeviceEntity.user = FactoryClass.getUserName();
                    myDeviceEntity.propertyId = FactoryClass.getWhichPropertySelected();
                    myDeviceEntity.friendsDetails = jsonService;
                    db.insertContacts(myDeviceEntity);
                }
                // Only after caching does the displayed list switch to the fresh server list.
                mSharedFriendList = mFriendList;
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(1);
        }
    }

    /**
     * Reads the stored contact limit for the current property and user; it is 0 when nothing is
     * stored, the value is "null", or reading or parsing fails.
     */
    private int loadMaxContact() {
        int maxcntct = 0;
        try {

            String contactsDetails = db.getColumnValues(
                    FactoryClass.getWhichPropertySelected(),
                    FactoryClass.getUserName(),
                    "contacts",
                    "maxContact");
            if (contactsDetails != null && !contactsDetails.equalsIgnoreCase("null")) {
                maxcntct = Integer.valueOf(contactsDetails);
            }
        } catch (Exception e) {
            maxcntct = 0;
            mMessage.sendEmptyMessage(1);
        }
        return maxcntct;
    }

    /**
     * Stores the limit with the same update-or-insert pattern as cacheFriendDetails, writing only
     * the maxContact column.
     */
    private void storeMaxContact(int maxcontact) {
        try {
            int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),
                    FactoryClass.getUserName(),
                    "contacts");
            if (rowCount > 0) {
                db.updateJSON(FactoryClass.getWhichPropertySelected(),
                        FactoryClass.getUserName(),
                        "contacts",
                        "maxContact", String.valueOf(maxcontact));
            } else {
                CacheTableEntity myDeviceEntity = new CacheTableEntity();
                myDeviceEntity.user = FactoryClass.getUserName();
                myDeviceEntity.propertyId = FactoryClass.getWhichPropertySelected();
                myDeviceEntity.maxContacts = String.valueOf(maxcontact);
                db.insertContacts(myDeviceEntity);
            }

        } catch (Exception e) {
            mMessage.sendEmptyMessage(1);
        }
    }
}
