/*
 * Lays out and draws one image section on a page canvas, scaled to the page width minus a
 * dialogTextSize margin on each side. drawSection asks layoutSection, given the current top, to
 * draw the image whole, crop it around its centre, or refuse. It then decodes the image at the
 * chosen size, draws it and returns the next top, or 0 when the page fills. Callers must set
 * firstOnPage and hasPrevious beforehand, since both decide whether spacing goes above the image,
 * and read isPageFull and isFitsOnPage afterwards.
 */
package com.zennonex.memento.view.export.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zxy.tiny.Tiny;

public class ImageSectionPainter {

    private int imageWidth;
    private boolean hasPrevious;
    private int drawHeight;
    private boolean fitsOnPage;
    private boolean firstOnPage;
    private int offsetY;
    private boolean pageFull;
    private int scaledHeight;
    private int pageHeight;
    private int pageWidth;
    private ImageSection section;
    private int spacing;

    ImageSectionPainter(ImageSection section, int pageHeight, int pageWidth) {
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
        this.section = section;
        // 12dp gap, added above an image that follows another on the same page and counted twice
        // when advancing top.
        spacing = DeviceUtils.dp2px(MementoApplication.getInstance(), 12.0f);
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

    /**
     * Returns where the next section starts; on refusal top comes back unchanged with pageFull
     * set, and if decoding yields null nothing is drawn and top is also unchanged.
     */
    public int drawSection(Canvas canvas, Paint paint, int top) {
        if (!layoutSection(top)) {
            pageFull = true;
        } else {
            Bitmap bitmap = decodeImage(section.getFileName(), imageWidth, drawHeight);
            if (bitmap != null) {
                int y = top;
                // Must match the spacing test in layoutSection, or the drawn image would shift
                // away from the space that was measured for it.
                if (top != PdfExporter.storyContentHeight && hasPrevious && !firstOnPage) {
                    y = top + spacing;
                }
                canvas.drawBitmap(
                        bitmap,
                        new Rect(0, offsetY, imageWidth, offsetY + scaledHeight),
                        new Rect(PdfExporter.dialogTextSize, y, imageWidth + PdfExporter.dialogTextSize, y + scaledHeight),
                        paint);
                if (!bitmap.isRecycled()) bitmap.recycle();
                pageFull = false;
                fitsOnPage = true;
                // The advance counts spacing twice, above and below; e.g. top 100, spacing 36,
                // drawHeight 400 gives next top 572 unless that reaches the bottom margin.
                if (top + spacing * 2 + drawHeight >= pageHeight - PdfExporter.storyContentHeight) {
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
        // Cap on the leftover space that decides whether cropping is allowed: two fifths of the
        // printable height, e.g. page 1000 and storyContentHeight 100 give 800 / 5 * 2 = 320.
        int maxHeight = (pageHeight - 2 * PdfExporter.storyContentHeight) / 5 * 2;
        int availableHeight = pageHeight - PdfExporter.storyContentHeight - top;
        int spacing = top != PdfExporter.storyContentHeight && hasPrevious && !firstOnPage ? this.spacing : 0;
        availableHeight -= spacing;
        imageWidth = pageWidth - 2 * PdfExporter.dialogTextSize;
        int imageWidth = section.getWidth();
        int imageHeight = section.getHeight();
        // Height after scaling to the target width, keeping the aspect ratio; e.g. a 1000x500
        // image at width 600 gives 300.
        int finalHeight = (int) (this.imageWidth / ((float) imageWidth / imageHeight));
        if (availableHeight >= finalHeight) {
            offsetY = 0;
            drawHeight = finalHeight;
            scaledHeight = drawHeight;
            return true;
        } else if (availableHeight < maxHeight) {
            if (finalHeight > maxHeight) {
                offsetY = 0;
                fitsOnPage = false;
                return false;
            } else if (finalHeight > availableHeight) {
                fitsOnPage = false;
                offsetY = 0;
                return false;
            } else {
                drawHeight = finalHeight;
                scaledHeight = drawHeight;
                return true;
            }
        } else {
            if (availableHeight >= finalHeight) {
                offsetY = 0;
                drawHeight = finalHeight;
                scaledHeight = drawHeight;
                fitsOnPage = true;
                return true;
            } else {
                // Crop the image vertically around its centre to fit the remaining space
                drawHeight = finalHeight;
                // e.g. finalHeight 500 and availableHeight 400 skip 50 source rows at the top and
                // draw 400.
                offsetY = (finalHeight - availableHeight) / 2;
                scaledHeight = availableHeight;
                fitsOnPage = true;
                return true;
            }
        }
    }

    /**
     * Decodes the cached file through Tiny at the requested size; any exception is printed and
     * null returned.
     */
    private static Bitmap decodeImage(String key, int scaledWidth, int scaledHeight) {
        Bitmap bitmap = null;
        try {
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = scaledHeight;
            options.width = scaledWidth;
            bitmap = Tiny.getInstance().source(CacheFileUtils.resolveImagePath(key)).asBitmap().withOptions(options).compressSync().bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
