/*
 * Reads the image list, start position and indicator options from the launching Intent, then
 * builds a pager of ImagePreviewView pages beneath whatever layout the subclass supplies.
 * currentIndex is the shared state: the page-change listener keeps it current, the page counter
 * and getCurrentImageUrl read it, and playExitAnimation uses it to find the live page in
 * pageViews. Each page loads its image through Glide, and the page at the start position runs the
 * enter animation once, after layout.
 */
package com.zennonex.memento.widget.media;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennonex.memento.widget.media.enitity.IThumbViewInfo;

import java.util.ArrayList;

/**
 * Full-screen previewer of the images a GPreviewBuilder hands over. The pages sit behind the
 * subclass's own layout; the first image grows out of its thumbnail, and playExitAnimation shrinks
 * the current one back into its thumbnail.
 */
public abstract class GPreviewActivity extends FragmentActivity {
    private ArrayList<IThumbViewInfo> images;
    private int currentIndex;
    private boolean singleFling;
    private boolean showSingleIndicator;
    private GPreviewBuilder.IndicatorType indicatorType;
    private PreviewerViewPager viewPager;
    private TextView indexView;
    private RequestManager requestManager;
    /**
     * Page views by position, added in instantiateItem and removed in destroyItem, so it holds
     * only pages the pager keeps alive.
     */
    private final SparseArray<ImagePreviewView> pageViews = new SparseArray<>();
    /**
     * Set by the first page built at currentIndex, so the enter animation runs once even when that
     * page is built again later.
     */
    private boolean entered;

    /**
     * The subclass's layout, drawn over the pages.
     */
    public abstract int getLayoutResId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        // Defaults to 0 when absent; a value outside the list leaves the pager on its first page.
        currentIndex = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        singleFling = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SINGLE_FLING, false);
        showSingleIndicator = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SHOW_SINGLE, false);
        // Null when setType was never called, which hides the page counter below.
        indicatorType = (GPreviewBuilder.IndicatorType) getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE);
        setContentView(getLayoutResId());
        initViews();
    }

    /**
     * Puts the pager under the subclass's layout and the page number over it.
     */
    protected void initViews() {
        requestManager = Glide.with(this);
        // android.R.id.content holds the view set by setContentView; adding the pager at index 0
        // puts it under that layout.
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        content.setBackgroundColor(Color.BLACK);
        viewPager = new PreviewerViewPager(this);
        content.addView(viewPager, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indexParams.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        content.addView(indexView, indexParams);
        // Only the number indicator is drawn; with one image it shows only when asked for.
        boolean showIndex = indicatorType == GPreviewBuilder.IndicatorType.Number
                && (images.size() > 1 || showSingleIndicator);
        indexView.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager so the counter, the URL and the exit animation all
                // refer to the page on screen.
                currentIndex = position;
                updateIndex();
            }
        });
        if (currentIndex >= 0 && currentIndex < images.size()) {
            // Jumps without scrolling, so the pages in between are not passed through.
            viewPager.setCurrentItem(currentIndex, false);
        }
        updateIndex();
    }

    private void updateIndex() {
        // Index 2 of 5 images shows as "3/5".
        indexView.setText(String.format("%s/%s", currentIndex + 1, images.size()));
    }

    public String getCurrentImageUrl() {
        if (currentIndex < 0 || currentIndex >= images.size()) {
            return null;
        }
        return images.get(currentIndex).getUrl();
    }

    /**
     * Shrinks the current image back into its thumbnail; the subclass finishes the activity.
     */
    public void playExitAnimation() {
        ImagePreviewView view = pageViews.get(currentIndex);
        // Nothing happens when the current page is not among the live pages or the index is past
        // the end of the list.
        if (view != null && currentIndex < images.size()) {
            // No end action is passed, so nothing follows the shrink here.
            view.transformOut(images.get(currentIndex).getBounds(), null);
        }
    }

    /**
     * Back only hides the page number here; the exit animation and the finish come from the
     * subclass.
     */
    @Override
    public void onBackPressed() {
        indexView.setVisibility(View.GONE);
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImagePreviewView view = new ImagePreviewView(GPreviewActivity.this);
            // Without singleFling a tap on the page does nothing.
            if (singleFling) {
                view.setOnTapListener(new ImagePreviewView.OnTapListener() {
                    @Override
                    public void onTap() {
                        onBackPressed();
                    }
                });
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageViews.put(position, view);
            // Glide sets the result through setImageDrawable, where the page refits the picture.
            requestManager.load(images.get(position).getUrl()).into(view);
            if (position == currentIndex && !entered) {
                entered = true;
                // The first image grows out of its thumbnail once it has been laid out.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The thumbnail's screen bounds come from the image info; when they are
                        // null, transformIn returns without animating.
                        view.transformIn(images.get(position).getBounds());
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the entry keeps playExitAnimation from reaching a page that is no longer
            // shown.
            pageViews.remove(position);
        }
    }
}
