/*
 * Closes an open swipe menu in a list row when a new gesture starts on another row, and drops
 * extra fingers. On each ACTION_DOWN it searches the attached children for one holding an open
 * SwipeUpLayout and finds the child under the finger; if they differ, it closes that menu before
 * dispatching the touch as usual.
 */
package com.zennonex.memento.widget.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeUpRecyclerView extends RecyclerView {

	public SwipeUpRecyclerView(Context context) {
		super(context);
	}

	public SwipeUpRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeUpRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			View openedChild = findOpenedChild();
			// Touches on the row that holds the open menu are left alone, so that row's own layout
			// handles them.
			if (openedChild != null && openedChild != findHitChild(x, y)) {
				SwipeUpLayout swipeUpLayout = findSwipeLayout(openedChild);
				if (swipeUpLayout != null) {
					swipeUpLayout.close();
					return super.dispatchTouchEvent(ev);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Returning false for an extra finger keeps multi-touch away from the rows and the
			// list.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Nullable
	private View findHitChild(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					return child;
				}
			}
		}

		return null;
	}

	@Nullable
	private View findOpenedChild() {
		for (int i = 0; i < getChildCount(); i++) {
			SwipeUpLayout swipeUpLayout = findSwipeLayout(getChildAt(i));
			if (swipeUpLayout == null) {
				continue;
			}
			if (swipeUpLayout.isOpen()) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Nullable
	private SwipeUpLayout findSwipeLayout(View child) {
		SwipeUpLayout swipeUpLayout = null;
		if (child instanceof SwipeUpLayout) {
			swipeUpLayout = (SwipeUpLayout) child;
		}
		else if (child instanceof ViewGroup) {
			ViewGroup rootView = (ViewGroup) child;
			int childCount = rootView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = rootView.getChildAt(i);
				swipeUpLayout = findSwipeLayout(view);
				if (swipeUpLayout != null) {
					break;
				}
			}
		}
		return swipeUpLayout;
	}

}
