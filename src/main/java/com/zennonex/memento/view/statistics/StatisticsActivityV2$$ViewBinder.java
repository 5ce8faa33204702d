/*
 * Connects a StatisticsActivityV2 to the views of its inflated layout through ButterKnife. bind
 * looks up each required view by resource id in source, casts it to the declared field type and
 * stores it on the target. It then attaches a debounced click listener to the back button that
 * forwards to the target's onClick. unbind sets every field that bind filled back to null, so the
 * two methods must list the same fields. The quoted strings only label the field or method in the
 * exception thrown when a lookup or cast fails.
 */
package com.zennonex.memento.view.statistics;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.StatisticsView;

/**
 * The type parameter T lets the binder also serve subclasses of StatisticsActivityV2, since it
 * only touches fields and methods they inherit.
 */
public class StatisticsActivityV2$$ViewBinder<T extends StatisticsActivityV2> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView throw, so every id here must exist in the layout the
   * activity inflates; a view of a different type makes castView throw instead.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup; only the field assignment keeps the reference.
    View view;
    view = finder.findRequiredView(source, R.id.tv_total_size, "field 'mTextTotalSize'");
    target.mTextTotalSize = finder.castView(view, R.id.tv_total_size, "field 'mTextTotalSize'");
    view = finder.findRequiredView(source, R.id.statisticsView, "field 'mStatisticsView'");
    target.mStatisticsView = finder.castView(view, R.id.statisticsView, "field 'mStatisticsView'");
    view = finder.findRequiredView(source, R.id.tv_all_percent, "field 'mTextAllPercent'");
    target.mTextAllPercent = finder.castView(view, R.id.tv_all_percent, "field 'mTextAllPercent'");
    view = finder.findRequiredView(source, R.id.tv_story_percent, "field 'mTextStoryPercent'");
    target.mTextStoryPercent = finder.castView(view, R.id.tv_story_percent, "field 'mTextStoryPercent'");
    view = finder.findRequiredView(source, R.id.tv_past_file_percent, "field 'mTextPastFilePercent'");
    target.mTextPastFilePercent = finder.castView(view, R.id.tv_past_file_percent, "field 'mTextPastFilePercent'");
    view = finder.findRequiredView(source, R.id.tv_day_percent, "field 'mTextDayPercent'");
    target.mTextDayPercent = finder.castView(view, R.id.tv_day_percent, "field 'mTextDayPercent'");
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
    // mLinearRoot is the view the activity captures into a bitmap when sharing, so only what lies
    // inside it appears in the shared image.
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mLinearRoot'");
    target.mLinearRoot = finder.castView(view, R.id.ll_root, "field 'mLinearRoot'");
    // The back button gets no field: its view is looked up only to attach the listener, and the
    // description names the method instead of a field.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // DebouncingOnClickListener ignores a second click delivered before its posted reset runs, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // Forwards to the activity's onClick, whose switch on the view id maps iv_back to
        // onBackPressed.
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the references so the activity no longer holds its views; the back-button listener
   * stays set on its view, because no field was stored for it.
   */
  @Override
  public void unbind(T target) {
    target.mTextTotalSize = null;
    target.mStatisticsView = null;
    target.mTextAllPercent = null;
    target.mTextStoryPercent = null;
    target.mTextPastFilePercent = null;
    target.mTextDayPercent = null;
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
