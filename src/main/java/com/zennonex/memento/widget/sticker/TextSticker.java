/*
 * A sticker that draws a background drawable and a block of text under its matrix, and carries
 * delete, font-preview and edit buttons. Its size comes from the text measured at 16dp plus
 * padding, or from a fixed placeholder when the text is empty. setText updates the text and both
 * rectangles. layoutText must follow it: it picks a size between 6sp and 22sp, truncates with an
 * ellipsis if needed, and builds the StaticLayout that draw uses. saveTo and restoreFrom move the
 * text and color string to and from an ArtTextSticker.
 */
package com.zennonex.memento.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.zennonex.memento.R;

public class TextSticker extends Sticker {

    private String text;
    private Drawable drawable;
    private final TextPaint textPaint;
    /**
     * Built only by layoutText; while it is null, draw paints the background alone.
     */
    private StaticLayout textLayout;
    /**
     * realBounds and textRect are rebuilt from getWidth and getHeight on every setText; one bounds
     * the background and the other is the box layoutText fits the text into.
     */
    private Rect realBounds;
    private Rect textRect;
    private int textSizeDefault;
    /**
     * Keeps the raw color string for newInstance and saveTo, while textPaint holds the parsed
     * value.
     */
    private String textColor;
    private float maxTextSize;   //最大字号
    private float minTextSize;   //最小字号
    private float lineSpacingMultiplier = 1.0f; //行间距
    private float lineSpacingAdd = 0.0f;
    private Layout.Alignment alignment;   //布局对齐方式
    /**
     * Stays at the default size and only measures the sticker's width and height, whatever size
     * layoutText picks.
     */
    private TextPaint measurePaint;

    private int[] padding;//内边距，[left, top, right, bottom]

    //文字编辑
    private OnStickerEditListener editListener;

    public TextSticker(@NonNull StickerView stickerView) {
        this(stickerView, null, new int[]{DensityUtil.dpToPx(stickerView.getContext(), 22f), DensityUtil.dpToPx(stickerView.getContext(),12f),
                DensityUtil.dpToPx(stickerView.getContext(),22f), DensityUtil.dpToPx(stickerView.getContext(),12f)});
    }

    public TextSticker(StickerView stickerView, @Nullable Drawable drawable, int[] padding) {
        // The given padding replaces the defaults after the rectangles were built, so they reflect
        // the default padding until the next setText.
        this(stickerView, drawable);
        this.padding = padding;
    }

    public TextSticker(@NonNull StickerView stickerView, @Nullable Drawable drawable) {
        super(stickerView);
        this.drawable = drawable;
        if(this.drawable == null){
            // Falls back to a transparent background so draw always has a drawable to
            // bound.
            this.drawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        }
        // Padding must be set before the rectangles below because getWidth and getHeight read it.
        // measurePaint can come later, since text is still null and the empty-text branch never
        // uses it.
        padding = new int[]{DensityUtil.dpToPx(context, 22f), DensityUtil.dpToPx(context, 12f),
                DensityUtil.dpToPx(context, 22f), DensityUtil.dpToPx(context, 12f)};
        //默认字号
        textSizeDefault = DensityUtil.dpToPx(context, 16f);
        //创建画笔
        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(textSizeDefault);
        //drawable背景
        this.realBounds = new Rect(0, 0, getWidth(), getHeight());
        //文字位置矩阵
        this.textRect = new Rect(0, 0, getWidth(), getHeight());
        // Limits in pixels for layoutText, scaled through scaledDensity and so following the
        // user's font scale.
        minTextSize = spToPx(6);
        maxTextSize = spToPx(22);
        //布局对齐方式
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        this.measurePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        measurePaint.setTextSize(textSizeDefault);

        initButtons();
    }

