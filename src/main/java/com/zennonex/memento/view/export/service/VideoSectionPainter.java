/*
 * Lays out and draws one video section's cover on a page canvas as a fixed 3:2 frame spanning the
 * page width minus side margins, then overlays a play icon. layoutSection first reads the cover
 * file's dimensions without decoding pixels and scales its height to the frame width. It then
 * refuses when the frame doesn't fit below top, or picks a centred vertical crop. drawSection
 * decodes and draws the cover and returns the next top, or 0 when the page fills. As with images,
 * firstOnPage and hasPrevious must be set before drawing, and isPageFull and isFitsOnPage report
 * the outcome.
 */
package com.zennonex.memento.view.export.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zxy.tiny.Tiny;

public class VideoSectionPainter {

    private int coverWidth;
    private int coverHeight;
    private int drawHeight;
    private boolean fitsOnPage;
    private boolean hasPrevious;
    private int offsetY;
    private boolean pageFull;
    private boolean firstOnPage;
    private int scaledWidth;
    private int pageHeight;
    private int pageWidth;
    private VideoSection section;
    private int spacing;

    public VideoSectionPainter(VideoSection section, int pageHeight, int pageWidth) {
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
        this.section = section;
        // 22dp gap, placed above a cover that follows another on the same page and below every
        // drawn cover.
        spacing = DeviceUtils.dp2px(MementoApplication.getInstance(), 22.0f);
    }

    public boolean isPageFull() {
        return pageFull;
    }

    public boolean isFitsOnPage() {
        return fitsOnPage;
    }

    public void setFirstOnPage(boolean firstOnPage) {
        this.firstOnPage = firstOnPage;
    }

    public void setHasPrevious(boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public int drawSection(Canvas canvas, Paint paint, int top) {
        // A refusal leaves top unchanged and marks the page full, so the caller can move the
        // section to a new page.
        if (!layoutSection(top)) {
            pageFull = true;
        } else {
            Bitmap bitmap = decodeCover(section.getCoverName(), scaledWidth, coverHeight);
            if (bitmap != null) {
                int y = top;
                if (top != PdfExporter.storyContentHeight && hasPrevious && !firstOnPage) {
                    y = top + spacing;
                }
                // The source rect takes drawHeight rows from offsetY, and the destination is the
                // same height, so only the crop window appears without stretching.
                canvas.drawBitmap(
                        bitmap,
                        new Rect(0, offsetY, coverWidth, offsetY + drawHeight),
                        new Rect(PdfExporter.dialogTextSize, y, coverWidth + PdfExporter.dialogTextSize, drawHeight + y),
                        paint);
                if (!bitmap.isRecycled()) bitmap.recycle();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // The play icon is decoded at full size on every draw and recycled right after
                // use.
                Bitmap ic_play = BitmapFactory.decodeResource(MementoApplication.getInstance().getResources(), R.mipmap.ic_play, options);
                // Play icon centred over the cover
                canvas.drawBitmap(ic_play, (pageWidth - ic_play.getHeight()) / 2,
                        y + (drawHeight - ic_play.getHeight()) / 2, paint);
                if (!ic_play.isRecycled()) {
                    ic_play.recycle();
                }
                pageFull = false;
                fitsOnPage = true;
                // The fullness test counts one spacing while the advance counts two; e.g. top 200,
                // spacing 60, drawHeight 400 tests 660 against the limit and otherwise returns
                // 720.
                if (top + spacing + drawHeight > pageHeight - PdfExporter.storyContentHeight) {
                    pageFull = true;
                    top = 0;
                } else {
                    top += spacing * 2 + drawHeight;
                }
            }
        }
        return top;
    }

    private boolean layoutSection(int top) {
        // Must run first: it resets drawHeight and the cover sizes that the checks below and
        // drawSection rely on.
        measureCover();
        int availableHeight = pageHeight - PdfExporter.storyContentHeight - top;
        int spacing = top != PdfExporter.storyContentHeight && hasPrevious && !firstOnPage ? this.spacing : 0;
        // The whole frame plus any spacing must fit, or layout refuses; covers are never cropped
        // to leftover space.
        if (availableHeight - spacing < drawHeight) {
            fitsOnPage = false;
            return false;
        } else {
            // For a tall cover the frame height is kept and half the excess is skipped, e.g. cover
            // 600 in a 400 frame gives offsetY 100; a short cover shrinks the frame to its own
            // height.
            if (coverHeight > drawHeight) {
                offsetY = (coverHeight - drawHeight) / 2;
            } else {
                drawHeight = coverHeight;
                offsetY = 0;
            }
            return true;
        }
    }

    private void measureCover() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(CacheFileUtils.resolveImagePath(section.getCoverName()), options);
        int coverWidth = options.outWidth;
        int coverHeight = options.outHeight;
        this.coverWidth = pageWidth - 2 * PdfExporter.dialogTextSize;
        // Frame height is width divided by 1.5, e.g. 600 wide gives 400.
        drawHeight = (int) (this.coverWidth / 1.5f);
        // Cover height after scaling its width to the frame width, e.g. a 1200x900 cover into 600
        // gives 900 / 2 = 450.
        this.coverHeight = (int) (coverHeight / (coverWidth / (float) this.coverWidth));
        scaledWidth = this.coverWidth;
    }

    /**
     * Tiny decode at frame width and scaled cover height; exceptions are printed and give null, in
     * which case drawSection draws nothing.
     */
    private static Bitmap decodeCover(String coverName, int scaledWidth, int scaledHeight) {
        Bitmap bitmap = null;
        try {
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = scaledHeight;
            options.width = scaledWidth;
            bitmap = Tiny.getInstance()
                    .source(CacheFileUtils.resolveImagePath(coverName))
                    .asBitmap()
                    .withOptions(options)
                    .compressSync()
                    .bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
