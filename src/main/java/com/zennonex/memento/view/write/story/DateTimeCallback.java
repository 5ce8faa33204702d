/*
 * Forwards a date-time picker selection to the activity's onDateSelected, passing x, y, year,
 * month and day in the same order. The activity receives the values exactly as the dialog reports
 * them.
 */
package com.zennonex.memento.view.write.story;

final class DateTimeCallback implements com.zennonex.memento.view.date.DateTimePickerDialog.OnDateTimeSelectedListener {
  private final WriteStoryActivity activity;

  private DateTimeCallback(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.view.date.DateTimePickerDialog.OnDateTimeSelectedListener create(
      WriteStoryActivity activity) {
    return new DateTimeCallback(activity);
  }

  @java.lang.Override
  public void onDateTimeSelected(int x, int y, int year, int monthOfYear, int dayOfMonth) {
    activity.onDateSelected(x,y,year,monthOfYear,dayOfMonth);
  }
}
