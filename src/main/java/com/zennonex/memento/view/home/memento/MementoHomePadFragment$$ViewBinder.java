/*
 * Connects MementoHomePadFragment's view fields to the inflated layout and routes taps on its
 * image buttons into the fragment. bind finds each view by id in source, casts it to the field's
 * type and stores it on target, then attaches listeners to the clickable views. unbind clears the
 * same eighteen fields. bind must run after the layout exists and before the fragment uses its
 * fields.
 */
package com.zennonex.memento.view.home.memento;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

public class MementoHomePadFragment$$ViewBinder<T extends MementoHomePadFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description when the id is missing from
   * source, so a layout without any one of these ids cannot bind at all. castView reports the same
   * description when the view's class does not match the field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'");
    target.mTextMonth = finder.castView(view, R.id.tv_month, "field 'mTextMonth'");
    view = finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'");
    target.mTextDay = finder.castView(view, R.id.tv_day, "field 'mTextDay'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'");
    target.mTextYear = finder.castView(view, R.id.tv_year, "field 'mTextYear'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loadingView, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.tv_sync_tip, "field 'mTextSyncTip'");
    target.mTextSyncTip = finder.castView(view, R.id.tv_sync_tip, "field 'mTextSyncTip'");
    view = finder.findRequiredView(source, R.id.tv_memento, "field 'mTextMemento'");
    target.mTextMemento = finder.castView(view, R.id.tv_memento, "field 'mTextMemento'");
    view = finder.findRequiredView(source, R.id.tv_story_count, "field 'mTextStoryCount'");
    target.mTextStoryCount = finder.castView(view, R.id.tv_story_count, "field 'mTextStoryCount'");
    view = finder.findRequiredView(source, R.id.tv_past_file_count, "field 'mTextPastFileCount'");
    target.mTextPastFileCount = finder.castView(view, R.id.tv_past_file_count, "field 'mTextPastFileCount'");
    view = finder.findRequiredView(source, R.id.tv_day_count, "field 'mTextDayCount'");
    target.mTextDayCount = finder.castView(view, R.id.tv_day_count, "field 'mTextDayCount'");
    // The three content images get a debounced click listener and a long-click listener. Both
    // forward to the fragment's single onClick and onLongClick handlers, which branch on the view
    // id.
    view = finder.findRequiredView(source, R.id.iv_story, "field 'mImageStory', method 'onClick', and method 'onLongClick'");
    target.mImageStory = finder.castView(view, R.id.iv_story, "field 'mImageStory'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap starts one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // The fragment's return value decides whether the long press is consumed.
        return target.onLongClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_past_file, "field 'mImagePastFile', method 'onClick', and method 'onLongClick'");
    target.mImagePastFile = finder.castView(view, R.id.iv_past_file, "field 'mImagePastFile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_day, "field 'mImageDay', method 'onClick', and method 'onLongClick'");
    target.mImageDay = finder.castView(view, R.id.iv_day, "field 'mImageDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // The password image gets no listeners; the fragment only changes its visibility and tint.
    view = finder.findRequiredView(source, R.id.iv_memento_password, "field 'mImageMementoPwd'");
    target.mImageMementoPwd = finder.castView(view, R.id.iv_memento_password, "field 'mImageMementoPwd'");
    // Sort, create and function images take clicks only, so a long press on them falls back to the
    // view's default behaviour.
    view = finder.findRequiredView(source, R.id.iv_sort, "field 'mImageSort' and method 'onClick'");
    target.mImageSort = finder.castView(view, R.id.iv_sort, "field 'mImageSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_create, "field 'mImageCreate' and method 'onClick'");
    target.mImageCreate = finder.castView(view, R.id.iv_create, "field 'mImageCreate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_func, "field 'mImageFunc' and method 'onClick'");
    target.mImageFunc = finder.castView(view, R.id.iv_func, "field 'mImageFunc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_memento, "field 'mLinearMemento'");
    target.mLinearMemento = finder.castView(view, R.id.ll_memento, "field 'mLinearMemento'");
  }

  /**
   * Only the field references are nulled. The listeners set in bind still hold target until the
   * views themselves are released.
   */
  @Override public void unbind(T target) {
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
    target.mImageMementoPwd = null;
    target.mImageSort = null;
    target.mImageCreate = null;
    target.mImageFunc = null;
    target.mLinearMemento = null;
  }
}
