/*
 * Draws the heading of a story page into a PDF canvas using the caller's Paint. First comes the
 * title on one line, cut to fit, in bold at 20 dp. Below it comes the write date and weekday at 12
 * dp. The running y value is a baseline that moves down the page, and the returned y is where the
 * next part starts. The paint is left with the date's size and color and the story's typeface.
 */
package com.zennonex.memento.view.export.service;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.view.font.FontCache;

/**
 * Draws the header of a story page: the title, cut to the page width, and below it the write
 * date with its weekday. drawStory returns the y where the sections start.
 */
public class StoryTextRenderer {
    private Story story;
    private int pageHeight;
    private int pageWidth;
    /**
     * 16 dp in pixels, worked out once per instance from the application context.
     */
    private int lineHeight = DeviceUtils.dp2px(MementoApplication.getInstance(), 16);

    public StoryTextRenderer(Story story, int pageHeight, int pageWidth) {
        this.story = story;
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
    }

    public int drawStory(Canvas canvas, Paint paint, int y) {
        // The left margin reuses PdfExporter.dialogTextSize, and maxWidth leaves the same margin
        // on the right.
        int left = PdfExporter.dialogTextSize;
        int maxWidth = pageWidth - left * 2;
        // Applied only when the font loads; otherwise the paint keeps whatever typeface it already
        // had.
        Typeface typeface = FontCache.loadTypeface(story.getFont());
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (!TextUtils.isEmpty(story.getTitle())) {
            paint.setTextSize(DeviceUtils.dp2px(MementoApplication.getInstance(), 20.0f));
            paint.setFakeBoldText(true);
            paint.setColor(ResourceUtils.getColor2(R.color.light_text_main_color));
            String title = story.getTitle();
            // breakText counts how many leading characters fit in maxWidth; the rest of the title
            // is dropped, with no ellipsis.
            int count = paint.breakText(title, true, maxWidth, null);
            // drawText takes y as the baseline, so y moves down by the text size first. With
            // density 2, y = 0 gives a title baseline of 40, a date baseline of 80 and a return of
            // 112.
            y += (int) paint.getTextSize();
            canvas.drawText(title, 0, count, left, y, paint);
            // Adds half a line of space between title and date.
            y += lineHeight / 2;
            // Turned off so the date is not drawn bold.
            paint.setFakeBoldText(false);
        }
        paint.setTextSize(DeviceUtils.dp2px(MementoApplication.getInstance(), 12.0f));
        paint.setColor(ResourceUtils.getColor2(R.color.light_text_secondary_color));
        String date = DateUtils.formatChineseDate(story.getWriteDate()) + " " + DateUtils.formatWeekday(story.getWriteDate());
        y += (int) paint.getTextSize();
        canvas.drawText(date, left, y, paint);
        // Leaves a full line of space below the date's baseline for the content that follows.
        return y + lineHeight;
    }
}