    /*
    * 初始化控制按钮
    * */
    private void initButtons(){
        //删除按钮
        StickerButton deleteBtn = new StickerButton(stickerView, ContextCompat.getDrawable(context, R.mipmap.ic_sticker_close), 0);
        deleteBtn.setTouchListener(new StickerCloseHandler());
        //预览字号按钮
        StickerButton previewBtn = new StickerButton(stickerView, ContextCompat.getDrawable(context, R.mipmap.ic_sticker_scale), 3);
        previewBtn.setTouchListener(new PreviewFontListener());
        //编辑文字按钮
        StickerButton editBtn = new StickerButton(stickerView, ContextCompat.getDrawable(context, R.mipmap.ic_sticker_scale), 1);
        editBtn.setTouchListener(new StickerTouchListener(){

            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                if (null != editListener) {
                    editListener.onTextEdit(TextSticker.this);
                }
            }
        });

        // Cleared first so only these three buttons remain, in this order; 0, 3 and 1 are their
        // action types.
        icons.clear();
        icons.add(deleteBtn);
        icons.add(previewBtn);
        icons.add(editBtn);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // Each of the two passes saves the canvas, applies the matrix and restores, so the canvas
        // ends in the state it arrived in.
        Matrix matrix = getMatrix();

        //绘制背景图片
        canvas.save();
        canvas.concat(matrix);

        if (this.drawable != null) {
            this.drawable.setBounds(realBounds);
            this.drawable.draw(canvas);
        }
        canvas.restore();

        //绘制文字
        canvas.save();
        canvas.concat(matrix);


        if (textLayout == null) {
            // Restores before the early return so the save and restore calls stay paired.
            canvas.restore();
            return;
        }
        // When textRect spans the full width, the layout is centered vertically in the sticker;
        // otherwise it is placed at textRect's left and centered in its height.
        if (textRect.width() == getWidth()) {
            //文字未更新位置
            canvas.translate(0, getHeight() / 2 - textLayout.getHeight() / 2);
        } else {
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - textLayout.getHeight() / 2);
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 获取背景图宽度
     */
    @Override
    public int getWidth() {
        // If each side's padding is 44 px, text measuring 100 px gives a width of 188.
        return  TextUtils.isEmpty(text)
                ? DensityUtil.dpToPx(context, 86f) + padding[0] + padding[2]
                : (int) measurePaint.measureText(text) + padding[0] + padding[2];
    }

