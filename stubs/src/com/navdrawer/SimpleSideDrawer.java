// Stand-in for com.navdrawer.SimpleSideDrawer (left slide-out menu library): the menu is laid
// over the activity's content on the left and shown or hidden, without animation.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

	private final Activity mActivity;
	private View mLeftBehindView;

	public SimpleSideDrawer(Activity activity) {
		mActivity = activity;
	}

	public View setLeftBehindContentView(int layout) {
		FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
		mLeftBehindView = mActivity.getLayoutInflater().inflate(layout, content, false);
		((FrameLayout.LayoutParams) mLeftBehindView.getLayoutParams()).gravity = Gravity.LEFT;
		mLeftBehindView.setClickable(true);
		mLeftBehindView.setVisibility(View.GONE);
		content.addView(mLeftBehindView);
		return mLeftBehindView;
	}

	public void toggleLeftDrawer() {
		mLeftBehindView.setVisibility(isClosed() ? View.VISIBLE : View.GONE);
	}

	public boolean isClosed() {
		return mLeftBehindView.getVisibility() != View.VISIBLE;
	}
}
