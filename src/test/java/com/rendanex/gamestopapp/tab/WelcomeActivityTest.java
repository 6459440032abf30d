/*
 * Robolectric tests of the splash screen, WelcomeActivity. They check its full-screen window and
 * image, the delayed start of TabBar, the Back key, and how it gets a file path from a share
 * intent. The last test registers MediaProvider under the "media" authority, so content URIs that
 * the activity queries resolve to a path. Each share case goes through fileNamePath, which builds
 * a fresh activity per intent.
 */
package com.rendanex.gamestopapp.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rendanex.gamestopapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void splashShowsFullScreenThenStartsTabBar() throws InterruptedException {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The splash image is taken as the first child of the content view, so the test needs the
		// image at that position.
		ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The delay is pinned between two marks: one second in, idling the main looper must find
		// nothing started; 2.5 seconds in, the splash must be finishing and must have started
		// TabBar.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertEquals(TabBar.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backStartsTheHomeScreen() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// onKeyDown must return true for Back, which marks the key as consumed; the intent it
		// starts is then checked against the home-screen intent from Utils.getHomeScreenIntent.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// assertEquals on the whole flag word means NEW_TASK must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void fileNamePathPrefersMediaStoreDataAndNeedsAShareWithAStream() {
		ShadowContentResolver.registerProviderInternal("media", new MediaProvider());
		Uri stored = Uri.parse("content://media/external/images/media/7");
		Uri file = Uri.parse("file:///sdcard/shared.png");

		// A content URI gives the path from the provider's data column rather than the URI itself.
		assertEquals("/sdcard/DCIM/7.jpg", fileNamePath(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, stored)));
		// A file URI gives its own path unchanged, with no query.
		assertEquals("/sdcard/shared.png", fileNamePath(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, file)));
		// The path is null when the intent has no stream extra, carries only text, or has an
		// action other than SEND.
		assertNull(fileNamePath(new Intent(Intent.ACTION_SEND)));
		assertNull(fileNamePath(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hi")));
		assertNull(fileNamePath(new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_STREAM, file)));
	}

	private static String fileNamePath(Intent intent) {
		// Only create() runs, so getFileNamePath is read after onCreate; destroy() then ends the
		// activity before the next case builds another.
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, intent).create();
		String path = splash.get().getFileNamePath();
		splash.destroy();
		return path;
	}

	/** Answers every query with one row whose DATA column names a file after the URI's last segment. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection as its column names and fills just the
			// first one. A query must therefore ask for one column, and the path comes back under
			// that column's name.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write methods change nothing; the tests only read through query.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
