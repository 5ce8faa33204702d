/*
 * Connects the home fragment to its layout. bind looks up each view by its resource id, casts it
 * to the field's type and stores it on the target. It also attaches click and long-click handlers
 * that forward to the fragment's own onClick and onLongClick, so one switch on the view id in the
 * fragment decides what each icon does. unbind clears every view field again, so bind must run
 * before the fragment touches any of them.
 */
package com.zennonex.memento.view.home.memento;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

/**
 * Generic over T so the same binder also serves subclasses of MementoHomeFragment; every field it
 * writes has package access on the fragment.
 */
public class MementoHomeFragment$$ViewBinder<T extends MementoHomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent from the inflated layout, and castView
        // throws if the view is not of the field's type, so a layout change fails fast during
        // binding instead of leaving a null field.
        target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'");
        target.mTextMonth = finder.castView(finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'"), R.id.tv_month, "field 'mTextMonth'");
        target.mTextDay = finder.castView(finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'"), R.id.tv_day, "field 'mTextDay'");
        target.mTextYear = finder.castView(finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'"), R.id.tv_year, "field 'mTextYear'");
        target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'"), R.id.loadingView, "field 'mLoadingView'");
        target.mTextSyncTip = finder.castView(finder.findRequiredView(source, R.id.tv_sync_tip, "field 'mTextSyncTip'"), R.id.tv_sync_tip, "field 'mTextSyncTip'");
        target.mTextMemento = finder.castView(finder.findRequiredView(source, R.id.tv_memento, "field 'mTextMemento'"), R.id.tv_memento, "field 'mTextMemento'");
        target.mTextStoryCount = finder.castView(finder.findRequiredView(source, R.id.tv_story_count, "field 'mTextStoryCount'"),
                R.id.tv_story_count, "field 'mTextStoryCount'");
        target.mTextPastFileCount = finder.castView(finder.findRequiredView(source, R.id.tv_past_file_count, "field 'mTextPastFileCount'"),
                R.id.tv_past_file_count, "field 'mTextPastFileCount'");
        target.mTextDayCount = finder.castView(finder.findRequiredView(source, R.id.tv_day_count, "field 'mTextDayCount'"),
                R.id.tv_day_count, "field 'mTextDayCount'");
        // The three content icons (story, past file, day) each get the field plus both a click and
        // a long-click handler, so the same view is reused for all three steps.
        View view = finder.findRequiredView(source, R.id.iv_story, "field 'mImageStory', method 'onClick', and method 'onLongClick'");
        target.mImageStory = finder.castView(view, R.id.iv_story, "field 'mImageStory'");
        // The debouncing listener drops a click that arrives before the previous click has been
        // processed, so a double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The fragment's return value is passed straight through: true consumes the long press,
        // false lets it fall back to normal click handling.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        View view2 = finder.findRequiredView(source, R.id.iv_past_file, "field 'mImagePastFile', method 'onClick', and method 'onLongClick'");
        target.mImagePastFile = finder.castView(view2, R.id.iv_past_file, "field 'mImagePastFile'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        View view3 = finder.findRequiredView(source, R.id.iv_day, "field 'mImageDay', method 'onClick', and method 'onLongClick'");
        target.mImageDay = finder.castView(view3, R.id.iv_day, "field 'mImageDay'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });
        // The sort and create buttons each sit inside a FrameLayout that is bound separately,
        // because the theme code gives the frame and the icon different backgrounds; only the icon
        // receives the click handler.
        target.mFrameSort = finder.castView(finder.findRequiredView(source, R.id.fl_sort, "field 'mFrameSort'"), R.id.fl_sort, "field 'mFrameSort'");
        View view4 = finder.findRequiredView(source, R.id.iv_sort, "field 'mImageSort' and method 'onClick'");
        target.mImageSort = finder.castView(view4, R.id.iv_sort, "field 'mImageSort'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mFrameCreate = finder.castView(finder.findRequiredView(source, R.id.fl_create, "field 'mFrameCreate'"), R.id.fl_create, "field 'mFrameCreate'");
        View view5 = finder.findRequiredView(source, R.id.iv_create, "field 'mImageCreate' and method 'onClick'");
        target.mImageCreate = finder.castView(view5, R.id.iv_create, "field 'mImageCreate'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The function icon has only a click handler; long presses on it are not routed to the
        // fragment.
        View view6 = finder.findRequiredView(source, R.id.iv_func, "field 'mImageFunc' and method 'onClick'");
        target.mImageFunc = finder.castView(view6, R.id.iv_func, "field 'mImageFunc'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLinearMemento = finder.castView(finder.findRequiredView(source, R.id.ll_memento, "field 'mLinearMemento'"), R.id.ll_memento, "field 'mLinearMemento'");
    }

    @Override
    public void unbind(T target) {
        // Clears every bound view so the fragment holds no view references after its view is torn
        // down; the listeners set in bind stay on the views themselves.
        target.mViewPager = null;
        target.mTextMonth = null;
        target.mTextDay = null;
        target.mTextYear = null;
        target.mLoadingView = null;
        target.mTextSyncTip = null;
        target.mTextMemento = null;
        target.mTextStoryCount = null;
        target.mTextPastFileCount = null;
        target.mTextDayCount = null;
        target.mImageStory = null;
        target.mImagePastFile = null;
        target.mImageDay = null;
        target.mFrameSort = null;
        target.mImageSort = null;
        target.mFrameCreate = null;
        target.mImageCreate = null;
        target.mImageFunc = null;
        target.mLinearMemento = null;
    }
}
