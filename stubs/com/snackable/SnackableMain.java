/*
 * Stand-in for the Snackable ad-tracking SDK's SnackableMain, which no registry serves. Only the
 * member that the app calls is here: isConnected hands on to Utils.haveInternet.
 */
package com.snackable;

import android.content.Context;

import com.rendanex.gamestopapp.utils.Utils;

public class SnackableMain {

	public static class Connectivity {

		public static boolean isConnected(Context context) {
			return Utils.haveInternet(context);
		}
	}
}
