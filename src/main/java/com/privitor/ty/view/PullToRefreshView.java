/*
 * Moves the whole column by changing only the header's top margin: at minus the header height the
 * header sits out of view, at 0 it is fully shown, and below minus the header height the content
 * is pushed up to reveal the footer. onInterceptTouchEvent decides from the wrapped AdapterView's
 * scroll position whether a drag is a pull and records its direction in mPull. onTouchEvent then
 * follows the drag, and on release either starts a refresh, setting mRefreshing, or snaps back.
 * While mRefreshing is set no new pull starts, until the owner calls the matching complete method.
 */
package com.privitor.ty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitor.ty.R;

/**
 * Holds a list between a hidden header and footer: pulling the list down past its top shows the
 * header and, once released past the header's height, asks the header listener to refresh;
 * pulling up past its bottom does the same with the footer.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * mPull is 0 while no pull is in progress.
	 */
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private View mHeaderView, mFooterView;
	private TextView mHeaderText, mFooterText;
	private int mHeaderHeight, mFooterHeight;
	private AdapterView<?> mAdapterView;
	private int mLastY;
	private int mPull;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		// Every margin limit below comes from these declared layout heights.
		mHeaderHeight = mHeaderView.getLayoutParams().height;
		mFooterHeight = mFooterView.getLayoutParams().height;
		// The last AdapterView child found is the one whose scroll position is checked; with none,
		// no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		// The header goes first and the footer last, around the inflated children, so shifting the
		// header's margin slides everything together.
		addView(mHeaderView, 0);
		addView(mFooterView);
		setHeaderTopMargin(-mHeaderHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is kept so the first move can tell the drag's direction.
			mLastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mAdapterView != null) {
			int dy = y - mLastY;
			View first = mAdapterView.getChildAt(0);
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// A downward drag counts only when the list is empty or its first item sits fully at
			// the top; e.g. first visible position 0 with top 0 counts, top -5 does not.
			if (dy > 0 && (first == null || mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= 0)) {
				mPull = PULL_DOWN;
				return true;
			}
			// Mirrors the downward rule: the last item must be the adapter's last and end within
			// the list's height.
			if (dy < 0 && (last == null || mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight())) {
				mPull = PULL_UP;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (mRefreshing || mPull == 0) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// The margin follows half the finger's travel; e.g. margin -60 and a 40 px drag give
			// -60 + 20 = -40.
			int margin = getHeaderTopMargin() + (y - mLastY) / 2;
			mLastY = y;
			if (mPull == PULL_DOWN) {
				// Clamped at minus the header height so a downward pull never moves toward the
				// footer side.
				setHeaderTopMargin(Math.max(margin, -mHeaderHeight));
				mHeaderText.setText(margin >= 0 ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else {
				setHeaderTopMargin(Math.min(margin, -mHeaderHeight));
				// At or below minus header plus footer, the footer is fully shown; e.g. heights 60
				// and 50 need -110 or lower to release.
				mFooterText.setText(margin <= -mHeaderHeight - mFooterHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			int margin = getHeaderTopMargin();
			if (mPull == PULL_DOWN && margin >= 0) {
				mRefreshing = true;
				setHeaderTopMargin(0);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mPull == PULL_UP && margin <= -mHeaderHeight - mFooterHeight) {
				mRefreshing = true;
				setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
				mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				// A release short of its threshold snaps back to the hidden header.
				setHeaderTopMargin(-mHeaderHeight);
			}
			mPull = 0;
		}
		return true;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * Until the owner calls this, mRefreshing stays set and both touch methods ignore every pull.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
