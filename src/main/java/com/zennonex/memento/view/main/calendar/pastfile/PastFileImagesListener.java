/*
 * Receives the paths chosen in the media picker and hands the array, as is, to addPastFiles on the
 * activity captured by the create factory.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class PastFileImagesListener implements MediaPickerConfig.ResultCallback {

    private final CalendarPastFileActivity activity;

    private PastFileImagesListener(CalendarPastFileActivity activity){
        this.activity = activity;
    }

    public static MediaPickerConfig.ResultCallback create(CalendarPastFileActivity activity){
        return new PastFileImagesListener(activity);
    }

    @Override
    public void onResult(final String[] mediaPaths) {
        this.activity.addPastFiles(mediaPaths);
    }
}
