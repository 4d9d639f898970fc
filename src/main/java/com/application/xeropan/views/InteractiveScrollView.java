/*
 * Extends ScrollView to call one registered listener whenever a scroll leaves the bottom of the
 * last child exactly flush with the bottom of the visible area.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InteractiveScrollView  extends ScrollView
{
	public InteractiveScrollView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public InteractiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InteractiveScrollView(Context context) {
		super(context);
	}

	OnBottomReachedListener mListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The check measures against the last child, so it follows whichever child sits at the
		// end.
		View view = getChildAt(getChildCount() - 1);
		// diff is the content, in pixels, still below the viewport: a child bottom of 1500, a
		// height of 800 and a scrollY of 700 give 0. The listener fires only when diff is exactly
		// zero.
		int diff = (view.getBottom() - (getHeight() + getScrollY()));

		if (diff == 0) {
			// notify that we have reached the bottom
			if(mListener != null) {
				mListener.onBottomReached();
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnBottomReachedListener(OnBottomReachedListener listener) {
		mListener = listener;
	}

	public OnBottomReachedListener getOnBottomReachedListener() {
		return mListener;
	}

	public interface OnBottomReachedListener {
		void onBottomReached();
	}
}
