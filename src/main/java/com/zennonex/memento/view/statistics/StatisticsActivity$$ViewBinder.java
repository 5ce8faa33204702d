/*
 * Binds StatisticsActivity's view fields to views found by id in a source, and clears them again.
 * bind looks up each required view through the Finder, casts it to the field's declared type and
 * stores it on the target, while unbind sets the same eighteen fields back to null. The string
 * passed with each id names the field, and for the background image also the method, so a failed
 * lookup can say which binding it was for. Only one click listener is attached, on the background
 * image, and it forwards to the target's onClick.
 */
package com.zennonex.memento.view.statistics;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

/**
 * The type bound lets this binder fill in an instance of StatisticsActivity or of any subclass of
 * it.
 */
public class StatisticsActivity$$ViewBinder<T extends StatisticsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reassigned before each cast, so the listener below is attached to whatever
    // the lookup just before it returned. It must therefore stay directly after the iv_background
    // lookup.
    View view;
    view = finder.findRequiredView(source, R.id.civ_user, "field 'mImageAvatar'");
    target.mImageAvatar = finder.castView(view, R.id.civ_user, "field 'mImageAvatar'");
    // This view carries both a field and a click method, which is why its description names both.
    // If any lookup fails, bind stops there and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.iv_background, "field 'mImageBg' and method 'onClick'");
    target.mImageBg = finder.castView(view, R.id.iv_background, "field 'mImageBg'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view itself, so target.onClick receives the same ImageView that was
        // stored in mImageBg.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_story_count, "field 'mTextStoryCount'");
    target.mTextStoryCount = finder.castView(view, R.id.tv_story_count, "field 'mTextStoryCount'");
    view = finder.findRequiredView(source, R.id.tv_past_file_count, "field 'mTextPastFileCount'");
    target.mTextPastFileCount = finder.castView(view, R.id.tv_past_file_count, "field 'mTextPastFileCount'");
    view = finder.findRequiredView(source, R.id.tv_debris_count, "field 'mTextDebrisCount'");
    target.mTextDebrisCount = finder.castView(view, R.id.tv_debris_count, "field 'mTextDebrisCount'");
    view = finder.findRequiredView(source, R.id.tv_story_text_count, "field 'mTextStoryTextCount'");
    target.mTextStoryTextCount = finder.castView(view, R.id.tv_story_text_count, "field 'mTextStoryTextCount'");
    view = finder.findRequiredView(source, R.id.tv_story_start_date, "field 'mTextStoryStartDate'");
    target.mTextStoryStartDate = finder.castView(view, R.id.tv_story_start_date, "field 'mTextStoryStartDate'");
    view = finder.findRequiredView(source, R.id.tv_story_end_date, "field 'mTextStoryEndDate'");
    target.mTextStoryEndDate = finder.castView(view, R.id.tv_story_end_date, "field 'mTextStoryEndDate'");
    view = finder.findRequiredView(source, R.id.tv_story_range, "field 'mTextStoryRange'");
    target.mTextStoryRange = finder.castView(view, R.id.tv_story_range, "field 'mTextStoryRange'");
    view = finder.findRequiredView(source, R.id.tv_past_file_text_count, "field 'mTextPastFileTextCount'");
    target.mTextPastFileTextCount = finder.castView(view, R.id.tv_past_file_text_count, "field 'mTextPastFileTextCount'");
    view = finder.findRequiredView(source, R.id.tv_past_file_start_date, "field 'mTextPastFileStartDate'");
    target.mTextPastFileStartDate = finder.castView(view, R.id.tv_past_file_start_date, "field 'mTextPastFileStartDate'");
    view = finder.findRequiredView(source, R.id.tv_past_file_end_date, "field 'mTextPastFileEndDate'");
    target.mTextPastFileEndDate = finder.castView(view, R.id.tv_past_file_end_date, "field 'mTextPastFileEndDate'");
    view = finder.findRequiredView(source, R.id.tv_past_file_range, "field 'mTextPastFileRange'");
    target.mTextPastFileRange = finder.castView(view, R.id.tv_past_file_range, "field 'mTextPastFileRange'");
    view = finder.findRequiredView(source, R.id.tv_debris_text_count, "field 'mTextDebrisTextCount'");
    target.mTextDebrisTextCount = finder.castView(view, R.id.tv_debris_text_count, "field 'mTextDebrisTextCount'");
    view = finder.findRequiredView(source, R.id.tv_debris_start_date, "field 'mTextDebrisStartDate'");
    target.mTextDebrisStartDate = finder.castView(view, R.id.tv_debris_start_date, "field 'mTextDebrisStartDate'");
    view = finder.findRequiredView(source, R.id.tv_debris_end_date, "field 'mTextDebrisEndDate'");
    target.mTextDebrisEndDate = finder.castView(view, R.id.tv_debris_end_date, "field 'mTextDebrisEndDate'");
    view = finder.findRequiredView(source, R.id.tv_debris_range, "field 'mTextDebrisRange'");
    target.mTextDebrisRange = finder.castView(view, R.id.tv_debris_range, "field 'mTextDebrisRange'");
    // The root layout is bound last. The activity captures this view as the bitmap it shares.
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mLinearRoot'");
    target.mLinearRoot = finder.castView(view, R.id.ll_root, "field 'mLinearRoot'");
  }

  /**
   * Clears exactly the fields that bind assigned, one for one, so the target holds no view
   * references after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mImageAvatar = null;
    target.mImageBg = null;
    target.mTextStoryCount = null;
    target.mTextPastFileCount = null;
    target.mTextDebrisCount = null;
    target.mTextStoryTextCount = null;
    target.mTextStoryStartDate = null;
    target.mTextStoryEndDate = null;
    target.mTextStoryRange = null;
    target.mTextPastFileTextCount = null;
    target.mTextPastFileStartDate = null;
    target.mTextPastFileEndDate = null;
    target.mTextPastFileRange = null;
    target.mTextDebrisTextCount = null;
    target.mTextDebrisStartDate = null;
    target.mTextDebrisEndDate = null;
    target.mTextDebrisRange = null;
    target.mLinearRoot = null;
  }
}
