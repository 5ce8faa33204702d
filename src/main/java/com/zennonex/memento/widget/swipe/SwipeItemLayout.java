/*
 * Uses a ViewDragHelper to slide the last child sideways over a menu child and back. The touch
 * methods decide when a horizontal drag starts, using the touch slop. Only from then on do they
 * feed events to the helper, starting it with a made-up down event. On release the content settles
 * open or closed, and computeScroll moves the settling forward frame by frame. menuOpen and
 * activeMenuView carry over from one gesture to the next, so an open item can be dragged shut or
 * tapped shut.
 */
package com.zennonex.memento.widget.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * List item whose last child is the content; a child with absolute gravity LEFT or RIGHT is the
 * menu revealed by dragging the content sideways (for example the delete button of a story row).
 */
public class SwipeItemLayout extends FrameLayout {

	private boolean swipeEnable = true;
	private boolean menuOpen;
	private final ViewDragHelper dragHelper;
	private View leftMenu;
	private View rightMenu;
	/**
	 * Set from the direction of the first drag of a closed item and kept after close, so a drag on
	 * an open item reuses it.
	 */
	private View activeMenuView;
	private float downX;
	private float downY;
	private boolean isDragging;
	/**
	 * Horizontal travel in pixels a finger needs before a drag can start.
	 */
	private final int touchSlop;
	private final int minFlingVelocity;

	public SwipeItemLayout(Context context) {
		this(context, null);
	}

	public SwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	/**
	 * Turning swiping off also closes an open menu.
	 */
	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
		if (!swipeEnable && menuOpen) {
			close();
		}
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Only a gravity that resolves to exactly LEFT or RIGHT matches; LEFT | CENTER_VERTICAL
		// matches neither, START resolves by the child's layout direction, and a later child with
		// the same side replaces the earlier one.
		switch (GravityCompat.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
				ViewCompat.getLayoutDirection(child))) {
		case Gravity.LEFT:
			leftMenu = child;
			break;
		case Gravity.RIGHT:
			rightMenu = child;
			break;
		}
	}

	private View getContentView() {
		// Null when the layout has no children.
		return getChildAt(getChildCount() - 1);
	}

	private boolean isContentHit(int x, int y) {
		View contentView = getContentView();
		if (contentView == null) {
			return false;
		}
		Rect rect = new Rect();
		contentView.getHitRect(rect);
		return rect.contains(x, y);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A tap on the content of an open item only closes it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && menuOpen && isContentHit((int) ev.getX(), (int) ev.getY())) {
			close();
			// Returning false on the down event means this layout gets no more events of that
			// gesture, so the tap reaches neither the content nor the menu.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With swiping off, touches go straight to the children.
		if (!swipeEnable) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts undecided; a drag is chosen only on later moves.
				isDragging = false;
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(ev);
				break;
		}
		// Once a drag starts, intercepting takes the gesture from the children, and the framework
		// sends them a cancel.
		return isDragging || super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDragging = false;
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(ev);
				if (isDragging) {
					// The helper sees events only after the drag has started; before that, moves
					// go to the normal handling.
					dragHelper.processTouchEvent(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isDragging) {
					dragHelper.processTouchEvent(ev);
					// The base handling gets a cancel, so the drag fires no click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					isDragging = false;
				}
				break;
		}
		// isDragging was cleared above on up or cancel, so the base handling gets the event, now a
		// cancel.
		return isDragging || super.onTouchEvent(ev);
	}

	private void checkDragStart(MotionEvent ev) {
		if (isDragging) {
			return;
		}
		float distX = ev.getX() - downX;
		float distY = ev.getY() - downY;
		// The move must pass the slop and be more sideways than vertical: with slop 24, dx 30 and
		// dy 10 start a drag, while dx 30 and dy 40 do not.
		if (Math.abs(distX) <= touchSlop || Math.abs(distX) <= Math.abs(distY)) {
			return;
		}
		if (menuOpen) {
			// An open item takes any sideways drag and keeps the menu chosen before.
			isDragging = true;
		} else {
			// Dragging the content left uncovers the right menu, and right the left one.
			activeMenuView = distX < 0 ? rightMenu : leftMenu;
			// With no menu on that side there is no drag, and the touch stays with normal
			// handling.
			isDragging = activeMenuView != null;
		}
		if (isDragging) {
			// The helper captures a view only on a down event, so a copy of this move with action
			// DOWN makes it start tracking from the current point.
			MotionEvent event = MotionEvent.obtain(ev);
			event.setAction(MotionEvent.ACTION_DOWN);
			dragHelper.processTouchEvent(event);
			if (getParent() != null) {
				// Keeps the parent, for example a scrolling list, from taking the gesture back
				// while the item is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/**
	 * Slides the content back over the menu.
	 */
	public void close() {
		// Cleared first, so the item counts as closed even when there is nothing to slide.
		menuOpen = false;
		View contentView = getContentView();
		if (contentView == null || activeMenuView == null) {
			return;
		}
		// Only starts the slide; computeScroll carries it on over the next frames.
		dragHelper.smoothSlideViewTo(contentView, getPaddingLeft(), getPaddingTop());
		invalidate();
	}

	private void open() {
		if (activeMenuView == null) {
			return;
		}
		// A right menu 200 px wide sends the content to -200; a left menu of the same width sends
		// it to 200.
		int left = activeMenuView == rightMenu ? -activeMenuView.getWidth() : activeMenuView.getWidth();
		dragHelper.smoothSlideViewTo(getContentView(), left, getPaddingTop());
		menuOpen = true;
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each call moves the content one step, and a new frame is asked for until the helper
		// reports it is done.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the content can be captured; the menus never move.
			return child == getContentView();
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A zero range when no menu is chosen tells the helper the content has no room to move
			// sideways.
			return activeMenuView == null ? 0 : activeMenuView.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The content moves between 0 and the active menu's width toward that menu.
			if (activeMenuView == null) {
				return 0;
			}
			if (activeMenuView == rightMenu) {
				// For a right menu 200 px wide, left -250 becomes -200 and left 30 becomes 0.
				return Math.max(-activeMenuView.getWidth(), Math.min(0, left));
			}
			return Math.min(activeMenuView.getWidth(), Math.max(0, left));
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			if (activeMenuView == null) {
				return;
			}
			// A fling toward the menu opens it; otherwise it opens past half its width.
			float velocity = activeMenuView == rightMenu ? -xvel : xvel;
			int shown = Math.abs(releasedChild.getLeft());
			// With a menu 200 px wide, a release at rest with 120 px showing opens, since 120 >
			// 100; a fast fling toward the menu opens at any distance, and one away from it always
			// closes.
			if (velocity > minFlingVelocity || velocity > -minFlingVelocity && shown > activeMenuView.getWidth() / 2) {
				open();
			} else {
				close();
			}
		}
	}
}
