/*
 * Slides a content view vertically over a panel view by setting the content's translationY between
 * 0, where it is expanded and the panel shows, and -layoutHeight, where it is collapsed.
 * onInterceptTouchEvent decides when a vertical drag belongs to this layout. onTouchEvent then
 * moves the content with the finger and, on release, settles it with expand or collapse.
 * dispatchTouchEvent lets interception happen again when the collapsed content is scrolled to its
 * top and the finger moves down. Both child ids come from XML, and the children stay null until
 * onFinishInflate finds them.
 */
package com.zennonex.memento.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;

public class MagicalLayout extends LinearLayout {
    ViewGroup contentView;
    ViewGroup panelView;
    /**
     * Nothing in this class changes this from 0, so the panel offset computed from it stays 0.
     */
    private int parallaxRatio=0;
    /**
     * Set true on each animation frame and false when the animation ends; while it is true, expand
     * and collapse refuse to start.
     */
    private boolean animating=false;
    private int contentViewId;
    private int panelViewId;
    private float lastY;
    private float downY;
    /**
     * Full height from the last measure spec; the collapsed translation is its negative, e.g. a
     * 1200 px layout collapses to -1200.
     */
    private int layoutHeight;
    private  int activePointerId;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;

    public MagicalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Styleable index 1 holds the content id and index 0 the panel id; either defaults to 0
        // when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MagicalLayout);
        contentViewId=a.getResourceId(1, 0);
        panelViewId=a.getResourceId(0,0);
        a.recycle();
        // A single tracker lives as long as the view and is fed each event in onTouchEvent, so
        // ACTION_UP reads the velocity from the recorded movements.
        velocityTracker=VelocityTracker.obtain();
        ViewConfiguration viewConfiguration=ViewConfiguration.get(context);
        touchSlop=viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity=viewConfiguration.getScaledMaximumFlingVelocity();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without both children there is nothing to slide, so the gesture is declined.
        if(contentView==null||panelView==null){
            return false;
        }

