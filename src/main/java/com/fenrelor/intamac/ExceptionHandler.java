/*
 * Handles an uncaught throwable: it sends its stack trace to Crashlytics tagged with the context's
 * class name, clears MainController's session flags, deletes the current property record and
 * starts LoginActivity with NEW_TASK and CLEAR_TOP, then ends the process with System.exit(0).
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldevia.model.FactoryClass;

/**
 * This class is to catch all the uncaught Exceptions
 *
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultUEH;
	Context myContext;
	DatabaseHandler db;

	public ExceptionHandler(Context context) {
		myContext = context;
	}

	public void uncaughtException(Thread t, Throwable e) {
		
		//Sending the exceptions caught here to Crashlytics for analytics 
		
		Crashlytics.logException( new Throwable("Exception in :" + myContext.getClass().getName() + ": Exception :- "+Log.getStackTraceString(e)));
		
        MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;

		// Removes the stored row keyed by the current property name and user name before the
		// restart.
		db = new DatabaseHandler(myContext);
		db.deleteProperty(FactoryClass.propertyName,
				FactoryClass.getUserName());

		Intent intent = new Intent(myContext, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myContext.startActivity(intent);
		System.exit(0);
		defaultUEH.uncaughtException(t, e);
	}


}
