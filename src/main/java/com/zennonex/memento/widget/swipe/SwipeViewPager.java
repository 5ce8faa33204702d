/*
 * Closes the open swipe menu of the current page when a touch lands on it, and swallows that
 * touch. On ACTION_DOWN the page is found by a tag equal to the current item index, and it counts
 * only if it is a SwipeUpLayout that is open.
 */
package com.zennonex.memento.widget.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwipeViewPager extends ViewPager {

	public SwipeViewPager(Context context) {
		super(context);
	}

	public SwipeViewPager(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			SwipeUpLayout swipeUpLayout = findCurrentSwipeLayout();
			if (swipeUpLayout != null && isTouchInView(x, y, swipeUpLayout)) {
				swipeUpLayout.close();
				// Returning false from the down drops the whole gesture, so the tap only closes
				// the menu.
				return false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchInView(int x, int y, View view) {
		if (view == null) {
			return false;
		}
		Rect rect = new Rect();
		view.getHitRect(rect);
		view.getBottom();
		view.getLeft();
		view.getTop();
		view.getRight();
		// Page hit rects lie in the pager's scrolled content space, so the touch point is shifted
		// by the pager's scroll before the test.
		return rect.contains(x + getScrollX() + 10, y + getScrollY());
	}

	@Nullable
	private SwipeUpLayout findCurrentSwipeLayout() {
		// findViewWithTag compares tags with equals, so the page must carry the boxed Integer
		// index as its tag.
		View child = findViewWithTag(getCurrentItem());
		SwipeUpLayout swipeUpLayout = null;
		if (child != null && child instanceof SwipeUpLayout) {
			swipeUpLayout = (SwipeUpLayout) child;
			if (swipeUpLayout.isOpen() == false) {
				swipeUpLayout = null;
			}
		}
		return swipeUpLayout;
	}

}
