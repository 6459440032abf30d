package com.rendanex.gamestopapp.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.rendanex.gamestopapp.tab.top.PullToRefreshActivityTop;

import java.util.UUID;

/**
 * The screen after the splash. Its one tab lists the apps of the bundled feed.
 */
public class TabBar extends TabActivity {
	/**
	 * Static, so every screen reads the same id; each onCreate of this activity replaces it with a
	 * new random UUID.
	 */
	public static String session_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session_id = UUID.randomUUID().toString();

		Intent intent = new Intent(this, PullToRefreshActivityTop.class);
		intent.putExtra("dataFeedFile", "top.json");

		TabHost tabHost = getTabHost();
		// With an intent as content, the tab starts that activity inside itself.
		tabHost.addTab(tabHost.newTabSpec("top").setIndicator("Top").setContent(intent));
		tabHost.setCurrentTab(0);
	}
}
