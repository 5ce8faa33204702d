/*
 * Tab bar that animates the switch between the previously selected tab and the newly selected one.
 * The old tab's icon slides back to translationY 0 while its label fades to alpha 0. The new tab's
 * icon rises by 60dp while its label fades to alpha 1. A click reaches onClick, which reads the
 * tab index from the clicked view's tag and calls setCurrentItem; that method starts both
 * animations and records currentIndex. Each animator gets an update listener from the Tab*Listener
 * classes, which call back into the static apply methods here to set icon translation or label
 * alpha on every frame.
 */
package com.zennonex.memento.widget.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class AnimatedTabLayout extends LinearLayout implements View.OnClickListener{
    /**
     * Tabs in index order; setCurrentItem reads entries by position, so currentIndex and every
     * index passed to it must lie within this list's bounds.
     */
    private final List<TabItem> tabs = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Index of the selected tab; it starts at 0, so the first tab counts as selected before any
     * click.
     */
    private int currentIndex = 0;

    /**
     * Length in milliseconds shared by all four animators of a switch, so the slides and the fades
     * finish together.
     */
    private long animDuration = 300;

    public AnimatedTabLayout(Context context) {
        super(context);
    }

    public AnimatedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer tab index: a missing tag fails on unboxing with a
        // NullPointerException, and a tag of another type throws ClassCastException.
        int index = (int) v.getTag();
        setCurrentItem(index);
    }

    public void setCurrentItem(int index){
        // Reselecting the current tab does nothing, so its icon is not lifted a second time.
        if (currentIndex != index){
            // Both animation sets start at once, because start() returns immediately; the old tab
            // settles while the new one rises.
            TabItem oldItem = tabs.get(currentIndex);
            animateIn(oldItem);
            TabItem newItem = tabs.get(index);
            animateOut(newItem);
            // Recorded after the animations start, so the next click compares against the new tab
            // even while these animations are still running.
            currentIndex = index;
        }
    }

    // Moves the icon back to its rest position and fades the tab's label out.
    private void animateIn(TabItem item) {
        // The slide starts from the icon's current translation rather than a fixed value, so an
        // interrupted lift returns without a jump; for example, an icon at -30dp travels 30dp back
        // to 0.
        ObjectAnimator translationOutAnim = ObjectAnimator.ofFloat(item.icon, "translationY", item.icon.getTranslationY(), 0);
        translationOutAnim.setDuration(animDuration);
        translationOutAnim.addUpdateListener(TabSlideInListener.create(item));
        translationOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        translationOutAnim.start();

        // The fade is a separate ValueAnimator because alpha goes to the label only, not to the
        // icon being translated.
        ValueAnimator alphaFadeOutAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaFadeOutAnim.addUpdateListener(TabFadeOutListener.create(item));
        alphaFadeOutAnim.setDuration(animDuration);
        alphaFadeOutAnim.start();
    }

    /**
     * Called on each frame by TabSlideInListener; the animated value is the icon's translationY in
     * pixels.
     */
    static void applyTranslationIn(TabItem item, ValueAnimator animation) {
        float transY = (float) animation.getAnimatedValue();
        item.icon.setTranslationY(transY);
    }

    /**
     * Applies the alpha to the label only, so the icon stays visible.
     */
    static void applyAlphaFadeOut(TabItem item, ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        item.label.setAlpha(alpha);
    }


    // Lifts the icon up by 60dp and fades the tab's label in.
    private void animateOut(TabItem item) {
        // The target is negative because translationY grows downward; DeviceUtils.dp2px converts
        // the 60dp offset to pixels for this screen.
        ObjectAnimator translationOutAnim = ObjectAnimator.ofFloat(item.icon, "translationY", item.icon.getTranslationY(), -DeviceUtils.dp2px(getContext(), 60.0F));
        translationOutAnim.setDuration(animDuration);
        translationOutAnim.addUpdateListener(TabSlideOutListener.create(item));
        translationOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        translationOutAnim.start();

        // Fades the new tab's label from invisible to full opacity over the same duration as the
        // lift.
        ValueAnimator alphaFadeInAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaFadeInAnim.addUpdateListener(TabFadeInListener.create(item));
        alphaFadeInAnim.setDuration(animDuration);
        alphaFadeInAnim.start();
    }

    /**
     * Per-frame callback from TabSlideOutListener that writes the rising icon's translationY.
     */
    static void applyTranslationOut(TabItem item, ValueAnimator animation) {
        float transY = (float) animation.getAnimatedValue();
        item.icon.setTranslationY(transY);
    }

    /**
     * Per-frame callback from TabFadeInListener; the value climbs from 0 to 1 and is applied to
     * the label only.
     */
    static void applyAlphaFadeIn(TabItem item, ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        item.label.setAlpha(alpha);
    }


    /**
     * Groups the views of one tab; the animations change only icon and label.
     */
    public static class  TabItem {
        private ImageView icon;
        private FontTextView label;
        private View view;
    }




}
