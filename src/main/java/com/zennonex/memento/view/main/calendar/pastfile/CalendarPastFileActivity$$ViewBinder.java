/*
 * Binds the activity's view fields to their layout views by resource id and sends clicks on the
 * back, add, date and today views to the activity's single onClick. Each field lookup is required,
 * so a missing view id makes bind fail with the quoted field or method description. unbind clears
 * the fields again, and bind must run before the activity reads any of them.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.RoundAngleFrameLayout;

public class CalendarPastFileActivity$$ViewBinder<T extends CalendarPastFileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView converts the found view to the field's declared type, such as FontTextView
        // here.
        target.mTextDate = finder.castView(finder.findRequiredView(source, R.id.tv_date, "field 'mTextDate'"), R.id.tv_date, "field 'mTextDate'");
        target.mCalendarLayout = finder.castView(finder.findRequiredView(source, R.id.calendarLayout, "field 'mCalendarLayout'"), R.id.calendarLayout, "field 'mCalendarLayout'");
        target.mCalendarView = finder.castView(finder.findRequiredView(source, R.id.calendarView, "field 'mCalendarView'"), R.id.calendarView, "field 'mCalendarView'");
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
        target.mLinearBottom = finder.castView(finder.findRequiredView(source, R.id.ll_bottom, "field 'mLinearBottom'"), R.id.ll_bottom, "field 'mLinearBottom'");
        // One lookup serves both the today image field and its click handler, which is why the
        // description names both.
        View todayView = finder.findRequiredView(source, R.id.iv_today, "field 'mImageToday' and method 'onClick'");
        target.mImageToday = finder.castView(todayView, R.id.iv_today, "field 'mImageToday'");
        // DebouncingOnClickListener drops further clicks that arrive before the previous one has
        // finished dispatching, so a double tap reaches onClick once.
        todayView.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        target.mFrameLayoutTop = finder.castView(finder.findRequiredView(source, R.id.fl_layout_top, "field 'mFrameLayoutTop'"), R.id.fl_layout_top, "field 'mFrameLayoutTop'");
        ((View) finder.findRequiredView(source, R.id.ll_date, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.iv_add, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.mTextDate = null;
        target.mCalendarLayout = null;
        target.mCalendarView = null;
        target.mRecyclerView = null;
        target.mLinearBottom = null;
        target.mImageToday = null;
        target.mFrameLayoutTop = null;
    }
}
