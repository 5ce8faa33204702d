/*
 * Drives a row of text tabs from a ViewPager, so that the selected title is drawn larger, and the
 * tab widths and text sizes blend smoothly as the user swipes or taps. setupWithViewPager builds
 * one TextView per adapter page and registers this layout as the pager's listener. It then posts a
 * task that lets the tabs be laid out before their widths are used. Two recorded widths,
 * currentTabWidth and neighborTabWidth, are the end points of every scroll interpolation and click
 * animation. The animating flag makes onPageScrolled stand aside until those widths are recorded
 * and while a click animation runs.
 */
package com.zennonex.memento.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;

import java.util.ArrayList;

/**
 * Change text size of selected tab.
 * Update size of scrolling tabs.
 */
public class TabScaleTextLayout extends LinearLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * One entry per pager page, in page order; the index into this list matches the child index
     * and the tag stored on each tab view.
     */
    private final ArrayList<TabItem> tabs = new ArrayList<>();
    private int gravity = Gravity.CENTER | Gravity.BOTTOM;

    private int selectedTextSize;
    private int normalTextSize;
    private int normalTextColor;
    private int selectedTextColor;
    private boolean fakeBold;
    private int tabMargin;

    private ViewPager pager;
    private int currentPosition;

    /**
     * Pixel width of the selected tab and of one neighbouring tab, recorded after layout; the
     * larger-text and normal-text ends of every width interpolation.
     */
    private int currentTabWidth;
    private int neighborTabWidth;
    /**
     * While true, onPageScrolled returns at once, so that scroll callbacks do not fight the click
     * animators or read widths before they are measured.
     */
    private boolean animating;

    public TabScaleTextLayout(Context context) {
        this(context, null);
    }

    public TabScaleTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.TabScaleTextLayout);
        selectedTextSize = styled.getDimensionPixelSize(
                0,
                DeviceUtils.dp2px(context, 28));
        normalTextSize = styled.getDimensionPixelSize(
                1,
                DeviceUtils.dp2px(context, 16));
        normalTextColor = styled.getColor(
                2, 0xff333333);
        selectedTextColor = styled.getColor(
                3, 0xff333333);
        fakeBold = styled.getBoolean(4, true);
        // The gravity attribute is read as a raw int flag set, falling back to the CENTER | BOTTOM
        // default above.
        gravity = styled.getInt(5, gravity);
        // getDimension returns a float and the cast truncates, so a margin of 20.7px becomes 20px
        // on each side.
        tabMargin = (int) styled.getDimension(6,
                DeviceUtils.dp2px(context, 8));
        styled.recycle();
    }

    /**
     * Add view pager.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            throw new NullPointerException("ViewPager can not be null");
        }
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = viewPager;
        pager.addOnPageChangeListener(this);

        // The pager must already have an adapter when this is called, because getAdapter() is
        // dereferenced straight away.
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        // With no pages, the listener is still registered but the existing tab views and list are
        // left untouched.
        if (count == 0) {
            return;
        }

        removeAllViews();
        tabs.clear();
        currentPosition = pager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            TabItem tabItem = new TabItem();
            tabItem.index = i;
            // Each page must return a non-null title, since toString() is called on it.
            tabItem.title = adapter.getPageTitle(i).toString();
            tabItem.owner = this;

            tabItem.tabView = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = gravity;
            layoutParams.setMargins(tabMargin, 0, tabMargin, 0);
            tabItem.tabView.setGravity(gravity);

            // Only the pager's current page starts at the large size; every other tab starts at
            // the normal size.
            if (currentPosition == i) {
                tabItem.tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tabItem.tabView.getPaint().setFakeBoldText(fakeBold);
            } else {
                tabItem.tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                tabItem.tabView.getPaint().setFakeBoldText(fakeBold);
            }

            tabItem.tabView.setTag(i);
            // Every tab, the selected one included, starts with the normal colour; the selected
            // colour is applied only during scrolls and clicks.
            tabItem.tabView.setTextColor(normalTextColor);
            tabItem.tabView.setText(tabItem.title);
            tabItem.tabView.setLayoutParams(layoutParams);
            tabItem.tabView.setOnClickListener(this);
            tabItem.tabView.setTag(i);

            // When this stored flag is set, each tab gets a fixed 52dp width and keeps the default
            // font; otherwise its padding is cleared and the stored font is applied.
            boolean firstTip = SettingsStore.getInstance().isFirstTimeTipShown();
            if (firstTip) {
                layoutParams.width = DeviceUtils.dp2px(getContext(), 52);
            } else {
                tabItem.tabView.setPadding(0, 0, 0, 0);
                tabItem.applyFont();
            }

            tabs.add(tabItem);
            addView(tabItem.tabView);
        }
        // Blocks scroll handling until the posted task has run and the tab widths are known.
        animating = true;
        boolean firstTip = SettingsStore.getInstance().isFirstTimeTipShown();
        if (!firstTip) {
            // Posting defers the follow-up to a later turn of the main thread, giving the tabs
            // just added a chance to be measured and laid out first.
            post(TabScaleUpdateRunnable.create(this, count));
        } else {
            post(TabScaleRefreshTask.create(this));
        }
    }

    /**
     * Widens the first tabs a little.
     *
     * @param count number of tabs to widen.
     */
    final void expandTabs(int count) {
        // Precondition: count must not exceed the number of tabs, or tabs.get throws.
        int childCount = getChildCount();
        for (int i = 0; i < count; i++) {
            TabItem item = tabs.get(i);
            int tabWidth = item.tabView.getWidth();
            // Adds a fixed 8dp to each tab's laid-out width; TextView.setWidth pins the width to
            // exactly that many pixels.
            int newTabWidth = tabWidth + DeviceUtils.dp2px(getContext(), 8);
            item.tabView.setWidth(newTabWidth);
        }
        postDelayed(TabScaleLayoutTask.create(this), 10);
    }

    /**
     * Records the widths of the selected tab and its neighbour.
     */
    final void measureTabWidths() {
        // Reads laid-out widths, so it gives real values only after a layout pass has run.
        currentTabWidth = getChildAt(currentPosition).getWidth();
        // The first tab's neighbour is the tab to its right and any other tab's is the tab to its
        // left, so with currentPosition 0 at least two children are needed.
        if (currentPosition == 0) {
            neighborTabWidth = getChildAt(currentPosition + 1).getWidth();
        } else {
            neighborTabWidth = getChildAt(currentPosition - 1).getWidth();
        }
        animating = false;
    }

    /**
     * Records the widths of the selected tab and its neighbour.
     */
    final void measureTabWidthsWithCount() {
        // Records the same two widths as measureTabWidths and also clears the animating flag.
        int count = getChildCount();

        currentTabWidth = getChildAt(currentPosition).getWidth();

        if (currentPosition == 0) {
            neighborTabWidth = getChildAt(currentPosition + 1).getWidth();
        } else {
            neighborTabWidth = getChildAt(currentPosition - 1).getWidth();
        }

        animating = false;
    }

    /**
     * Apply clicking event.
     */
    @Override
    public void onClick(View v) {
        // The tag holds the tab's index as an Integer, set when the tab was built.
        int position = (int) v.getTag();
        int pos = pager.getCurrentItem();
        if (position == pos) {
            return;
        }

        // The tab being left is looked up from the pager's current item rather than from
        // currentPosition.
        TabItem tabItem = tabs.get(pos);
        // Set before the pager moves, so that the pager's own smooth-scroll callbacks do not
        // overwrite the animators' sizes.
        animating = true;

        shrinkTab(tabItem.tabView);

        tabItem.tabView.setTextColor(selectedTextColor);

        expandTab(tabs.get((Integer) v.getTag()).tabView);

        // Changing the page fires onPageSelected, which moves currentPosition to the clicked tab.
        pager.setCurrentItem((Integer) v.getTag());

        postDelayed(TabScaleLayoutRunnable.create(this), 500);
    }

    final void endAnimation() {
        animating = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While animating, the scroll callbacks are ignored and the click animators own the tab
        // sizes.
        if (animating) {
            return;
        }
        final TabItem current = tabs.get(currentPosition);

        // When position is below currentPosition the swipe is heading to the previous page, and
        // positionOffset falls from 1 towards 0 as it does; otherwise it is heading to the next
        // page and the offset rises from 0. Either way, the current tab shrinks from the selected
        // to the normal text size.
        current.tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                interpolateTextSize(positionOffset, position < currentPosition));
        current.tabView.setTextColor(selectedTextColor);
        current.tabView.setWidth(Math.round(scaledWidth(positionOffset, position < currentPosition)));

        if (position < currentPosition) {
            // On a backward swipe the previous tab grows from the normal to the selected size. For
            // example, with normal 48px, selected 84px and offset 0.25, it gets 48 + 36 × 0.75 =
            // 75px.
            TabItem tabItem = tabs.get(currentPosition - 1);

            tabItem.tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, interpolateTextSizeReverse(positionOffset));
            tabItem.tabView.setTextColor(normalTextColor);
            tabItem.tabView.setWidth(Math.round(interpolateWidthReverse(positionOffset)));
        } else {
            int next = position + 1;
            // On the last page there is no next tab, so the method returns before the bold step.
            if (next < tabs.size()) {
                TabItem tabItem = tabs.get(next);

                // On a forward swipe the next tab grows from the normal to the selected size. For
                // example, with widths 120 and 80 at offset 0.5, it gets 80 + 40 × 0.5 = 100px
                // wide.
                tabItem.tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, interpolateTextSize(positionOffset));
                tabItem.tabView.setTextColor(normalTextColor);
                tabItem.tabView.setWidth(Math.round(interpolateWidth(positionOffset)));
            } else {
                return;
            }
        }

        if (fakeBold) {
            if (position < currentPosition) {
                current.tabView.getPaint().setFakeBoldText(true);
                tabs.get(currentPosition - 1).tabView.getPaint().setFakeBoldText(true);
            } else {
                current.tabView.getPaint().setFakeBoldText(true);
                tabs.get(position + 1).tabView.getPaint().setFakeBoldText(true);
            }
        }
    }

    private void shrinkTab(TextView v) {
        // Runs text size and width animators side by side for 240ms, taking the view from the
        // selected to the normal size and from currentTabWidth to neighborTabWidth.
        ValueAnimator textAnim = ValueAnimator.ofFloat(selectedTextSize, normalTextSize);
        textAnim.setDuration(240);
        textAnim.addUpdateListener(TabTextAnimatorUpdater.create(v));
        textAnim.start();

        ValueAnimator widthAnim = ValueAnimator.ofInt(currentTabWidth, neighborTabWidth);
        widthAnim.setDuration(240).addUpdateListener(TabScaleTextAnimListener.create(v));
        widthAnim.start();
    }

    /**
     * Static so that the listener classes created by the factories can apply values to a view;
     * ofFloat animators yield Float values.
     */
    static void applyShrinkTextSize(TextView v, ValueAnimator animation) {
        v.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (float) animation.getAnimatedValue()
        );
    }

    /**
     * ofInt animators yield Integer values; fake bold is switched on once the animation is more
     * than 70% done.
     */
    static void applyShrinkWidth(TextView v, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        float frac = animation.getAnimatedFraction();
        v.setWidth(value);
        if (frac > 0.7) {
            v.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Mirror of shrinkTab: the text grows from the normal to the selected size and the width grows
     * from neighborTabWidth to currentTabWidth, over the same 240ms.
     */
    private void expandTab(TextView v) {
        ValueAnimator textSize = ValueAnimator.ofFloat(normalTextSize, selectedTextSize);
        textSize.setDuration(240);
        textSize.addUpdateListener(TabScaleTextValueListener.create(v));
        textSize.start();
        ValueAnimator width = ValueAnimator.ofInt(neighborTabWidth, currentTabWidth);
        width.setDuration(240).addUpdateListener(TabScaleTextSizeListener.create(v));
        width.start();
    }

    static void applyGrowTextSize(TextView v, ValueAnimator animation) {
        v.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (float) animation.getAnimatedValue()
        );
    }

    static void applyGrowWidth(TextView v, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        v.setWidth(value);
        float frac = animation.getAnimatedFraction();
        // The growing tab switches to fake bold after 30% of the animation, sooner than the
        // shrinking tab's 70%.
        if (frac > 0.3) {
            v.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Linear blend from the normal to the selected size. For example, with 48px and 84px at
     * interpolation 0.5, it returns 66px.
     */
    private float interpolateTextSize(float interpolation) {
        return normalTextSize + (selectedTextSize - normalTextSize) * interpolation;
    }

    private float interpolateWidth(float interpolation) {
        return neighborTabWidth + (currentTabWidth - neighborTabWidth) * interpolation;
    }

    private float interpolateTextSizeReverse(float interpolation) {
        return normalTextSize + (selectedTextSize - normalTextSize) * (1f - interpolation);
    }

    private float interpolateWidthReverse(float interpolation) {
        return neighborTabWidth + (currentTabWidth - neighborTabWidth) * (1f - interpolation);
    }

    /**
     * Reversed: 1 gives the selected size and 0 gives the normal size. Not reversed: 0 gives the
     * selected size and 1 gives the normal size. The current tab therefore shrinks as the swipe
     * advances in either direction.
     */
    private float interpolateTextSize(float interpolation, boolean reversed) {
        if (reversed) {
            return selectedTextSize - (selectedTextSize - normalTextSize) * (1f - interpolation);
        } else {
            return selectedTextSize - (selectedTextSize - normalTextSize) * interpolation;
        }
    }

    /**
     * Same mapping as the two-argument interpolateTextSize, applied to the widths. For example,
     * with 120 and 80, reversed and interpolation 0.25, it returns 120 - 40 × 0.75 = 90.
     */
    private float scaledWidth(float interpolation, boolean reversed) {
        if (reversed) {
            return currentTabWidth - (currentTabWidth - neighborTabWidth) * (1f - interpolation);
        } else {
            return currentTabWidth - (currentTabWidth - neighborTabWidth) * interpolation;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the index is updated here; the sizes and widths come from the scroll callbacks or
        // the click animators.
        this.currentPosition = position;
    }

    /**
     * Holds the per-page state built in setupWithViewPager: the page title, its index and the
     * TextView shown for it.
     */
    private static final class TabItem {
        private String title;
        private int index;

        private TextView tabView;

        private TabScaleTextLayout owner;

        // apply font
        private void applyFont() {
            // A null or empty stored value leaves the TextView's default typeface, padding and
            // letter spacing in place.
            String tag = SettingsStore.getInstance().getDataSortField();
            if (!TextUtils.isEmpty(tag)) {
                tabView.setTypeface(FontCache.loadTypeface(tag));
                tabView.setIncludeFontPadding(false);
                tabView.setLetterSpacing(FontCache.getLetterSpacing(tag));
            }
        }
    }
}
