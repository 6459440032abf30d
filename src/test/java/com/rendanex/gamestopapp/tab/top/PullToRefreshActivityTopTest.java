/*
 * Robolectric tests of the feed list that TabBar's single tab opens. They cover the tab's intent
 * and session id, one row per item of the bundled top.json, an empty list when the file is missing
 * or no network is active, the download button, and pull-to-refresh. Before each test, AsyncTasks
 * run inline on the main thread and each one bumps loads, so a test can count feed loads. Helpers
 * open the list as the tab would and read back the visible feed rows. Another helper drives touch
 * gestures whose drag distance sets the header's state.
 */
package com.rendanex.gamestopapp.tab.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanex.gamestopapp.R;
import com.rendanex.gamestopapp.feed.AppObject;
import com.rendanex.gamestopapp.tab.TabBar;
import com.rendanex.gamestopapp.utils.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshActivityTopTest {
	/**
	 * Counts every task handed to the AsyncTask executor; the refresh test reads it as the number
	 * of feed loads so far.
	 */
	private final AtomicInteger loads = new AtomicInteger();

	@Before
	public void touchScreenAndInlineLoads() {
		// A phone's window is in touch mode, as a real touch puts it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// The feed tasks run on the main thread, counted, so each test sees their end.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			loads.incrementAndGet();
			task.run();
		});
	}

	/** Opens the list as TabBar's tab opens it. */
	private static PullToRefreshActivityTop openTopTab() {
		// Building TabBar also sets a new static session_id, which the download test expects in
		// the tracking log.
		TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
		// Robolectric's TabHost keeps the tab's intent without starting it, so the intent is taken
		// from the current tab spec and started by hand.
		Intent intent = shadowOf(shadowOf(tabBar.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return open(intent);
	}

	private static PullToRefreshActivityTop open(Intent intent) {
		PullToRefreshActivityTop list = Robolectric.buildActivity(PullToRefreshActivityTop.class, intent).setup().get();
		// Idling runs what the inline load posted, so the rows are in place before the test reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The feed rows that the list shows now, the header left out. */
	private static List<View> rows(ListView list) {
		// Only laid-out children with a title view count, which leaves out the pull header.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.tv_title) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** Sends one touch event at the list's left edge, dy below where the gesture began. */
	private static void touch(ListView list, int action, int dy) {
		long now = SystemClock.uptimeMillis();
		// The gesture starts at y 10, so a MOVE with dy 40 makes the list see a 40-pixel pull from
		// the DOWN point.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Against a 60-pixel header, dy 30 ends as a plain pull with no refresh, while dy 100 or 200
	 * passes the header height and refreshes on release.
	 */
	private static void pull(ListView list, int dy) {
		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, dy);
		touch(list, MotionEvent.ACTION_UP, dy);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabBarOpensTheFeedListWithANewSession() {
		TabBar first = Robolectric.buildActivity(TabBar.class).setup().get();
		String session = TabBar.session_id;
		Intent intent = shadowOf(shadowOf(first.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PullToRefreshActivityTop.class.getName(), intent.getComponent().getClassName());
		assertEquals("top.json", intent.getStringExtra("dataFeedFile"));
		assertNotNull(session);
		// A second TabBar overwrites the static session id, so each tab bar start gets a fresh
		// one.
		Robolectric.buildActivity(TabBar.class).setup();
		assertNotEquals(session, TabBar.session_id);
	}

	@Test
	public void listShowsOneRowPerFeedItem() {
		List<View> rows = rows(openTopTab().getListView());
		// top.json yields four rows; the fourth row's image view is left with no drawable.
		assertEquals(4, rows.size());
		assertEquals("Roller Ball", text(rows.get(0), R.id.tv_title));
		assertEquals("Tilt and roll through forty mazes", text(rows.get(0), R.id.tv_description));
		assertEquals("Download", text(rows.get(0), R.id.btn_download));
		assertEquals(R.drawable.roller_ball, shadowOf(((ImageView) rows.get(0).findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
		assertEquals("Cards & Eights", text(rows.get(2), R.id.tv_title));
		assertEquals("The classic card game & more", text(rows.get(2), R.id.tv_description));
		assertNull(((ImageView) rows.get(3).findViewById(R.id.iv_image)).getDrawable());
	}

	@Test
	public void listStaysEmptyWithoutConnectionOrFeed() {
		// A feed file that doesn't exist leaves the adapter empty.
		assertEquals(0, open(new Intent().putExtra("dataFeedFile", "missing.json")).getListAdapter().getCount());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network even the bundled feed yields no rows.
		assertEquals(0, openTopTab().getListAdapter().getCount());
	}

	@Test
	public void downloadTracksTheAppAndOpensItsMarketPage() {
		PullToRefreshActivityTop list = openTopTab();
		rows(list.getListView()).get(1).findViewById(R.id.btn_download).performClick();
		// The second row's download logs exactly one tracked action, carrying the current session
		// id and that row's package.
		assertEquals(1, ShadowLog.getLogsForTag("ActionTrackingService").size());
		assertEquals("action 7 session " + TabBar.session_id + " package org.example.golf3d extra ",
				ShadowLog.getLogsForTag("ActionTrackingService").get(0).msg);
		Intent market = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=org.example.golf3d"), market.getData());
	}

	@Test
	public void downloadOpensTheWebStoreWhereNoMarketAppIs() {
		PullToRefreshActivityTop list = openTopTab();
		ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With activity checking on, starting an intent that nothing resolves fails. Only a
		// browser is registered for the web-store URI, so the market URI has no handler and the
		// started activity must be the web one.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=org.example.golf3d");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);

		rows(list.getListView()).get(1).findViewById(R.id.btn_download).performClick();
		// No network means nothing is tracked before the store opens.
		assertTrue(ShadowLog.getLogsForTag("ActionTrackingService").isEmpty());
		assertEquals(web, shadowOf(list).getNextStartedActivity().getData());
	}

	@Test
	public void pullPastTheHeaderReloadsTheFeed() {
		PullToRefreshActivityTop top = openTopTab();
		ListView list = top.getListView();
		// Opening the tab costs one load; the 30-pixel pull stays short of the header and adds
		// none.
		assertEquals(1, loads.get());
		pull(list, 30);
		assertEquals(1, loads.get());
		pull(list, 200);
		assertEquals(2, loads.get());
		List<View> rows = rows(list);
		assertEquals(4, rows.size());
		assertEquals("Roller Ball", text(rows.get(0), R.id.tv_title));
		assertEquals(4, top.getListAdapter().getCount());

		// A pull while a load still runs: the rows change on the main thread only, and show once.
		List<Runnable> running = new ArrayList<>();
		// Tasks are now queued instead of run. They are run by hand after two pulls, outside the
		// looper.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		pull(list, 200);
		pull(list, 200);
		running.forEach(Runnable::run);
		// Until the looper idles the adapter holds no rows; after idling it holds 4, not 8.
		assertEquals(0, top.getListAdapter().getCount());
		assertEquals(4, rows(list).size());
		assertEquals(4, top.getListAdapter().getCount());
	}

	@Test
	public void headerFollowsThePullAndHoldsOffASecondRefresh() {
		PullToRefreshActivityTop top = openTopTab();
		PullToRefreshListView list = (PullToRefreshListView) top.getListView();
		AtomicInteger refreshes = new AtomicInteger();
		list.setOnRefreshListener(refreshes::incrementAndGet);
		View header = list.findViewById(R.id.pull_to_refresh_header);
		TextView label = (TextView) list.findViewById(R.id.pull_to_refresh_text);
		// While idle the header's top padding is minus its height, so it shows no height.
		assertEquals(0, header.getHeight());

		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 40);
		assertEquals("Pull to refresh", label.getText().toString());
		// A pull of 40 sets padding 40 − 60 = −20, leaving 40 pixels showing.
		assertEquals(40, header.getHeight());
		// At 100 the pull passes the 60-pixel header, so the label asks for release; back at 40 it
		// returns to the pull label.
		touch(list, MotionEvent.ACTION_MOVE, 100);
		assertEquals("Release to refresh", label.getText().toString());
		touch(list, MotionEvent.ACTION_MOVE, 40);
		assertEquals("Pull to refresh", label.getText().toString());
		// Release in the pull state goes back to idle without a refresh.
		touch(list, MotionEvent.ACTION_UP, 40);
		assertEquals(0, refreshes.get());
		assertEquals(0, header.getHeight());

		pull(list, 100);
		assertEquals(1, refreshes.get());
		// The refresh state zeroes the padding, so the header shows its full 60 pixels with the
		// progress view instead of the image.
		assertEquals(60, header.getHeight());
		assertEquals("Loading…", label.getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.pull_to_refresh_image).getVisibility());
		// A touch that starts while a refresh runs never begins a pull, so the count stays at 1.
		pull(list, 100);
		assertEquals(1, refreshes.get());

		// Completing returns the header to idle and selects position 1, which puts the first feed
		// row at the top, at most a divider below it.
		list.onRefreshComplete();
		View first = rows(list).get(0);
		assertEquals("Pull to refresh", label.getText().toString());
		assertEquals(0, header.getHeight());
		assertEquals("Roller Ball", text(first, R.id.tv_title));
		assertTrue(first.getTop() <= list.getDividerHeight());

		// The owner changes its rows without telling the adapter; the list follows all the same.
		pull(list, 100);
		assertEquals(2, refreshes.get());
		AppObject solo = new AppObject();
		solo.setAppName("Solo");
		solo.setDeveloperName("Only row");
		solo.setIconURL("none");
		top.rowsContent.clear();
		top.rowsContent.add(solo);
		// onRefreshCompleteWithoutHeader notifies the adapter inside the header wrapper, so the
		// one new row shows.
		list.onRefreshCompleteWithoutHeader();
		List<View> rows = rows(list);
		assertEquals(1, rows.size());
		assertEquals("Solo", text(rows.get(0), R.id.tv_title));
		assertEquals(0, header.getHeight());
	}
}
