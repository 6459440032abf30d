package com.rendanex.gamestopapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanex.gamestopapp.R;

/**
 * ListView whose first item is a header that a pull from the top of the list brings into view.
 * Releasing the header once it is pulled past its full height starts a refresh. While idle the
 * header's top padding is minus its height, so it takes no room.
 */
public class PullToRefreshListView extends ListView {
	private static final int IDLE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private final View header;
	private final TextView text;
	private final int headerHeight;
	private int state;
	private float startY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		// Measured before any layout so headerHeight is known for the idle padding set just below.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		// Added as not selectable, so the header is never a clickable row; it is position 0, which
		// is why onRefreshComplete selects 1.
		addHeaderView(header, null, false);
		setState(IDLE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void prepareForRefresh() {
		// Shows the refreshing header without calling the listener.
		setState(REFRESHING);
	}

	/**
	 * Returns the header to idle and shows what the adapter now holds, leaving the list where it is.
	 */
	public void onRefreshCompleteWithoutHeader() {
		setState(IDLE);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// Only a BaseAdapter can be told its data changed; any other adapter is left as it is.
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * As onRefreshCompleteWithoutHeader, then scrolls the header out of sight so the first row is
	 * at the top.
	 */
	public void onRefreshComplete() {
		onRefreshCompleteWithoutHeader();
		// Position 1 is the first feed row, the header being position 0.
		setSelection(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull starts only at the top of the list, and not while a refresh runs.
			boolean atTop = getChildCount() == 0 || getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0;
			// -1 marks that no pull is under way; ACTION_MOVE acts only when startY >= 0.
			startY = state != REFRESHING && atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the header shows, the gesture stays a pull until it is released.
			if (startY >= 0 && (event.getY() > startY || state != IDLE)) {
				// A drag back above the start clamps to 0, so the header is never pushed further
				// than fully hidden. With headerHeight 60, a 40 px drag gives top padding -20 and
				// shows 40 px; past 60 the state turns to RELEASE.
				int pulled = Math.max(0, (int) (event.getY() - startY));
				header.setPadding(0, pulled - headerHeight, 0, 0);
				// Keeps the header in view while its padding grows.
				setSelection(0);
				setState(pulled > headerHeight ? RELEASE : PULL);
				// Consumed, so the ListView does not also scroll by the drag.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == PULL || state == RELEASE) {
				// A cancelled gesture never refreshes, even when pulled past the header's height.
				boolean refresh = state == RELEASE && event.getAction() == MotionEvent.ACTION_UP;
				setState(refresh ? REFRESHING : IDLE);
				if (refresh && onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
				// The pull was no tap on a row.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int state) {
		this.state = state;
		header.findViewById(R.id.pull_to_refresh_progress).setVisibility(state == REFRESHING ? VISIBLE : GONE);
		header.findViewById(R.id.pull_to_refresh_image).setVisibility(state == REFRESHING ? GONE : VISIBLE);
		text.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
		// PULL and RELEASE leave the padding to onTouchEvent; only IDLE and REFRESHING set it
		// here.
		if (state == IDLE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}
}
