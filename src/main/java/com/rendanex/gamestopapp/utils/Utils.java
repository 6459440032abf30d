package com.rendanex.gamestopapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * Intent that brings up the home screen in a new task.
	 */
	public static Intent getHomeScreenIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// The flags are set, not added, so NEW_TASK is the only flag the intent carries.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// Loops until read returns -1 at end of stream.
			for (int read; (read = is.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The stream is closed even when a read throws.
			is.close();
		}
		// Decoded once at the end, so a multi-byte character split across two reads stays whole.
		return out.toString("UTF-8");
	}

	/**
	 * True when the ConnectivityManager reports an active network that is connected.
	 */
	public static boolean haveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as no internet.
		return info != null && info.isConnected();
	}
}
