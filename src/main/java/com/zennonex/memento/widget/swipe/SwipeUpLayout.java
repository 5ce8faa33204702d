/*
 * Lets the user drag the last child (the content) vertically to reveal a menu child laid out with
 * top or bottom gravity, then settles the content fully open or closed. addView records menu
 * children by gravity, and checkDragStart picks a menu from the swipe direction and hands the
 * gesture to a ViewDragHelper. The helper's callback keeps the content between its rest position
 * and the menu height, and on release decides whether to call open() or close(). Both start a
 * smooth slide that computeScroll drives frame by frame, and each position change re-runs the menu
 * visibility update. The touch handlers and the callback share menuOpen, activeMenuView and
 * isDragging, so these must stay in step.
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

import java.util.LinkedHashMap;

public class SwipeUpLayout extends FrameLayout {

	/**
	 * When false, intercept and touch handling fall back to plain FrameLayout behaviour; nothing
	 * in this class sets it to false.
	 */
	private boolean swipeEnabled = true;
	/**
	 * Set by open() and cleared by close() as soon as the slide starts, so it holds the target
	 * state, not whether the animation has finished.
	 */
	private boolean menuOpen;
	private ViewDragHelper dragHelper;
	/**
	 * Menu children keyed by Gravity.TOP or Gravity.BOTTOM; a later child with the same gravity
	 * replaces the earlier one.
	 */
	private LinkedHashMap<Integer, View> menuViews = new LinkedHashMap<Integer, View>();
	/**
	 * Position of the last ACTION_DOWN in this layout's coordinates, used as the origin for the
	 * slop and direction test.
	 */
	private float downX;
	private float downY;
	/**
	 * The menu picked by the last drag direction; once set it is never reset to null, so open()
	 * and close() act on the last menu used.
	 */
	private View activeMenuView;
	/**
	 * True from the move that passes checkDragStart until the gesture ends; while set, events go
	 * to dragHelper and are intercepted from children.
	 */
	private boolean isDragging;
	private int touchSlop;
	private int minFlingVelocity;

	public SwipeUpLayout(Context context) {
		this(context, null);
	}

	public SwipeUpLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeUpLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The slop is how far a finger must travel before a move counts as a swipe; the fling
		// velocity lets release speed alone choose open or close in onViewReleased.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-applied after each layout so the menus stay hidden while the content rests at top 0.
		updateMenuVisibility();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false from an ACTION_DOWN means neither this layout nor its children receive
		// the rest of that gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// New touches are ignored while the content is displaced but not marked open, for
			// example during the slide back started by close().
			if (isContentPulled()) {
				return false;
			}
			else if (menuOpen && isContentHit((int) ev.getX(), (int) ev.getY())) {
				close();
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return false;
		}

		// getAction() is not masked, so pointer down and up events fall into the default branch.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDragging = false;
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isDragging) {
					dragHelper.processTouchEvent(ev);
					isDragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Once checkDragStart sets isDragging, the return below intercepts the gesture and
				// later moves go to onTouchEvent.
				checkDragStart(ev);
				break;
			default:
				if (isDragging) {
					dragHelper.processTouchEvent(ev);
				}
				break;
		}
		return isDragging || super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDragging = false;
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The release is also forwarded while a menu is open, even if no drag has started.
				if (isDragging || menuOpen) {
					dragHelper.processTouchEvent(ev);
					// Because the action is rewritten to ACTION_CANCEL, the super.onTouchEvent
					// call in the return sees a cancel instead of an up, so no click fires at the
					// end of a swipe.
					ev.setAction(MotionEvent.ACTION_CANCEL); // cancel all other handlings
					isDragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				boolean wasDragging = isDragging;
				checkDragStart(ev);
				if (isDragging) {
					dragHelper.processTouchEvent(ev);
				}
				// On the first move of a drag, a cancelled copy clears any pressed or
				// pending-click state the base view began on ACTION_DOWN.
				if (!wasDragging && isDragging) {
					MotionEvent event = MotionEvent.obtain(ev);
					event.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(event);
				}
		}

		return isDragging || super.onTouchEvent(ev);
	}

	@SuppressLint("RtlHardcoded")
	private void checkDragStart(MotionEvent ev) {
		if (isDragging) {
			return;
		}
		float distX = ev.getX() - downX;
		float distY = ev.getY() - downY;
		// Example with touchSlop 24: a move from downY 100 to 130 with 5 px sideways gives distY
		// 30, which beats both the slop and the 5 px, so it counts as downward.
		boolean isVerticalDown = distY > touchSlop && distY > Math.abs(distX);
		boolean isVerticalUp = -distY > touchSlop && Math.abs(distY) > Math.abs(distX);
		if (menuOpen) {
			int downXInt = (int) downX;
			int downYInt = (int) downY;
			// With a menu open, a drag that began on the content starts on the first move in any
			// direction, with no slop check.
			if (isContentHit(downXInt, downYInt)) {
				isDragging = true;
			}
			else if (isActiveMenuHit(downXInt, downYInt)) {
				// On the menu itself, a drag starts only in the closing direction: up for a top
				// menu, down for a bottom menu.
				isDragging = isTopMenuActive() && isVerticalUp || isBottomMenuActive() && isVerticalDown;
			}
		}
		else {
			// While closed, swiping down picks the top menu and swiping up picks the bottom one;
			// if that side has no menu, no drag starts.
			if (isVerticalDown) {
				activeMenuView = menuViews.get(Gravity.TOP);
				isDragging = activeMenuView != null;
			}
			else if (isVerticalUp) {
				activeMenuView = menuViews.get(Gravity.BOTTOM);
				isDragging = activeMenuView != null;
			}
		}

		// The helper never saw the original down, so the synthetic one lets it capture the view
		// under the finger now and measure movement from here.
		if (isDragging) {
			// start the drag helper with a down event at the current position
			MotionEvent event = MotionEvent.obtain(ev);
			event.setAction(MotionEvent.ACTION_DOWN);
			dragHelper.processTouchEvent(event);
			// disallow parent to intercept touch events
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The gravity is resolved to absolute for the child's layout direction and must equal
		// exactly TOP or BOTTOM; any other value, including combined flags, keeps the child out of
		// the menu map.
		switch (GravityCompat.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
				ViewCompat.getLayoutDirection(child))) {
		case Gravity.TOP:
			menuViews.put(Gravity.TOP, child);
			break;
		case Gravity.BOTTOM:
			menuViews.put(Gravity.BOTTOM, child);
			break;
		}
	}

	/**
	 * @return The content ("main" view) child view.
	 */
	public View getContentView() {
		// In a FrameLayout the last child is drawn above the menus; with no children
		// getChildAt(-1) returns null, which isContentHit and updateMenuVisibility check.
		return getChildAt(getChildCount() - 1);
	}

	public boolean isContentHit(int x, int y) {
		View contentView = getContentView();
		if (contentView == null) {
			return false;
		}
		Rect rect = new Rect();
		// The hit rect is in this layout's coordinates and follows the content's current offset,
		// so it tracks the slide.
		contentView.getHitRect(rect);
		return rect.contains(x, y);
	}

	@SuppressLint("RtlHardcoded")
	private boolean isTopMenuActive() {
		return activeMenuView != null && activeMenuView == menuViews.get(Gravity.TOP);
	}

	@SuppressLint("RtlHardcoded")
	private boolean isBottomMenuActive() {
		return activeMenuView != null && activeMenuView == menuViews.get(Gravity.BOTTOM);
	}

	public boolean isActiveMenuHit(int x, int y) {
		boolean hit = false;
		if (activeMenuView != null) {
			Rect rect = new Rect();
			activeMenuView.getHitRect(rect);
			hit = rect.contains(x, y);
		}
		return hit;
	}

	/**
	 * Closes the active menu.
	 */
	public void close() {
		// With no active menu there is nothing to slide back, so only the flag is cleared.
		if (activeMenuView == null) {
			menuOpen = false;
			return;
		}
		// The content slides back to the padded origin.
		dragHelper.smoothSlideViewTo(getContentView(), getPaddingLeft(), getPaddingTop());
		menuOpen = false;
		// The invalidate leads to computeScroll, which keeps the helper's slide running.
		invalidate();
	}

	/**
	 * Opens the available menu.
	 */
	public void open() {
		if (activeMenuView == null) {
			menuOpen = false;
			return;
		}
		if (isTopMenuActive()) {
			// A top menu opens with the content pushed down by exactly the menu height; a bottom
			// menu moves it up by the same amount.
			dragHelper.smoothSlideViewTo(getContentView(), getPaddingLeft(), activeMenuView.getHeight());
		}
		else if (isBottomMenuActive()) {
			dragHelper.smoothSlideViewTo(getContentView(), getPaddingLeft(), -activeMenuView.getHeight());
		}
		menuOpen = true;
		invalidate();
	}

	public boolean isOpen() {
		return menuOpen;
	}

	private boolean isContentPulled() {
		if (activeMenuView == null) {
			return false;
		}
		int top = getContentView().getTop();
		// For a top menu, the content counts as pulled when it sits below the top padding; for a
		// bottom menu, when it sits above it.
		return !menuOpen && (isTopMenuActive() && top > getPaddingTop() || isBottomMenuActive() && top < getPaddingTop());
	}

	/**
	 * Hides all menus while the content is at its resting position and shows
	 * the active menu otherwise.
	 */
	private void updateMenuVisibility() {
		View contentView = getContentView();
		if (contentView == null) {
			return;
		}
		int top = contentView.getTop();
		// At top 0 every registered menu is hidden, not just the active one.
		if (top == 0) {
			for (View menuView : menuViews.values()) {
				if (menuView.getVisibility() != INVISIBLE) {
					menuView.setVisibility(View.INVISIBLE);
				}
			}
		}
		else if (activeMenuView != null && activeMenuView.getVisibility() != VISIBLE) {
			activeMenuView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// continueSettling advances the slide one step and reports whether it is still moving;
		// posting another animation frame repeats this until it stops.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Menus can be captured too, so a drag that starts on an open menu can close it;
			// clampViewPositionVertical moves the content in their place.
			return child == getContentView() || menuViews.containsValue(child);
		}

		@SuppressLint("RtlHardcoded")
		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (child == getContentView()) {

				// The content top stays between minus the menu height and 0 for a bottom menu, and
				// between 0 and the menu height for a top menu. Example: with a 200 px top menu,
				// content at 150 and dy 80 asks for 230, which is clamped to 200.
				if (isBottomMenuActive()) {
					if (top > 0) {
						top = 0;
					}
					else if (top < -activeMenuView.getHeight()) {
						top = -activeMenuView.getHeight();
					}
				}
				else if (isTopMenuActive()) {
					if (top > activeMenuView.getHeight()) {
						top = activeMenuView.getHeight();
					}
					else if (top < 0) {
						top = 0;
					}
				}
				else {
					top = 0;
				}
			}
			else {
				// Dragging a menu moves the content instead: its new top is clamped the same way
				// and applied with layout(), and the menu's own top is returned so the menu stays
				// put.
				if (isBottomMenuActive()) {
					View contentView = getContentView();
					top = contentView.getTop() + dy;
					if (top > 0) {
						top = 0;
					}
					else if (top < -child.getHeight()) {
						top = -child.getHeight();
					}
					contentView.layout(contentView.getLeft(), top,
							contentView.getLeft() + contentView.getWidth(), top + contentView.getHeight());
					top = child.getTop();
				}
				else if (isTopMenuActive()) {
					View contentView = getContentView();
					top = contentView.getTop() + dy;
					if (top < 0) {
						top = 0;
					}
					else if (top > child.getHeight()) {
						top = child.getHeight();
					}
					contentView.layout(contentView.getLeft(), top,
							contentView.getLeft() + contentView.getWidth(), top + contentView.getHeight());
					top = child.getTop();
				}
				else {
					top = 0;
				}
			}

			return top;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			updateMenuVisibility();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			if (isTopMenuActive()) {
				// A release faster than the minimum fling opens or closes by direction alone;
				// otherwise the position decides.
				if (yvel > minFlingVelocity) { // swipe down at least at medium speed
					open();
				}
				else if (yvel < -minFlingVelocity) { // swipe up at least at medium speed
					close();
				}
				else if (getContentView().getTop() > activeMenuView.getHeight() / 3 * 2) {
					open();
				}
				else {
					close();
				}
			}
			else if (isBottomMenuActive()) {
				if (yvel < -minFlingVelocity) { // swipe to top at least at medium speed
					open();
				}
				else if (yvel > minFlingVelocity) { // swipe to bottom
					close();
				}
				else if (getContentView().getTop() < -activeMenuView.getHeight() / 3 * 2) {
					open();
				}
				else {
					close();
				}
			}
		}

	}

}