    private Rect textBounds = new Rect();
    private int measureTextHeight(String text){
        // getTextBounds gives the painted glyph bounds, so the height depends on the characters
        // rather than on the line height.
        measurePaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    @Override
    public int getHeight() {
        return TextUtils.isEmpty(text) ? DensityUtil.dpToPx(context, 56.0f) + padding[1] + padding[3] :
                measureTextHeight(text) + padding[1] + padding[3];
    }

    public TextSticker setTextColor(String textColor) {
        textPaint.setColor(parseColorSafe(textColor));
        this.textColor = textColor;
        return this;
    }

    private static int parseColorSafe(String colorHex){
        // Null or empty input, and any string that Color.parseColor rejects, give opaque white.
        int ret = Color.parseColor("#FFFFFF");
        if(TextUtils.isEmpty(colorHex)){
            return ret;
        }
        try{
            // Every '#' is stripped and one is prepended, so 'AABBCC' and '#AABBCC' parse the same
            // way.
            colorHex = "#" + colorHex.replaceAll("#", "");
            ret = Color.parseColor(colorHex);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    @NonNull
    public TextSticker setText(@Nullable String text) {
        // Only the text and rectangles change here; textLayout keeps the old content until
        // layoutText runs.
        this.text = text;
        this.realBounds = new Rect(0, 0, getWidth(), getHeight());
        //文字位置矩阵
        this.textRect = new Rect(0, 0, getWidth(), getHeight());
        return this;
    }


    @Nullable
    public String getText() {
        return text;
    }


    @NonNull
    public TextSticker layoutText() {
        //尝试文字大小
        int textHeight = textRect.height();
        int textWidth = textRect.width();
        CharSequence _text = getText();
        // When the text is empty, either side of the box is not positive, or maxTextSize is not
        // positive, nothing is laid out and textLayout stays as it was.
        if (_text != null && _text.length() > 0 && textHeight > 0 && textWidth > 0 && maxTextSize > 0) {
            float currentTextSize = maxTextSize;
            int textRealHeight = measureLayoutHeight(_text, textWidth, currentTextSize);
            // Steps down 2 px at a time from the maximum until the wrapped height fits. Math.max
            // stops exactly at minTextSize, so the check below can use ==; with max 44 and min 12
            // the sizes tried are 44, 42, ... 12.
            while (textRealHeight > textHeight && currentTextSize > minTextSize) {
                currentTextSize = Math.max(currentTextSize - 2, minTextSize);
                textRealHeight = measureLayoutHeight(_text, textWidth, currentTextSize);
            }
            if (currentTextSize == minTextSize && textRealHeight > textHeight) {
                //到最小字号了还显示不下，截断并加省略号
                TextPaint paint = new TextPaint(textPaint);
                paint.setTextSize(currentTextSize);
                StaticLayout layout = new StaticLayout(_text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingAdd, false);
                if (layout.getLineCount() > 0) {
                    // The line at y = textHeight is the first that overflows; the line before it
                    // becomes the last one shown, and if no line precedes it nothing is cut.
                    int lastLine = layout.getLineForVertical(textHeight) - 1;
                    if (lastLine >= 0) {
                        int start = layout.getLineStart(lastLine);
                        int end = layout.getLineEnd(lastLine);
                        float lineWidth = layout.getLineWidth(lastLine);
                        float ellipseWidth = paint.measureText("…");
                        // Moves end back one character at a time until the rest of the line plus
                        // the ellipsis fits the box width.
                        while (textWidth < lineWidth + ellipseWidth) {
                            lineWidth = paint.measureText(_text.subSequence(start, --end + 1).toString());
                        }
                        // setText also rebuilds textRect for the shortened text, so the layout
                        // below takes its width from that rectangle.
                        setText(_text.subSequence(0, end) + "…");
                    }
                }
            }
            this.textPaint.setTextSize(currentTextSize);
            this.textLayout = new StaticLayout(this.text, this.textPaint, textRect.width(), alignment, lineSpacingMultiplier, lineSpacingAdd, true);
        }
        return this;
    }


    /**
     * Sets textPaint's size as a side effect, leaving it at the last size tried.
     */
    protected int measureLayoutHeight(@NonNull CharSequence text, int w, float size) {
        textPaint.setTextSize(size);
        return new StaticLayout(text, textPaint, w, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingAdd, true).getHeight();
    }

    /**
     * Converts spToPx
     */
    private float spToPx(float sp) {
        float px = sp * context.getResources().getDisplayMetrics().scaledDensity;
        return px;
    }


    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected Sticker newInstance() {
        // The copy receives only the color and the text, and then builds its own layout.
        TextSticker tSticker = new TextSticker(stickerView);
        tSticker.setTextColor(textColor);
        tSticker.setText(text);
        tSticker.layoutText();
        return tSticker;
    }

    void saveTo(ArtTextSticker sticker) {
        super.saveTo(sticker);
        // The color is saved as the original string, not as the parsed int.
        sticker.setText(text);
        sticker.setColor(textColor);
    }

    public void restoreFrom(ArtTextSticker sticker) {
        this.setTextColor(sticker.getColor());
        this.setText(sticker.getText());
        // Text is set before super.restoreFrom, and layoutText runs last, so the layout uses the
        // loaded state.
        super.restoreFrom(sticker);
        this.layoutText();
    }

    //文字编辑回调
    public interface OnStickerEditListener {
        void onTextEdit(TextSticker sticker);
    }

}
