package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

/**
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer; its pdfium renderer is
 * native code for Android only): shows the pages of a PDF file one under another, rendered with
 * the platform's android.graphics.pdf.PdfRenderer, at the view's width. A vertical drag scrolls
 * (when swipe is on), a double tap zooms in and out (when on), and the listener hears the page
 * in the middle of the view. Where the platform cannot open the file, nothing is shown.
 */
public class PDFView extends View {

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int[] pageWidths = new int[0];
    private int[] pageHeights = new int[0];
    private final SparseArray<Bitmap> rendered = new SparseArray<>();
    private final Paint paint = new Paint();
    private boolean swipe = true;
    private boolean doubleTap = true;
    private int spacing;
    private OnPageChangeListener pageChangeListener;
    private float zoom = 1f;
    private float offsetX;
    private float offsetY;
    private int currentPage = -1;
    private final GestureDetector gestures;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub handles only drags and double taps, while the library's view also flings and
        // pinch-zooms.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (swipe) {
                    pan(dx, dy);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTap) {
                    float old = zoom;
                    // A double tap jumps between zoom 1 and 2.5 at once, unlike the library, which
                    // steps to its middle and then its maximum zoom with an animation before going
                    // back.
                    zoom = zoom > 1f ? 1f : 2.5f;
                    offsetX = (offsetX + e.getX()) * zoom / old - e.getX();
                    offsetY = (offsetY + e.getY()) * zoom / old - e.getY();
                    recycle();
                    pan(0, 0);
                }
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private boolean swipe = true;
        private boolean doubleTap = true;
        private int spacing;
        private boolean antialiasing = true;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enabled) {
            this.swipe = enabled;
            return this;
        }

        public Configurator enableDoubletap(boolean enabled) {
            this.doubleTap = enabled;
            return this;
        }

        /**
         * Spacing between pages, in dp.
         */
        public Configurator spacing(int dp) {
            this.spacing = dp;
            return this;
        }

        /**
         * The platform renderer always draws annotations.
         */
        public Configurator enableAnnotationRendering(boolean enabled) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enabled) {
            this.antialiasing = enabled;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    /**
     * In this stub the file is opened and every page size is read on the calling thread, and a
     * failure is swallowed. The library decodes in a background task and reports errors to an
     * onError listener.
     */
    private void load(Configurator c) {
        close();
        swipe = c.swipe;
        doubleTap = c.doubleTap;
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, c.spacing, getResources().getDisplayMetrics());
        paint.setAntiAlias(c.antialiasing);
        paint.setFilterBitmap(c.antialiasing);
        pageChangeListener = c.onPageChange;
        try {
            descriptor = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int count = renderer.getPageCount();
            pageWidths = new int[count];
            pageHeights = new int[count];
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    pageWidths[i] = page.getWidth();
                    pageHeights[i] = page.getHeight();
                }
            }
        } catch (Exception | LinkageError e) {
            close();
        }
        offsetX = 0;
        offsetY = 0;
        currentPage = -1;
        invalidate();
        updatePage();
    }

    private void close() {
        recycle();
        pageWidths = new int[0];
        pageHeights = new int[0];
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception | LinkageError e) {
            // already closed
        }
        renderer = null;
        descriptor = null;
    }

    private void recycle() {
        for (int i = 0; i < rendered.size(); i++) {
            rendered.valueAt(i).recycle();
        }
        rendered.clear();
    }

    /**
     * Height of page i drawn at the view's width and the zoom.
     */
    private int shownHeight(int i) {
        return Math.max(1, Math.round(getWidth() * zoom * pageHeights[i] / (float) Math.max(1, pageWidths[i])));
    }

    private int documentHeight() {
        int height = 0;
        for (int i = 0; i < pageHeights.length; i++) {
            height += shownHeight(i) + (i > 0 ? spacing : 0);
        }
        return height;
    }

    private void pan(float dx, float dy) {
        offsetX = Math.max(0, Math.min(getWidth() * zoom - getWidth(), offsetX + dx));
        offsetY = Math.max(0, Math.min(Math.max(0, documentHeight() - getHeight()), offsetY + dy));
        invalidate();
        updatePage();
    }

    private void updatePage() {
        if (pageHeights.length == 0) {
            return;
        }
        int middle = (int) offsetY + getHeight() / 2;
        int top = 0;
        int page = 0;
        for (int i = 0; i < pageHeights.length; i++) {
            if (middle < top + shownHeight(i) + spacing || i == pageHeights.length - 1) {
                page = i;
                break;
            }
            top += shownHeight(i) + spacing;
        }
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page, pageHeights.length);
            }
        }
    }

    /**
     * Each page is rendered whole into one bitmap at its shown size, on the UI thread inside
     * onDraw, so at zoom 2.5 the bitmap is 2.5 times the view's width. The library renders pages
     * in parts on a background thread.
     */
    private Bitmap page(int i, int width, int height) {
        Bitmap bitmap = rendered.get(i);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try (PdfRenderer.Page page = renderer.openPage(i)) {
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            rendered.put(i, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        recycle();
        pan(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer == null || getWidth() == 0) {
            return;
        }
        int top = 0;
        int width = Math.round(getWidth() * zoom);
        for (int i = 0; i < pageHeights.length; i++) {
            int height = shownHeight(i);
            boolean visible = top + height > offsetY && top < offsetY + getHeight();
            if (visible) {
                try {
                    Bitmap bitmap = page(i, width, height);
                    canvas.drawBitmap(bitmap, null, new Rect(-(int) offsetX, top - (int) offsetY,
                            width - (int) offsetX, top - (int) offsetY + height), paint);
                } catch (RuntimeException | LinkageError e) {
                    // a page the platform cannot render stays blank
                }
            } else if (rendered.get(i) != null) {
                rendered.get(i).recycle();
                rendered.remove(i);
            }
            top += height + spacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }
}
