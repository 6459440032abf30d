/*
 * Stand-in for the Snackable ad-tracking SDK's ActionTrackingService. The tracking server is not
 * rebuilt: trackAction sends nothing and only logs the action, session and package it was given.
 */
package com.snackable;

import android.util.Log;

import java.io.IOException;

public class ActionTrackingService {

	public static void trackAction(int action, String sessionId, String packageName, String extra) throws IOException {
		Log.i("ActionTrackingService", "action " + action + " session " + sessionId + " package " + packageName + " extra " + extra);
	}
}
