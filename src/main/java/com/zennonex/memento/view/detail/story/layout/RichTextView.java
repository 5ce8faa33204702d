/*
 * A text view that renders HTML story text as spans with tappable links and applies the app's font
 * settings. Construction reads styled attributes, sets line spacing, colours and a 16dp text size,
 * then initView loads the chosen typeface and adds that font's size offset on top. renderText
 * converts HTML through HtmlConverter with a parser callback bound to this view. openLink hands a
 * URL to openInBrowser, which shows an app chooser. setTextSizeDiff resizes relative to the size
 * captured at init, not the current size.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.widget.editor.parser.HtmlConverter;

/**
 * Story View：富文本显示
 */

public class RichTextView extends AppCompatTextView {
    
    private Paint strokePaint;
    
    private int lineColor = 0;
    private int borderWidth = 0;
    private int paragraphSpacing = 0;

    private int highlightColor = 0;
    private int linkColor = 0;
    private boolean underlineLinks = true;
    private int indentSize = 0;
    private int imageSpacing = 0;

    /**
     * Pixel size captured in initView after the 16dp default is set but before the font offset is
     * added. setTextSizeDiff measures from here, so repeated calls replace each other instead of
     * adding up.
     */
    private float baseTextSize;
    private Rect bounds;
    
    public RichTextView(Context context) {
        super(context);
        
        initAttributes(context, null);
    }

    public RichTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
        initAttributes(context, attributeSet);
    }
    
    @SuppressWarnings("ResourceType")
    private void initAttributes(Context context, AttributeSet attrs) {
        //init attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichTextView);
        // Attributes are read by index into R.styleable.RichTextView, so the indices must follow
        // the styleable's declaration order. Indices 3 and 4 are not read.
        lineColor = a.getColor(0, 0xffe6e6e6);
        // Defaults given to getDimensionPixelSize are already in pixels, so 8 means 8px, not 8dp.
        borderWidth = a.getDimensionPixelSize(1, 8);
        paragraphSpacing = a.getDimensionPixelSize(2, 12);
        highlightColor = a.getColor(5, ResourceUtils.getColor2(R.color.text_red));
        underlineLinks = a.getBoolean(6, true);
        linkColor = a.getColor(7, 0);
        indentSize = a.getDimensionPixelSize(8, 0);
        imageSpacing = a.getDimensionPixelSize(9, 0);
        // Recycle only after the last read; any value read from the array after this point is
        // invalid.
        a.recycle();
    
        // Adds 12dp of extra space between lines and keeps the line-height multiplier at 1.0.
        this.setLineSpacing(DeviceUtils.dp2px(context, 12f), 1.0f);
        // The hint colour follows the night-theme setting at construction time only. The main text
        // colour is always the light-theme colour.
        this.setHintTextColor(SettingsStore.getInstance().isNightTheme() ? ResourceUtils.getColor2(R.color.night_text_hint_color) : ResourceUtils.getColor2(R.color.light_text_hint_color));
        this.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        this.setIncludeFontPadding(false);
        
        // Must run before initView, which reads this size back as baseTextSize.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(context, 16f));
        
        initView();
    }
    
    private void initView() {
        bounds = new Rect();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setColor(0x80F6F6F6);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setTextIsSelectable(true);
        this.setIncludeFontPadding(false);
        //设置自定义字体
        String mCurrentFont = SettingsStore.getInstance().getDataSortField();
        setTypeface(FontCache.loadTypeface(mCurrentFont));
        setLetterSpacing(FontCache.getLetterSpacing(mCurrentFont));
        baseTextSize = getTextSize();
        // Example: 16dp on a 3x screen gives a baseTextSize of 48px. A font offset of 2dp adds
        // 6px, so the final size is 54px.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + DeviceUtils.dp2px(getContext(), FontCache.getDiffTextSize(mCurrentFont) ) );
    }
    
    private String getFont() {
        return "fonts/SourceHanSerifCN-SemiBold.otf";
    }
    
    public void renderText(String text, int size, boolean fromEditor) {
        // Set on every render so the link spans in the converted text react to taps.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        // size and fromEditor are passed to the converter unchanged. The callback created here is
        // bound to this view.
        CharSequence htmlSpan = HtmlConverter.htmlToSpannableWithLinks(text, size, RichTextParserCallback.create(RichTextView.this), fromEditor);
        this.setText(htmlSpan);
    }
    
    final void openLink(String url) {
        openInBrowser(getContext(), url);
    }
    
    /**
     * textSize is a pixel offset added to baseTextSize, not an absolute size. Passing 0 restores
     * the plain 16dp size without the font's offset.
     */
    public void setTextSizeDiff(float textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + textSize);
    }
    
    /**
     * Opens the link with an app picked from a chooser.
     *
     * @param uri Link to open.
     */
    public static void openInBrowser(Context context, String uri) {
        // Any exception, for example when no app can handle the URI, is caught and printed. A bad
        // link therefore only logs and shows nothing.
        try {
            Uri webPage = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
            context.startActivity(Intent.createChooser(intent, "选择打开的应用"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