        final int action = event.getAction();
        final float y = event.getY();
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:{
                // Returning true on DOWN makes this view receive the rest of the gesture.
                activePointerId=MotionEventCompat.getPointerId(event,MotionEventCompat.getActionIndex(event));
                downY = y;
                lastY =y;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {

                // When the tracked pointer has left the event, this call sets activePointerId to
                // -1, and the branch below restarts the delta from the current y.
                int activePointerIndex=findActivePointerIndex(event,activePointerId);
                if(activePointerId==-1){
                    lastY = y;
                    activePointerId=1;
                }


                float dy= y- lastY;
                // Dragging up while already fully collapsed re-sends the event as a DOWN through
                // dispatchTouchEvent, so children can start their own gesture from this point.
                if (dy<0&&contentView.getTranslationY()==-layoutHeight) {
                    lastY =y;
                    event.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(event);
                    return false;
                }
                showPanel(false);


                // A downward step that would pass 0 is pinned at 0, e.g. translation -30 with dy
                // 50 gives 0 rather than 20; the next check does the same at -layoutHeight.
                if (dy>0&&contentView.getTranslationY()+dy>=0) {
                    contentView.setTranslationY(0);
                    syncPanelTranslation();
                    lastY =y;
                    return super.onTouchEvent(event);
                }
                if (dy<0&&contentView.getTranslationY()+dy<=-layoutHeight) {
                    contentView.setTranslationY(-layoutHeight);
                    syncPanelTranslation();
                    lastY =y;
                    return super.onTouchEvent(event);
                }
                        contentView.setTranslationY(contentView.getTranslationY() + dy);
                        syncPanelTranslation();
                lastY =y;

                break;
            }

            case MotionEvent.ACTION_UP: {
                // Velocity is in pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000,maxFlingVelocity);
                float velocityY=velocityTracker.getYVelocity();
                if(contentView.getTranslationY()==0||contentView.getTranslationY()==layoutHeight){
                    expand();
                }else if(Math.abs(velocityY)>=800){
                    if(velocityY<0){
                        collapse();
                    }else {
                        expand();
                    }
                    return super.onTouchEvent(event);
                }
                else if(event.getY()- downY >0){
                    expand();

                    break;
                }
                else{
                    collapse();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEventCompat.ACTION_POINTER_UP:{
                // On cancel or secondary pointer up, lastY is reread from the tracked pointer if
                // that pointer is still present.
                int pointerIndex=findActivePointerIndex(event,activePointerId);

                if(activePointerId!=-1){
                    lastY=MotionEventCompat.getY(event,pointerIndex);

                }

                break;
            }
            case MotionEventCompat.ACTION_POINTER_DOWN:{
                int pointerIndex=MotionEventCompat.getActionIndex(event);
                int pointerId=MotionEventCompat.getPointerId(event,pointerIndex);

                // The newly pressed pointer becomes the one tracked.
                activePointerId=pointerId;
                if(activePointerId==0){
                    lastY =MotionEventCompat.getY(event,activePointerId);

                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(animating){
            return super.dispatchTouchEvent(ev);
        }
        if (contentView == null || contentView.getVisibility() != View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }
        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // When collapsed, the content at its top and the finger moving down, this clears
                // any earlier disallow request from a child, so onInterceptTouchEvent can take the
                // drag and expand.
                if (y - lastY > 0&& contentView.getTranslationY()==-layoutHeight&& isContentAtTop()) {
                    requestDisallowInterceptTouchEvent(false);
                    return super.dispatchTouchEvent(ev);
                }
                break;
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, all touch events are kept by this layout
        if (animating) {
            return true;
        }

        if(contentView==null||contentView.getVisibility()!=VISIBLE){
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getAction();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // lastY stays at this down position until a drag is claimed, so dy below is the
                // total distance since DOWN.
                activePointerId=MotionEventCompat.getPointerId(ev,MotionEventCompat.getActionIndex(ev));
                downY=y;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy =y- lastY;

                // Dragging up while collapsed is left to the children, so the content can scroll.
                if (dy<0&&contentView.getTranslationY()==-layoutHeight) {

                    return false;
                }

                // A downward drag while collapsed that starts below the panel's height, with
                // content not at its top, is left to the content to scroll.
                if (dy>0&&contentView.getTranslationY()==-layoutHeight&&y>=getCalendarViewHeight()&&!isContentAtTop()) {

                    return false;
                }

                // While expanded, a downward drag below 98 dp from the top goes to the children.
                if(dy>0&&contentView.getTranslationY()==0&&y>= DeviceUtils.dp2px(getContext(),98f)){

                    return false;
                }

                // Claimed once past touchSlop within range, e.g. down at 500 and move at 512 with
                // slop 8 gives dy 12; resetting lastY makes onTouchEvent's deltas start here
                // without a jump.
                if (Math.abs(dy) > touchSlop&&((dy>0&&contentView.getTranslationY()<=0)||(dy<0&&contentView.getTranslationY()>=-layoutHeight))) {
                    lastY =y;
                    return true;
                }
                break;
            }

        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns -1 and clears activePointerId when the pointer id is absent from the event.
     */
    private  int findActivePointerIndex(MotionEvent event,int defaultPointerId){
        int pointerIndex=MotionEventCompat.findPointerIndex(event,defaultPointerId);
        if(pointerIndex==-1){
            activePointerId=-1;
        }
        return pointerIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(contentView==null||panelView==null){
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }else {
            // The height spec size becomes the collapse distance, and the content is measured with
            // this layout's own specs before the normal pass.
            layoutHeight=MeasureSpec.getSize(heightMeasureSpec);
            contentView.measure(widthMeasureSpec,heightMeasureSpec);
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            // Lays the content out again at the bounds it already has.
            int l=contentView.getLeft();
            int t=contentView.getTop();
            int r=contentView.getRight();
            int b=contentView.getBottom();
            contentView.layout(l,t,r,b);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are cast to ViewGroup, so the ids must name ViewGroups.
        contentView= (ViewGroup) findViewById(contentViewId);
        panelView = (ViewGroup) findViewById(panelViewId);
    }

    private void syncPanelTranslation() {

        // Fraction of travel: 0 when expanded, -1 when collapsed, e.g. -600/1200 = -0.5, scaled by
        // parallaxRatio.
        float contentTranslationPercent= contentView.getTranslationY()*1.0f/layoutHeight;
        panelView.setTranslationY(contentTranslationPercent *parallaxRatio);
    }

    /**
     * Default duration of 240 ms.
     */
    public boolean expand() {
        return expand(240);
    }

    public boolean expand(int duration) {
        // Returns false without animating while another animation runs or the content is missing.
        if(animating||contentView==null){
            return false;
        }
        if (panelView.getVisibility() != View.VISIBLE) {
            panelView.setVisibility(View.VISIBLE);
        }

        // Animates from the current position to 0; each frame goes to onExpandUpdate, and the end
        // clears animating and shows the panel.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(), 0);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> onExpandUpdate(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating=false;
                showPanel(true);
            }
        });
        animator.start();
        return true;
    }


    /**
     * The animating flag rises on the first frame, not when start is called.
     */
    final void onExpandUpdate(ValueAnimator animation) {
        float translationY = (Float) animation.getAnimatedValue();
        float contentTranslationPercent=translationY*1.0f/layoutHeight;
        panelView.setTranslationY(contentTranslationPercent*parallaxRatio);
        animating=true;
    }

    public boolean collapse() {
        return collapse(240);
    }

    public  boolean collapse(int duration) {
        if(animating||contentView==null){
            return false;
        }

        // Same pattern as expand, but it targets -layoutHeight and makes the panel INVISIBLE at
        // the end, so the panel keeps its layout space.
        ObjectAnimator animator = ObjectAnimator .ofFloat(contentView, "translationY", contentView .getTranslationY(), -layoutHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> onCollapseUpdate(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating=false;
                hidePanel();
            }
        });
        animator.start();
        return true;
    }

    final void onCollapseUpdate(ValueAnimator animation) {
        float translationY = (Float) animation.getAnimatedValue();
        float contentTranslationPercent = translationY * 1.0f / layoutHeight;
        panelView.setTranslationY(contentTranslationPercent * parallaxRatio);
        animating=true;
    }

    private void showPanel(boolean bAlpha) {
        panelView.setVisibility(View.VISIBLE);
    }

    private void hidePanel() {
        panelView.setVisibility(View.INVISIBLE);
    }

    /**
     * Content views can implement this to report their own top state; isContentAtTop checks it
     * before the built-in view types.
     */
    public interface TopChecker {
        boolean isAtTop();
    }

    protected boolean isContentAtTop() {
        boolean result = true;
        if (contentView instanceof TopChecker) {
            result = ((TopChecker) contentView).isAtTop();
        } else if (contentView instanceof RecyclerView) {
            result = ((RecyclerView) contentView).computeVerticalScrollOffset() == 0;
        } else if (contentView instanceof AbsListView) {
            View top = ((AbsListView) contentView).getChildAt(0);
            // A list counts as at top when its first item is the first visible and starts at the
            // list's top edge, or when it has no children.
            result = ((AbsListView) contentView).getFirstVisiblePosition() == 0 && (top == null || top.getTop() == 0);
        } else {
            result =  contentView.getScrollY() == 0;
        }

        return result;
    }

    /**
     * Panel height serves as a y threshold in onInterceptTouchEvent.
     */
    private int getCalendarViewHeight() {
        return panelView.getHeight();
    }
}
