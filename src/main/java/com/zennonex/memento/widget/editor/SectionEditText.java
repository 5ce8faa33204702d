/*
 * An EditText that keeps rich formatting as Android spans on its Editable and reports the
 * formatting at the caret to a SectionToolbarCallback. Each formatting command either wraps the
 * selection in spans, splitting older spans around it, or, with a collapsed caret, stores a
 * pending TextStyle that onTextChanged lays over the next typed text. Caret moves pass through
 * onSelectionChanged into refreshSpanState, which merges that pending style with the spans near
 * the caret to set toolbar state. The TextWatcher callbacks run in order: beforeTextChanged copies
 * the old text, onTextChanged records the changed range, and afterTextChanged runs the block and
 * alignment helpers over that range and pushes the old text onto a bounded undo list. Content is
 * loaded and saved as HTML, and the newline-separated lines act as the sections that alignment and
 * indent commands address.
 */
package com.zennonex.memento.widget.editor;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.editor.alignment.StyleStateReader;
import com.zennonex.memento.widget.editor.parser.CustomTagHandler;
import com.zennonex.memento.widget.editor.parser.HtmlConverter;
import com.zennonex.memento.widget.editor.parser.HtmlParser;
import com.zennonex.memento.widget.editor.parser.NullImageGetter;
import com.zennonex.memento.widget.editor.range.Range;
import com.zennonex.memento.widget.editor.range.RangeUtils;
import com.zennonex.memento.widget.editor.span.RichBulletSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view is its own TextWatcher, added on attach, and its own OnKeyListener, set in
 * initAttributes, so the text and key callbacks below run for every edit and key on this field.
 */
public class SectionEditText extends AppCompatEditText implements TextWatcher, View.OnKeyListener {

    /**
     * Matches one newline character; countNewlines and getEditSectionCount count its hits to turn
     * an offset into a line index.
     */
    private static Pattern NEWLINE_PATTERN = Pattern.compile("\n");
    /**
     * Set by onKey for the delete key and by onTextContextMenuItem for id 16908320; the next
     * onSelectionChanged reads style state from the text, skips the toolbar refresh and clears the
     * flag.
     */
    private boolean skipSelection;

    /**
     * Only stored here and returned by isFromUpdate.
     */
    public void setFromUpdate(boolean fromUpdate) {
        this.fromUpdate = fromUpdate;
    }

    public boolean isFromUpdate() {
        return this.fromUpdate;
    }

    /**
     * All toolbar state is pushed to this callback; while it is null refreshSpanState returns at
     * once, and isBulletActive and the align methods skip their own pushes.
     */
    public void setSpannableChangeListener(SectionToolbarCallback sectionToolbarCallback) {
        spanChangeListener = sectionToolbarCallback;
    }

    /**
     * True after a touch, an arrow key or a delete key and false after any text change; it decides
     * whether a collapsed selection change reads style from the text or discards the pending
     * style.
     */
    private boolean fromTouch;

    /**
     * The int argument is a caret offset. It picks a one-character window around it: with length
     * 5, offset 0 queries 0..1, offset 3 queries 2..3 (the character before the caret), and offset
     * 5 queries 5..5, which finds spans touching the end.
     */
    private void refreshSpanState(int text) {
        if (spanChangeListener == null) return;
        int length = getEditableText().length();
        int toPos = text;
        int cur = text;
        if (text == 0) {
            if (length > 0) {
                toPos = text + 1;
            }
        } else if (text <= length - 1) {
            cur = text - 1;
        }
        Editable editable = getEditableText();
        // All seven span kinds are gathered once over the same window, and each toolbar control is
        // then decided from them in turn.
        ForegroundColorSpan[] foregroundColorSpans = editable.getSpans(cur, toPos, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = editable.getSpans(cur, toPos, StyleSpan.class);
        UnderlineSpan[] underlineSpans = editable.getSpans(cur, toPos, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = editable.getSpans(cur, toPos, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(cur, toPos, AbsoluteSizeSpan.class);
        AlignmentSpan.Standard[] alignmentSpans = editable.getSpans(cur, toPos, AlignmentSpan.Standard.class);
        RichBulletSpan[] bulletSpans = editable.getSpans(cur, toPos, RichBulletSpan.class);
        // An enabled pending style with a non-transparent color wins. Otherwise the last color
        // span is used, and if the pending style has no color and no span matches, the pending
        // color is sent anyway.
        if (currentStyle.isEnabled() && currentStyle.getColor() != Color.TRANSPARENT) {
            spanChangeListener.setTitle(ResourceUtils.colorToHex(currentStyle.getColor()));
        } else if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
            ForegroundColorSpan foregroundColorSpan = foregroundColorSpans[foregroundColorSpans.length - 1];
            // A collapsed (zero-length) color span is reported as "-1" rather than its color.
            if (editable.getSpanStart(foregroundColorSpan) == editable.getSpanEnd(foregroundColorSpan)) {
                spanChangeListener.setTitle("-1");
            } else {
                spanChangeListener.setTitle(ResourceUtils.colorToHex(foregroundColorSpan.getForegroundColor()));
            }
        } else {
            spanChangeListener.setTitle(ResourceUtils.colorToHex(currentStyle.getColor()));
        }
        // The pending bold flag is three-way: toggleBold stores 1 for on and 2 for off, and any
        // other value lets the spans in the window decide.
        if (currentStyle.isEnabled()) {
            if (currentStyle.isBold()) {
                spanChangeListener.setMiuiStatusBarDark(true);
            } else {
                // Bold was explicitly switched off at this caret, so any bold span around it is
                // ignored.
                if (currentStyle.getBold() == 2) {
                    spanChangeListener.setMiuiStatusBarDark(false);
                } else {
                    if (styleSpans != null && styleSpans.length > 0) {
                        boolean hasBold = false;
                        for (StyleSpan styleSpan : styleSpans) {
                            if (styleSpan.getStyle() == Typeface.BOLD) {
                                hasBold = true;
                                break;
                            }
                        }
                        spanChangeListener.setMiuiStatusBarDark(hasBold);
                    } else {
                        spanChangeListener.setMiuiStatusBarDark(false);
                    }
                }
            }
            if (currentStyle.isItalic()) {
                spanChangeListener.setItalic(true);
            } else {
                if (currentStyle.getItalic() == 2) {
                    spanChangeListener.setItalic(false);
                } else {
                    if (styleSpans != null && styleSpans.length > 0) {
                        boolean hasItalic = false;
                        for (StyleSpan styleSpan : styleSpans) {
                            if (styleSpan.getStyle() == Typeface.ITALIC) {
                                hasItalic = true;
                                break;
                            }
                        }
                        spanChangeListener.setItalic(hasItalic);
                    } else {
                        spanChangeListener.setItalic(false);
                    }
                }
            }
        } else {
            // With no pending style, bold and italic come only from StyleSpans; a BOLD_ITALIC span
            // sets neither flag because each is matched by exact style.
            if (styleSpans != null && styleSpans.length > 0) {
                boolean hasBold = false;
                boolean hasItalic = false;
                for (StyleSpan styleSpan : styleSpans) {
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                        hasBold = true;
                    } else {
                        if (styleSpan.getStyle() == Typeface.ITALIC) {
                            hasItalic = true;
                        }
                    }
                }
                spanChangeListener.setMiuiStatusBarDark(hasBold);
                spanChangeListener.setItalic(hasItalic);
            } else {
                spanChangeListener.setMiuiStatusBarDark(false);
                spanChangeListener.setItalic(false);
            }
        }
        // The pending size is kept in pixels, so it is converted back to dp for the toolbar; a
        // size span is converted the same way.
        if (currentStyle.isEnabled() && currentStyle.getFontSize() != 0) {
            int fontSize = (int) DeviceUtils.px2dp(getContext(), currentStyle.getFontSize());
            spanChangeListener.setIndex(fontSize);
        } else {
            if (sizeSpans != null && sizeSpans.length > 0) {
                AbsoluteSizeSpan sizeSpan = sizeSpans[sizeSpans.length - 1];
                int dpFontSize = (int) DeviceUtils.px2dp(getContext(), sizeSpan.getSize());
                spanChangeListener.setIndex(dpFontSize);
            } else {
                // With no pending size and no size span, 16 is reported, matching the 16dp text
                // size set in initAttributes.
                spanChangeListener.setIndex(16);
            }
        }
        // Underline goes through setLocked with the same three-way rule as bold: 1 forces on, 2
        // forces off, anything else follows the spans.
        if (currentStyle.isEnabled()) {
            if (currentStyle.getUnderline() == 1) {
                spanChangeListener.setLocked(true);
            } else {
                if (currentStyle.getUnderline() == 2) {
                    spanChangeListener.setLocked(false);
                } else {
                    // Only the last underline span is checked, and a zero-length one counts as no
                    // underline.
                    spanChangeListener.setLocked(underlineSpans != null && underlineSpans.length > 0 && editable.getSpanStart(underlineSpans[underlineSpans.length - 1]) != editable.getSpanEnd(underlineSpans[underlineSpans.length - 1]));
                }
            }
        } else {
            spanChangeListener.setLocked(underlineSpans != null && underlineSpans.length > 0 && editable.getSpanStart(underlineSpans[underlineSpans.length - 1]) != editable.getSpanEnd(underlineSpans[underlineSpans.length - 1]));
        }
        // Strikethrough goes through setDraggable with the same 1/2/other rule and the same
        // zero-length check as underline.
        if (currentStyle.isEnabled()) {
            if (currentStyle.getStrikethrough() == 1) {
                spanChangeListener.setDraggable(true);
            } else {
                if (currentStyle.getStrikethrough() == 2) {
                    spanChangeListener.setDraggable(false);
                } else {
                    spanChangeListener.setDraggable(strikeSpans != null && strikeSpans.length > 0 && editable.getSpanStart(strikeSpans[strikeSpans.length - 1]) != editable.getSpanEnd(strikeSpans[strikeSpans.length - 1]));
                }
            }
        } else {
            spanChangeListener.setDraggable(strikeSpans != null && strikeSpans.length > 0 && editable.getSpanStart(strikeSpans[strikeSpans.length - 1]) != editable.getSpanEnd(strikeSpans[strikeSpans.length - 1]));
        }
        // Alignment is sent through setFontSize as 1 for centered, 2 for any other alignment span,
        // and 0 when the window has no alignment span; the align methods below push the same
        // codes.
        if (alignmentSpans != null && alignmentSpans.length > 0) {
            if (alignmentSpans[alignmentSpans.length - 1].getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                spanChangeListener.setFontSize(1);
            } else {
                spanChangeListener.setFontSize(2);
            }
        } else {
            spanChangeListener.setFontSize(0);
        }
        // Any RichBulletSpan in the window turns on setSortEnabled.
        if (bulletSpans != null && bulletSpans.length > 0) {
            spanChangeListener.setSortEnabled(true);
        } else {
            spanChangeListener.setSortEnabled(false);
        }
        // Indent state comes from bulletHelper.isIndented over the whole view, not from the span
        // window.
        if (bulletHelper != null && bulletHelper.isIndented(this)) {
            spanChangeListener.setDeleteEnabled(true);
        } else {
            spanChangeListener.setDeleteEnabled(false);
        }
    }

    /**
     * Every span of the five character kinds touching pos is removed and re-created in two pieces
     * split at pos. The new pieces use SPAN_EXCLUSIVE_INCLUSIVE, so text typed right at a piece's
     * end is absorbed into it. refreshAllSpans calls this with pos at the end of the text.
     */
    private void refreshSpansAt(int pos) {
        Editable editable = getEditableText();
        ForegroundColorSpan[] foregroundColorSpans = editable.getSpans(pos, pos, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = editable.getSpans(pos, pos, StyleSpan.class);
        UnderlineSpan[] underlineSpans = editable.getSpans(pos, pos, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = editable.getSpans(pos, pos, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(pos, pos, AbsoluteSizeSpan.class);
        if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
            reapplyColorSpans(editable, foregroundColorSpans, pos);
        }
        if (styleSpans != null && styleSpans.length > 0) {
            reapplyStyleSpans(editable, styleSpans, pos);
        }
        if (sizeSpans != null && sizeSpans.length > 0) {
            reapplySizeSpans(editable, sizeSpans, pos);
        }
        if (underlineSpans != null && underlineSpans.length > 0) {
            reapplyUnderlineSpans(editable, underlineSpans, pos);
        }
        if (strikeSpans != null && strikeSpans.length > 0) {
            reapplyStrikeSpans(editable, strikeSpans, pos);
        }
        // The toolbar is refreshed at the caret after the spans are rebuilt.
        refreshSpanState(getSelectionStart());
    }

    /**
     * Parent layout, cast in onAttachedToWindow; while it is null, touches are not handled and
     * onKey returns false.
     */
    private EditorLinearLayout editorLayout;
    /**
     * Pending style for a collapsed caret. It is created lazily in onSelectionChanged or
     * onTextChanged, and its enabled flag says whether it will be laid over the next typed text.
     */
    private TextStyle currentStyle;
    private SectionToolbarCallback spanChangeListener;

    private boolean fromUpdate = false;

    /**
     * All three constructors call initAttributes, so attribute reading, theming, the key listener
     * and the history check run the same way however the view is inflated.
     */
    public SectionEditText(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SectionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Filled from the SectionEditText styleable in initAttributes, which replaces these initial
     * values; for example historySize becomes 200 when the attribute is absent.
     */
    private int highlightColor = 0;
    private int paddingBottom = 0;
    private int paddingTop = 0;
    private boolean historyEnabled = true;
    private int historySize = 100;
    private int textRedColor = 0;

    private boolean undoEnabled = true;

    private int fillColor = 0;
    private int borderSize = 0;
    private int cornerSize = 0;
    /**
     * Last load flag passed to setHtml or loadText; onDraw passes it back when it rebuilds the
     * content.
     */
    private boolean fromLoad;
    /**
     * Copy of the text after the most recent recorded edit; redo shows it when stepping past the
     * last history entry.
     */
    private Editable lastSnapshot;

    /**
     * Reads attributes by styleable index 0 to 9 in a fixed order, then sets spacing, cursor,
     * colors, gravity, the key listener, text size and keyboard behaviour. The history check comes
     * last, so a bad historySize throws only after the rest is set.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.SectionEditText);
        // Index 0 is the highlight color with an opaque light gray default; 1 and 2 are bottom and
        // top padding in pixels; 3 and 4 turn history on and set its size.
        highlightColor = attr.getColor(0, 0xFFE6E6E6);
        paddingBottom = attr.getDimensionPixelSize(1, 8);
        paddingTop = attr.getDimensionPixelSize(2, 12);
        historyEnabled = attr.getBoolean(3, true);
        historySize = attr.getInt(4, 200);
        textRedColor = attr.getColor(5, ResourceUtils.getColor2(R.color.text_red));
        undoEnabled = attr.getBoolean(6, true);
        fillColor = attr.getColor(7, 0);
        borderSize = attr.getDimensionPixelSize(8, 0);
        cornerSize = attr.getDimensionPixelSize(9, 0);
        attr.recycle();
        // Adds 12dp of extra space between lines on top of the normal line height (multiplier
        // 1.0).
        setLineSpacing(DeviceUtils.dp2px(context, 12.0F), 1.0f);
        applyCursorDrawable();
        setHintTextColor(SettingsStore.getInstance().useNightTheme() ? ResourceUtils.getColor2(R.color.light_text_hint_color)
                : ResourceUtils.getColor2(R.color.light_text_hint_color));
        setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        setIncludeFontPadding(false);
        setGravity(Gravity.TOP);
        setBackgroundColor(0);
        applyCursorDrawable();
        // The night setting chooses the final text and hint colors, replacing the ones set a few
        // lines above.
        if (SettingsStore.getInstance().useNightTheme()) {
            setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
            setHintTextColor(ResourceUtils.getColor2(R.color.night_text_hint_color));
        } else {
            setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
            setHintTextColor(ResourceUtils.getColor2(R.color.light_text_hint_color));
        }
        // Routes hardware key events to onKey below.
        setOnKeyListener(this);
        // The size is set in raw pixels computed from 16dp, so it scales with screen density like
        // a dp size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(context, 16.0F));
        // When the setting says not to open the keyboard automatically, showing the soft keyboard
        // on focus is turned off.
        if (!SettingsStore.getInstance().isAutoOpenKeyboard()) {
            disableSoftInputOnFocus();
        }
        if (historyEnabled && historySize <= 0) {
            throw new IllegalArgumentException("historySize must > 0");
        }
    }

    // Keeps the system soft keyboard from showing when the field gains focus
    private void disableSoftInputOnFocus() {
        // A second switch, the static autoOpenKeyboard on EditorLinearLayout, can also keep the
        // keyboard behaviour as it is.
        if (!EditorLinearLayout.autoOpenKeyboard) {
            try {
                // The public EditText method is found and called through reflection; any failure
                // is only printed, and focus behaviour is then left unchanged.
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes TextView's private mCursorDrawableRes field through reflection to choose the caret
     * drawable; if the field cannot be reached the error is printed and the default caret stays.
     */
    private void applyCursorDrawable() {
        try {
            Field drawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            drawableField.setAccessible(true);

            // From Android P onward the light drawable is always used; below P the night setting
            // picks between night and light.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drawableField.set(this, R.drawable.bg_edit_cursor_light);
            } else {
                int cursorResId = SettingsStore.getInstance().useNightTheme() ?
                        R.drawable.bg_edit_cursor_night : R.drawable.bg_edit_cursor_light;
                drawableField.set(this, cursorResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If drawing throws, the content is rebuilt from its own HTML so that fresh spans replace the
     * ones the layout failed on, and the caret is put back.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            int start = getSelectionEnd();
            // With init set, afterTextChanged returns at once, so the rebuild records no history
            // and runs no block or alignment helpers.
            setInit(true);
            String html = getHtml();
            setHtml(html, 0, fromLoad);
            setInit(false);
            // The old caret offset is restored only if it still lies inside the rebuilt text.
            if (start < getEditableText().length()) {
                setSelection(start);
            }
        }
    }

    /**
     * Keeps the pending style in step with caret moves and pushes toolbar state, but only for a
     * collapsed selection; range selections are left to the formatting commands.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // After a delete key or the 16908320 menu action, the style state is read from the text at
        // the new selection without a toolbar refresh.
        if (skipSelection) {
            StyleStateReader.readStyleState(this, currentStyle, selStart, selEnd);
            skipSelection = false;
        } else {
            skipSelection = false;
            if (currentStyle == null) {
                currentStyle = new TextStyle();
            }
            // A collapsed caret placed by touch, arrow or delete reads the style around it; a move
            // caused by typing or code drops the pending style so it cannot carry over.
            if (selStart == selEnd) {
                if (fromTouch) {
                    StyleStateReader.readStyleState(this, currentStyle, selStart, selEnd);
                } else {
                    currentStyle.setEnabled(false);
                    currentStyle.reset();
                }
                refreshSpanState(selStart);
            }
        }
    }

    /**
     * Each touch marks the next selection change as user-driven and makes this field the current
     * one in its layout before normal handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        textChangedByUser = false;
        fromTouch = true;
        skipSelection = false;
        boolean result = false;
        // Without a parent layout the event is not passed to the superclass and false is returned,
        // so the field ignores touches.
        if (editorLayout != null) {
            editorLayout.setCurrentEditText(this);
            result = super.onTouchEvent(event);
        }
        return result;
    }


    /**
     * The parent must be an EditorLinearLayout, or the cast throws; the text watcher is added here
     * and removed on detach, so repeated attach and detach do not stack watchers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        editorLayout = (EditorLinearLayout) getParent();
        addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(this);
    }

    /**
     * After a command on a range, the toolbar is refreshed one character past the lower end of the
     * selection; for a selection of 3..7 that is refreshSpanState(4), whose window is 3..4.
     */
    private void advanceSelection() {
        int startPos = getSelectionStart();
        int endPos = getSelectionEnd();
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        int minPos = endPos;
        if (startPos <= endPos) {
            minPos = startPos;
        }
        refreshSpanState(minPos + 1);
    }

    /**
     * Returns the state the bold button should show. With a collapsed caret it only sets the
     * pending flag (1 on, 2 off) for the next typed text; with a range it adds or strips BOLD
     * spans over it.
     */
    public boolean toggleBold(boolean checked) {
        boolean isBold = checked;
        if (checked) {
            if (isSelectionEmpty()) {
                // A disabled pending style is reset before reuse, so flags left from an earlier
                // caret position do not come back.
                if (!currentStyle.isEnabled()) {
                    currentStyle.reset();
                }
                currentStyle.setEnabled(true);
                // The caret offset is stored in the pending style with its other flags.
                currentStyle.setIndent(getSelectionStart());
                currentStyle.setBold(1);
                refreshSpanState(getSelectionStart());
            } else {
                // A BOLD span is added over the range without removing bold spans already there.
                applyStyleSpan(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
                advanceSelection();
            }
        } else if (isSelectionEmpty()) {
            if (!currentStyle.isEnabled()) {
                currentStyle.reset();
            }
            currentStyle.setEnabled(true);
            currentStyle.setIndent(getSelectionStart());
            currentStyle.setBold(2);
            refreshSpanState(getSelectionStart());
            isBold = false;
        } else {
            removeStyleSpans(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
            advanceSelection();
            isBold = false;
        }
        return isBold;
    }

    /**
     * Same flow as toggleBold for ITALIC spans and the pending italic flag, with no return value.
     */
    public void toggleItalic(boolean checked) {
        if (checked) {
            if (isSelectionEmpty()) {
                if (!currentStyle.isEnabled()) {
                    currentStyle.reset();
                }
                currentStyle.setEnabled(true);
                currentStyle.setIndent(getSelectionStart());
                currentStyle.setItalic(1);
                refreshSpanState(getSelectionStart());
            } else {
                applyStyleSpan(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
                advanceSelection();
            }
        } else if (isSelectionEmpty()) {
            if (!currentStyle.isEnabled()) {
                currentStyle.reset();
            }
            currentStyle.setEnabled(true);
            currentStyle.setIndent(getSelectionStart());
            currentStyle.setItalic(2);
            refreshSpanState(getSelectionStart());
        } else {
            removeStyleSpans(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
            advanceSelection();
        }
    }

    /**
     * The size argument is in dp; both the pending style and the span store it converted to
     * pixels.
     */
    public void setFontSize(int fontSizePx) {
        if (isSelectionEmpty()) {
            if (!currentStyle.isEnabled()) {
                currentStyle.setEnabled(true);
                currentStyle.reset();
            }
            currentStyle.setIndent(getSelectionStart());
            currentStyle.setFontSize(DeviceUtils.dp2px(getContext(), fontSizePx));
            refreshSpanState(getSelectionStart());
            return;
        }
        applySizeSpan(fontSizePx);
        advanceSelection();
    }

    /**
     * Used by refreshSpansAt: each span is removed and re-created as up to two new spans, range
     * start to fromPos and fromPos to range end, each written only when RangeUtils.isInvalidRange
     * accepts it; size span 2..8 split at 5 becomes 2..5 and 5..8.
     */
    protected void reapplySizeSpans(Editable editable, AbsoluteSizeSpan[] sizeSpans, int fromPos) {
        List<Range> rangeList = new ArrayList<>();
        for (AbsoluteSizeSpan sizeSpan : sizeSpans) {
            rangeList.add(new Range(editable.getSpanStart(sizeSpan), editable.getSpanEnd(sizeSpan)));
            editable.removeSpan(sizeSpan);
        }
        int i = 0;
        for (Range range : rangeList) {
            AbsoluteSizeSpan sizeSpan = sizeSpans[i];
            if (!RangeUtils.isInvalidRange(range.getStart(), fromPos)) {
                getEditableText().setSpan(new AbsoluteSizeSpan(sizeSpan.getSize()), range.getStart(), fromPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!RangeUtils.isInvalidRange(fromPos, range.getEnd())) {
                getEditableText().setSpan(new AbsoluteSizeSpan(sizeSpan.getSize()), fromPos, range.getEnd(), Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
    }

    /**
     * Sets one size over the selection, replacing older sizes only inside it: a 20px span on 0..10
     * with selection 3..6 leaves 20px on 0..3 and 6..10 and puts the new size on 3..6.
     */
    protected void applySizeSpan(int fontSizePx) {
        int i;
        int startPos = getSelectionStart();
        int endPos = getSelectionEnd();
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        int minPos = startPos;
        int maxPos = endPos;
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        }
        Editable editable = getEditableText();
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(minPos, maxPos, AbsoluteSizeSpan.class);
        List<Range> rangeList = new ArrayList<>();
        for (AbsoluteSizeSpan sizeSpan : sizeSpans) {
            rangeList.add(new Range(editable.getSpanStart(sizeSpan), editable.getSpanEnd(sizeSpan)));
            editable.removeSpan(sizeSpan);
        }
        i = 0;
        for (Range range : rangeList) {
            AbsoluteSizeSpan sizeSpan = sizeSpans[i];
            // Only the parts of an old span that lie outside the selection are put back; parts
            // inside are dropped so sizes never overlap there.
            if (range.getStart() < minPos) {
                getEditableText().setSpan(new AbsoluteSizeSpan(sizeSpan.getSize()), range.getStart(), minPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (range.getEnd() > maxPos) {
                getEditableText().setSpan(new AbsoluteSizeSpan(sizeSpan.getSize()), maxPos, range.getEnd(), Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
        // The new size span covers exactly the normalized selection, with its end inclusive so
        // typing at the end keeps the size.
        getEditableText().setSpan(new AbsoluteSizeSpan(DeviceUtils.dp2px(getContext(), fontSizePx)), minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * With a collapsed caret the parsed color is stored in the pending style for the next typed
     * text; with a range it is applied as a span.
     */
    public void applyTextColor(String colorHex) {
        if (isSelectionEmpty()) {
            if (!currentStyle.isEnabled()) {
                currentStyle.reset();
            }
            currentStyle.setEnabled(true);
            currentStyle.setColor(ResourceUtils.parseColor(colorHex));
            currentStyle.setIndent(getSelectionStart());
            refreshSpanState(getSelectionStart());
            return;
        }
        applyColorSpan(colorHex);
        advanceSelection();
    }

    /**
     * Splits every given color span at fromPos into fresh spans of the same color, as
     * reapplySizeSpans does for sizes.
     */
    private void reapplyColorSpans(Editable editable, ForegroundColorSpan[] colorSpans, int fromPos) {
        int i = 0;
        List<Range> rangeList = new ArrayList<>();
        for (ForegroundColorSpan colorSpan : colorSpans) {
            rangeList.add(new Range(editable.getSpanStart(colorSpan), editable.getSpanEnd(colorSpan)));
            editable.removeSpan(colorSpan);
        }
        for (Range range : rangeList) {
            ForegroundColorSpan colorSpan = colorSpans[i];
            if (!RangeUtils.isInvalidRange(range.getStart(), fromPos)) {
                editable.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), range.getStart(), fromPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!RangeUtils.isInvalidRange(fromPos, range.getEnd())) {
                editable.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), fromPos, range.getEnd(), Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
    }

    /**
     * Recolors the selection: overlapping color spans are removed, their parts left and right of
     * the selection are put back with their old color, and one new span with the parsed color
     * covers the selection.
     */
    protected void applyColorSpan(String colorHex) {
        int minPos;
        int maxPos;
        int startSelection = getSelectionStart();
        int endSelection = getSelectionEnd();
        if (RangeUtils.hasNegative(startSelection, endSelection)) {
            return;
        }
        if (startSelection > endSelection) {
            minPos = endSelection;
            maxPos = startSelection;
        } else {
            minPos = startSelection;
            maxPos = endSelection;
        }
        Editable editable = getEditableText();
        ForegroundColorSpan[] spans = editable.getSpans(minPos, maxPos, ForegroundColorSpan.class);
        List<Range> rangeList = new ArrayList<>();
        final List<Range> ranges = rangeList;
        for (ForegroundColorSpan fg : spans) {
            Range range = new Range(editable.getSpanStart(fg), editable.getSpanEnd(fg));
            range.setState(fg.getForegroundColor());
            if (!ranges.contains(range)) {
                ranges.add(range);
            }
            editable.removeSpan(fg);
        }
        int i = 0;
        for (Range r : ranges) {
            ForegroundColorSpan span = spans[i];
            if (r.getStart() < minPos) {
                getEditableText().setSpan(new ForegroundColorSpan(span.getForegroundColor()), r.getStart(), minPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (r.getEnd() > maxPos) {
                getEditableText().setSpan(new ForegroundColorSpan(span.getForegroundColor()), maxPos, r.getEnd(), Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
        // The new color span spans the normalized selection with an inclusive end.
        getEditableText().setSpan(new ForegroundColorSpan(ResourceUtils.parseColor(colorHex)), minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Splits each given StyleSpan at fromPos into fresh spans of the same style, as the other
     * reapply methods do.
     */
    protected void reapplyStyleSpans(Editable editable, StyleSpan[] styleSpans, int fromPos) {
        List<Range> rangeList = new ArrayList<>();
        for (StyleSpan styleSpan : styleSpans) {
            rangeList.add(new Range(editable.getSpanStart(styleSpan), editable.getSpanEnd(styleSpan)));
            editable.removeSpan(styleSpan);
        }
        int i = 0;
        for (Range range : rangeList) {
            StyleSpan styleSpan = styleSpans[i];
            if (!RangeUtils.isInvalidRange(range.getStart(), fromPos)) {
                editable.setSpan(new StyleSpan(styleSpan.getStyle()), range.getStart(), fromPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!RangeUtils.isInvalidRange(fromPos, range.getEnd())) {
                editable.setSpan(new StyleSpan(styleSpan.getStyle()), fromPos, range.getEnd(), Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
    }

    /**
     * Accepts only the four Typeface style constants and silently ignores any other value; the two
     * offsets may come in either order.
     */
    protected void applyStyleSpan(int styleSpan, int startPos, int endPos) {
        int maxPos;
        int minPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        switch (styleSpan) {
            case Typeface.NORMAL:
            case Typeface.BOLD:
            case Typeface.ITALIC:
            case Typeface.BOLD_ITALIC:
                if (startPos > endPos) {
                    minPos = endPos;
                    maxPos = startPos;
                } else {
                    minPos = startPos;
                    maxPos = endPos;
                }
                StyleSpan span = new StyleSpan(styleSpan);
                getEditableText().setSpan(span, minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
                return;
            default:
                return;
        }
    }

    /**
     * Same effect as applyStyleSpan; removeStyleSpans calls this one to restore the parts of a
     * span that lie outside the cleared range.
     */
    protected void applyStyleSpanTo(int styleSpan, int startPos, int endPos) {
        int maxPos;
        int minPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        switch (styleSpan) {
            case Typeface.NORMAL:
            case Typeface.BOLD:
            case Typeface.ITALIC:
            case Typeface.BOLD_ITALIC:
                if (startPos > endPos) {
                    minPos = endPos;
                    maxPos = startPos;
                } else {
                    minPos = startPos;
                    maxPos = endPos;
                }
                getEditableText().setSpan(new StyleSpan(styleSpan), minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
                return;
            default:
                return;
        }
    }

    /**
     * Strips one style from a range: matching spans are removed whole, and their parts before and
     * after the range are re-added. Bold 0..10 cleared over 3..6 leaves bold on 0..3 and 6..10.
     */
    protected void removeStyleSpans(int styleSpan, int startPos, int endPos) {
        int maxPos;
        int minPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        switch (styleSpan) {
            case Typeface.NORMAL:
            case Typeface.BOLD:
            case Typeface.ITALIC:
            case Typeface.BOLD_ITALIC:
                if (startPos > endPos) {
                    minPos = endPos;
                    maxPos = startPos;
                } else {
                    minPos = startPos;
                    maxPos = endPos;
                }
                Editable editable = getEditableText();
                StyleSpan[] spans = editable.getSpans(minPos, maxPos, StyleSpan.class);
                List<Range> bolds = new ArrayList<>();
                for (StyleSpan bold : spans) {
                    // Match is by exact style, so clearing BOLD leaves BOLD_ITALIC spans
                    // untouched.
                    if (bold.getStyle() == styleSpan) {
                        bolds.add(new Range(editable.getSpanStart(bold), editable.getSpanEnd(bold)));
                        editable.removeSpan(bold);
                    }
                }
                // Only ranges that Range.isValid accepts are restored, and only the parts that
                // stick out past either end.
                for (Range range : bolds) {
                    if (range.isValid()) {
                        if (range.getStart() < minPos) {
                            applyStyleSpanTo(styleSpan, range.getStart(), minPos);
                        }
                        if (range.getEnd() > maxPos) {
                            applyStyleSpanTo(styleSpan, maxPos, range.getEnd());
                        }
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Tells whether every character of the range carries the given style. For a collapsed caret it
     * answers from the pending style or, failing that, the character just before the caret.
     */
    protected boolean isStyleFullySet(int spanStyle, int start, int end) {
        int max;
        int min;
        if (RangeUtils.hasNegative(start, end)) {
            return false;
        }
        switch (spanStyle) {
            case Typeface.NORMAL:
            case Typeface.BOLD:
            case Typeface.ITALIC:
            case Typeface.BOLD_ITALIC:
                if (start > end) {
                    min = end;
                    max = start;
                } else {
                    min = start;
                    max = end;
                }
                Editable editable = getEditableText();
                if (min == max) {
                    int len = editable.length();
                    // An enabled pending style, or empty text, decides bold and italic alone;
                    // other styles fall through to the span check.
                    if (currentStyle.isEnabled() || len == 0) {
                        if (spanStyle == Typeface.BOLD) {
                            return currentStyle.isBold();
                        } else if (spanStyle == Typeface.ITALIC) {
                            return currentStyle.isItalic();
                        }
                    }
                    // Spans touching the character before the caret decide; at offset 0 the window
                    // is -1..0.
                    StyleSpan[] spans = editable.getSpans(min - 1, min, StyleSpan.class);
                    if (spans == null || spans.length == 0) {
                        return false;
                    }
                    for (StyleSpan span : spans) {
                        if (span.getStyle() == spanStyle) {
                            return true;
                        }
                    }
                    return false;
                }
                // Each character carrying the style is appended, and the result equals the range
                // text only when none was skipped. For "abc" with bold on b only, "b" is compared
                // with "abc", giving false.
                StringBuilder spanBuilder = new StringBuilder();
                for (int i = min; i < max; i++) {
                    StyleSpan[] spans = editable.getSpans(i, i + 1, StyleSpan.class);
                    for (StyleSpan span : spans) {
                        if (span.getStyle() == spanStyle) {
                            spanBuilder.append(editable.subSequence(i, i + 1).toString());
                            break;
                        }
                    }
                }
                return editable.subSequence(min, max).toString().equals(spanBuilder.toString());
            default:
                return false;
        }
    }

    /**
     * Same flow as toggleBold for UnderlineSpans and the pending underline flag.
     */
    public void toggleUnderline(boolean checked) {
        if (checked) {
            if (isSelectionEmpty()) {
                if (!currentStyle.isEnabled()) {
                    currentStyle.reset();
                }
                currentStyle.setEnabled(true);
                currentStyle.setIndent(getSelectionStart());
                currentStyle.setUnderline(1);
                refreshSpanState(getSelectionStart());
            } else {
                applyUnderline(getSelectionStart(), getSelectionEnd());
                advanceSelection();
            }
        } else if (isSelectionEmpty()) {
            if (!currentStyle.isEnabled()) {
                currentStyle.reset();
            }
            currentStyle.setEnabled(true);
            currentStyle.setIndent(getSelectionStart());
            currentStyle.setUnderline(2);
            refreshSpanState(getSelectionStart());
        } else {
            removeUnderline(getSelectionStart(), getSelectionEnd());
            advanceSelection();
        }
    }

    private boolean isSelectionEmpty() {
        return getSelectionStart() == getSelectionEnd();
    }

    /**
     * Splits each given underline span at fromPos, reusing the original span object rather than
     * creating new ones; entries that Range.isValid rejects are dropped.
     */
    protected void reapplyUnderlineSpans(Editable editable, UnderlineSpan[] underlineSpans, int fromPos) {
        List<Range> rangeList = new ArrayList<>();
        for (UnderlineSpan underlineSpan : underlineSpans) {
            rangeList.add(new Range(editable.getSpanStart(underlineSpan), editable.getSpanEnd(underlineSpan)));
            editable.removeSpan(underlineSpan);
        }
        int i = 0;
        for (Range range : rangeList) {
            if (range.isValid()) {
                UnderlineSpan underlineSpan = underlineSpans[i];
                if (!RangeUtils.isInvalidRange(range.getStart(), fromPos)) {
                    editable.setSpan(underlineSpan, range.getStart(), fromPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (!RangeUtils.isInvalidRange(fromPos, range.getEnd())) {
                    editable.setSpan(underlineSpan, fromPos, range.getEnd(), Editable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            i++;
        }
    }

    /**
     * Adds one underline span over the normalized range without merging with existing ones.
     */
    protected void applyUnderline(int startPos, int endPos) {
        int minPos;
        int maxPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        UnderlineSpan underlineSpan = new UnderlineSpan();
        getEditableText().setSpan(underlineSpan, minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Same as applyUnderline; removeUnderline uses it to restore the parts outside the cleared
     * range.
     */
    protected void applyUnderlineTo(int startPos, int endPos) {
        int maxPos;
        int minPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        getEditableText().setSpan(new UnderlineSpan(), minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Clears underline from a range: spans touching it are removed and their parts before and
     * after are re-added, like removeStyleSpans.
     */
    protected void removeUnderline(int startPos, int endPos) {
        int maxPos;
        int minPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        Editable editable = getEditableText();
        UnderlineSpan[] underlineSpans = editable.getSpans(minPos, maxPos, UnderlineSpan.class);
        List<Range> rangeList = new ArrayList<>();
        for (UnderlineSpan underlineSpan : underlineSpans) {
            rangeList.add(new Range(editable.getSpanStart(underlineSpan), editable.getSpanEnd(underlineSpan)));
            editable.removeSpan(underlineSpan);
        }
        for (Range range : rangeList) {
            if (range.isValid()) {
                if (range.getStart() < minPos) {
                    applyUnderlineTo(range.getStart(), minPos);
                }
                if (range.getEnd() > maxPos) {
                    applyUnderlineTo(maxPos, range.getEnd());
                }
            }
        }
    }

    /**
     * For a range, true only when every character carries some color span. For a caret, true only
     * when color spans sit on both neighbouring characters, so a caret at offset 0 or at the end
     * gives false.
     */
    protected boolean isColorActive(int startPos, int endPos) {
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return false;
        }
        boolean result = true;
        int min = startPos <= endPos ? startPos : endPos;
        int max = startPos > endPos ? startPos : endPos;
        if (min == max) {
            if (min - 1 < 0 || min + 1 > getEditableText().length()) {
                return false;
            }
            ForegroundColorSpan[] leftSpans = getEditableText().getSpans(min - 1, min, ForegroundColorSpan.class);
            ForegroundColorSpan[] rightSpans = getEditableText().getSpans(min, min + 1, ForegroundColorSpan.class);
            if (leftSpans.length <= 0 || rightSpans.length <= 0) {
                return false;
            }
            return true;
        }
        // Builds the colored characters and compares them with the range text; any uncolored
        // character makes the strings differ in length.
        StringBuilder spanBuilder = new StringBuilder();
        for (int i = min; i < max; i++) {
            if (getEditableText().getSpans(i, i + 1, ForegroundColorSpan.class).length > 0) {
                spanBuilder.append(getEditableText().subSequence(i, i + 1).toString());
            }
        }
        if (!getEditableText().subSequence(min, max).toString().equals(spanBuilder.toString())) {
            result = false;
        }
        return result;
    }

    /**
     * Checks underline over every character of a range; for a caret it uses the pending style or
     * the character before the caret.
     */
    protected boolean isUnderlineActive(int startPos, int endPos) {
        int maxPos;
        int minPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return false;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        Editable editable = getEditableText();
        if (minPos == maxPos) {
            int len = editable.length();
            // An enabled pending style, or empty text, decides alone.
            if (currentStyle.isEnabled() || len == 0) {
                return currentStyle.isUnderlined();
            }
            // Only non-empty underline spans count, so a zero-length span left at the caret reads
            // as off.
            UnderlineSpan[] underlineSpans = editable.getSpans(minPos - 1, minPos, UnderlineSpan.class);
            if (underlineSpans == null || underlineSpans.length == 0) {
                return false;
            }
            for (UnderlineSpan underlineSpan : underlineSpans) {
                int spanStart = editable.getSpanStart(underlineSpan);
                if (editable.getSpanEnd(underlineSpan) != spanStart) {
                    return true;
                }
            }
            return false;
        }
        StringBuilder spanBuilder = new StringBuilder();
        for (int i = minPos; i < maxPos; i++) {
            if (editable.getSpans(i, i + 1, UnderlineSpan.class).length > 0) {
                spanBuilder.append(editable.subSequence(i, i + 1).toString());
            }
        }
        return editable.subSequence(minPos, maxPos).toString().equals(spanBuilder.toString());
    }

    /**
     * Same flow as toggleBold for StrikethroughSpans and the pending strikethrough flag.
     */
    public void toggleStrikethrough(boolean checked) {
        if (checked) {
            if (isSelectionEmpty()) {
                if (!currentStyle.isEnabled()) {
                    currentStyle.reset();
                }
                currentStyle.setEnabled(true);
                currentStyle.setIndent(getSelectionStart());
                currentStyle.setStrikethrough(1);
                refreshSpanState(getSelectionStart());
            } else {
                applyStrikethrough(getSelectionStart(), getSelectionEnd());
                advanceSelection();
            }
        } else if (isSelectionEmpty()) {
            if (!currentStyle.isEnabled()) {
                currentStyle.reset();
            }
            currentStyle.setEnabled(true);
            currentStyle.setIndent(getSelectionStart());
            currentStyle.setStrikethrough(2);
            refreshSpanState(getSelectionStart());
        } else {
            removeStrikethrough(getSelectionStart(), getSelectionEnd());
            advanceSelection();
        }
    }

    /**
     * Splits each given strikethrough span at fromPos, creating one new span per range that is set
     * on the left part and then on the right part.
     */
    protected void reapplyStrikeSpans(Editable editable, StrikethroughSpan[] strikeSpans, int fromPos) {
        List<Range> rangeList = new ArrayList<>();
        for (StrikethroughSpan strikeSpan : strikeSpans) {
            rangeList.add(new Range(editable.getSpanStart(strikeSpan), editable.getSpanEnd(strikeSpan)));
            editable.removeSpan(strikeSpan);
        }
        for (Range range : rangeList) {
            if (range.isValid()) {
                StrikethroughSpan strikeSpan = new StrikethroughSpan();
                if (!RangeUtils.isInvalidRange(range.getStart(), fromPos)) {
                    editable.setSpan(strikeSpan, range.getStart(), fromPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (!RangeUtils.isInvalidRange(fromPos, range.getEnd())) {
                    editable.setSpan(strikeSpan, fromPos, range.getEnd(), Editable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Adds one strikethrough span over the normalized range.
     */
    protected void applyStrikethrough(int startPos, int endPos) {
        int minPos;
        int maxPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        StrikethroughSpan strikeSpan = new StrikethroughSpan();
        getEditableText().setSpan(strikeSpan, minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Same effect as applyStrikethrough; removeStrikethrough uses this one to restore the parts
     * outside the cleared range.
     */
    protected void applyStrikeThrough(int startPos, int endPos) {
        int minPos;
        int maxPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        StrikethroughSpan strikeSpan = new StrikethroughSpan();
        getEditableText().setSpan(strikeSpan, minPos, maxPos, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Clears strikethrough from a range by removing touching spans and re-adding their outside
     * parts.
     */
    protected void removeStrikethrough(int startPos, int endPos) {
        int minPos;
        int maxPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        Editable editable = getEditableText();
        StrikethroughSpan[] strikeSpans = editable.getSpans(minPos, maxPos, StrikethroughSpan.class);
        List<Range> rangeList = new ArrayList<>();
        for (StrikethroughSpan strikeSpan : strikeSpans) {
            rangeList.add(new Range(editable.getSpanStart(strikeSpan), editable.getSpanEnd(strikeSpan)));
            editable.removeSpan(strikeSpan);
        }
        for (Range range : rangeList) {
            if (range.isValid()) {
                // The left part is checked only through RangeUtils.isInvalidRange, while the right
                // part also needs the span to end past the range.
                if (!RangeUtils.isInvalidRange(range.getStart(), minPos)) {
                    applyStrikeThrough(range.getStart(), minPos);
                }
                if (range.getEnd() > maxPos && !RangeUtils.isInvalidRange(maxPos, range.getEnd())) {
                    applyStrikeThrough(maxPos, range.getEnd());
                }
            }
        }
    }

    /**
     * Same range rule as isUnderlineActive, but for a caret without pending style it looks at
     * spans touching the caret offset itself, not the character before it.
     */
    protected boolean isStrikethroughActive(int startPos, int endPos) {
        int maxPos;
        int minPos;
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return false;
        }
        if (startPos > endPos) {
            minPos = endPos;
            maxPos = startPos;
        } else {
            minPos = startPos;
            maxPos = endPos;
        }
        Editable editable = getEditableText();
        if (minPos == maxPos) {
            int len = editable.length();
            if (currentStyle.isEnabled() || len == 0) {
                return currentStyle.isStrikethrough();
            }
            StrikethroughSpan[] strikeSpans = editable.getSpans(minPos, maxPos, StrikethroughSpan.class);
            if (strikeSpans == null || strikeSpans.length == 0) {
                return false;
            }
            for (StrikethroughSpan strikeSpan : strikeSpans) {
                int spanStart = editable.getSpanStart(strikeSpan);
                if (editable.getSpanEnd(strikeSpan) != spanStart) {
                    return true;
                }
            }
            return false;
        }
        StringBuilder spanBuilder = new StringBuilder();
        for (int i = minPos; i < maxPos; i++) {
            if (editable.getSpans(i, i + 1, StrikethroughSpan.class).length > 0) {
                spanBuilder.append(editable.subSequence(i, i + 1).toString());
            }
        }
        return editable.subSequence(minPos, maxPos).toString().equals(spanBuilder.toString());
    }

    /**
     * True when any BulletSpan overlaps the caret's line, from getSectionStart to getSectionEnd.
     */
    protected boolean hasBulletInSection() {
        int start = getSectionStart();
        int end = getSectionEnd();
        Editable editable = getEditableText();
        BulletSpan[] bulletSpans = editable.getSpans(start, end, BulletSpan.class);
        if (bulletSpans == null || bulletSpans.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Despite returning state, this toggles indentation through bulletHelper: once for a caret or
     * a range within one line, or once per line from the first to the last line the range touches.
     */
    public boolean isBulletActive() {
        boolean z = false;
        int startPos = getSelectionStart();
        int endPos = getSelectionEnd();
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return false;
        }
        if (startPos > endPos) {
            int temp = startPos;
            startPos = endPos;
            endPos = temp;
        }
        if (startPos == endPos) {
            z = bulletHelper.toggleIndent(this);
        } else {
            int startIndex = getSectionIndexAt(startPos);
            int endIndex = getSectionIndexAt(endPos);
            if (startIndex == endIndex) {
                z = bulletHelper.toggleIndent(this);
            } else {
                // For a multi-line range, the value pushed and returned is the one from the last
                // line.
                for (int i = startIndex; i <= endIndex; i++) {
                    z = bulletHelper.toggleIndentAt(this, i);
                }
            }
        }
        if (spanChangeListener != null) {
            spanChangeListener.setDeleteEnabled(z);
        }
        return z;
    }

    /**
     * Applies left alignment through boldHelper (removeNormal for the caret's line, removeNormalAt
     * for each line of a multi-line range), then pushes code 0 through setFontSize.
     */
    public void applyAlignLeft() {
        int startPos = getSelectionStart();
        int endPos = getSelectionEnd();
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            int temp = startPos;
            startPos = endPos;
            endPos = temp;
        }
        if (startPos == endPos) {
            boldHelper.removeNormal(this);
        } else {
            int startIndex = getSectionIndexAt(startPos);
            int endIndex = getSectionIndexAt(endPos);
            if (startIndex == endIndex) {
                boldHelper.removeNormal(this);
            } else {
                for (int i = startIndex; i <= endIndex; i++) {
                    boldHelper.removeNormalAt(this, i);
                }
            }
        }
        if (spanChangeListener != null) {
            spanChangeListener.setFontSize(0);
        }
    }

    /**
     * Same line logic through italicHelper's removeCenter methods, then pushes code 1.
     */
    public void applyAlignCenter() {
        int startPos = getSelectionStart();
        int endPos = getSelectionEnd();
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            int temp = startPos;
            startPos = endPos;
            endPos = temp;
        }
        if (startPos == endPos) {
            italicHelper.removeCenter(this);
        } else {
            int startIndex = getSectionIndexAt(startPos);
            int endIndex = getSectionIndexAt(endPos);
            if (startIndex == endIndex) {
                italicHelper.removeCenter(this);
            } else {
                for (int i = startIndex; i <= endIndex; i++) {
                    italicHelper.removeCenterAt(this, i);
                }
            }
        }
        if (spanChangeListener != null) {
            spanChangeListener.setFontSize(1);
        }
    }

    /**
     * Same line logic through underlineHelper's clearAlignment methods, then pushes code 2.
     */
    public void applyAlignRight() {
        int startPos = getSelectionStart();
        int endPos = getSelectionEnd();
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return;
        }
        if (startPos > endPos) {
            int temp = startPos;
            startPos = endPos;
            endPos = temp;
        }
        if (startPos == endPos) {
            underlineHelper.clearAlignment(this);
        } else {
            int startIndex = getSectionIndexAt(startPos);
            int endIndex = getSectionIndexAt(endPos);
            if (startIndex == endIndex) {
                underlineHelper.clearAlignment(this);
            } else {
                for (int i = startIndex; i <= endIndex; i++) {
                    underlineHelper.clearAlignmentAt(this, i);
                }
            }
        }
        if (spanChangeListener != null) {
            spanChangeListener.setFontSize(2);
        }
    }

    /**
     * Helper instances that receive this view and act on its text: bulletHelper handles indents,
     * the next three handle the three alignments, and afterTextChanged also runs the indent and
     * alignment ones over each edit.
     */
    private com.zennonex.memento.widget.editor.alignment.BulletIndent quoteHelper = new com.zennonex.memento.widget.editor.alignment.BulletIndent();
    private com.zennonex.memento.widget.editor.alignment.TextIndent bulletHelper = new com.zennonex.memento.widget.editor.alignment.TextIndent();
    private com.zennonex.memento.widget.editor.alignment.NormalAlignEditor boldHelper = new com.zennonex.memento.widget.editor.alignment.NormalAlignEditor();
    private com.zennonex.memento.widget.editor.alignment.CenterAlignEditor italicHelper = new com.zennonex.memento.widget.editor.alignment.CenterAlignEditor();
    private com.zennonex.memento.widget.editor.alignment.AlignmentFormatter underlineHelper = new com.zennonex.memento.widget.editor.alignment.AlignmentFormatter();
    private com.zennonex.memento.widget.editor.alignment.QuoteFormatter strikeHelper = new com.zennonex.memento.widget.editor.alignment.QuoteFormatter();

    /**
     * Only stored here.
     */
    public void setMergeDelete(boolean mergeDelete) {
        this.mergeDelete = mergeDelete;
    }

    private boolean mergeDelete;

    /**
     * True when every non-empty line that contains the selection, or lies fully inside it, has a
     * QuoteSpan; when no line qualifies it is also true.
     */
    protected boolean isSelectionQuoted() {
        boolean isQuoted = false;
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");
        List<Integer> lineNumbers = new ArrayList<>();
        for (int i2 = 0; i2 < lines.length; i2++) {
            int currentPos = 0;
            for (int j = 0; j < i2; j++) {
                currentPos = currentPos + lines[j].length() + 1;
            }
            int lineStart = currentPos;
            int lineEnd = lineStart + lines[i2].length();
            // Empty lines are skipped, since they have no characters to carry a QuoteSpan.
            if (lineStart < lineEnd) {
                if (lineStart <= getSelectionStart() && getSelectionEnd() <= lineEnd) {
                    lineNumbers.add(Integer.valueOf(i2));
                } else if (getSelectionStart() <= lineStart && lineEnd <= getSelectionEnd()) {
                    lineNumbers.add(Integer.valueOf(i2));
                }
            }
        }
        for (Integer integer : lineNumbers) {
            if (!isLineQuoted(integer.intValue())) {
                return isQuoted;
            }
        }
        return true;
    }

    /**
     * Finds the line's start and end offsets the same way and checks for a QuoteSpan over them; an
     * index outside the lines, or an empty line, gives false.
     */
    protected boolean isLineQuoted(int lineNumber) {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");
        if (lineNumber < 0 || lineNumber >= lines.length) {
            return false;
        }
        int currentPos = 0;
        for (int i = 0; i < lineNumber; i++) {
            currentPos = currentPos + lines[i].length() + 1;
        }
        int lineStart = currentPos;
        int lineEnd = lineStart + lines[lineNumber].length();
        if (lineStart < lineEnd) {
            QuoteSpan[] quoteSpans = getEditableText().getSpans(lineStart, lineEnd, QuoteSpan.class);
            if (quoteSpans.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isColorActive for URLSpans, except that a reversed selection (start after end)
     * gives false instead of being swapped.
     */
    protected boolean isLinkActive(int startPos, int endPos) {
        if (RangeUtils.hasNegative(startPos, endPos)) {
            return false;
        }
        if (startPos > endPos) {
            return false;
        }
        if (startPos == endPos) {
            if (startPos - 1 < 0 || startPos + 1 > getEditableText().length()) {
                return false;
            }
            URLSpan[] leftSpans = getEditableText().getSpans(startPos - 1, startPos, URLSpan.class);
            URLSpan[] rightSpans = getEditableText().getSpans(startPos, startPos + 1, URLSpan.class);
            if (leftSpans.length <= 0 || rightSpans.length <= 0) {
                return false;
            }
            return true;
        }
        StringBuilder spanBuilder = new StringBuilder();
        for (int i = startPos; i < endPos; i++) {
            if (getEditableText().getSpans(i, i + 1, URLSpan.class).length > 0) {
                spanBuilder.append(getEditableText().subSequence(i, i + 1).toString());
            }
        }
        return getEditableText().subSequence(startPos, endPos).toString().equals(spanBuilder.toString());
    }

    /**
     * Range of newly inserted text from the last onTextChanged: typing one character at 4 gives
     * 4..5, and a pure deletion gives start equal to end.
     */
    private int changeStart = 0;

    private int changeEnd = 0;

    /**
     * The copy taken here is what afterTextChanged pushes onto the history, so each entry holds
     * the text as it was before an edit.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!historyEnabled || restoring) {
            return;
        }
        lastText = new SpannableStringBuilder(s);
    }

    /**
     * Runs before afterTextChanged, so the values sent to stateListener reflect the history as it
     * stood before this edit.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeStart = start;
        changeEnd = start + count;
        if (currentStyle == null) {
            currentStyle = new TextStyle();
        }
        // A pending caret style is applied to the freshly typed text
        if (currentStyle.isEnabled() && !restoring) {
            currentStyle.setEnabled(false);
            currentStyle.applySpans(getEditableText(), start, start + count);
        }
        // Any text change ends the touch-driven state, so the next collapsed selection change
        // drops the pending style instead of reading one.
        textChangedByUser = true;
        fromTouch = false;
        if (lengthListener != null) {
            lengthListener.onLengthChanged(getEditableText().length());
        }
        // The undo state is pushed through onBoldStateChange and the inverse of redo through
        // onItalicStateChange.
        if (stateListener == null) return;
        stateListener.onBoldStateChange(canUndo());
        stateListener.onItalicStateChange(!canRedo());
    }

    /**
     * When true, afterTextChanged skips BlockStyle and the helper updates but still records
     * history.
     */
    public void setEditDelete(boolean editDelete) {
        this.editDelete = editDelete;
    }

    private boolean editDelete = false;

    /**
     * When true, afterTextChanged returns at once: no helpers and no history entry.
     */
    public void setInit(boolean init) {
        this.initialized = init;
    }

    private boolean initialized = false;

    /**
     * historyList holds pre-edit copies oldest first; historyIndex points one past the entry undo
     * would show next.
     */
    private List<Editable> historyList = new LinkedList<>();
    private boolean restoring = false;
    private SpannableStringBuilder lastText;
    private int historyIndex = 0;

    /**
     * Runs the block and alignment helpers over the range recorded by onTextChanged, then records
     * history; with history turned off neither runs.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (initialized) {
            return;
        }
        if (historyEnabled) {
            if (restoring) {
                return;
            }
            // Each helper group sits in its own try block, so a failure in
            // BlockStyle.onTextDeleted does not stop the style and alignment updates, and neither
            // stops history.
            if (!editDelete) {
                try {
                    com.zennonex.memento.widget.editor.alignment.BlockStyle.onTextDeleted(this, getEditableText(), changeStart, changeEnd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    com.zennonex.memento.widget.editor.alignment.BlockStyle.removeStyles(this, getEditableText(), changeStart, changeEnd);
                    bulletHelper.indentRange(this, s, changeStart, changeEnd);
                    boldHelper.updateNormalAlignment(this, s, changeStart, changeEnd);
                    italicHelper.updateCenterAlignment(this, s, changeStart, changeEnd);
                    underlineHelper.applyAlignment(this, s, changeStart, changeEnd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The post-edit snapshot is kept even when the text did not change, so redo always
            // returns to the newest state.
            lastSnapshot = new SpannableStringBuilder(s);
            // A change that leaves the plain text equal, such as a span-only change, adds no
            // history entry.
            if (s != null && s.toString().equals(lastText.toString())) {
                return;
            }
            // The list is capped at historySize by dropping the oldest entry. With historySize
            // 200, the 201st push removes entry 0 first.
            // Entries past the index, left by undo, are dropped before the new one is added.
            while (historyList.size() > historyIndex) {
                historyList.remove(historyList.size() - 1);
            }
            if (historyList.size() >= historySize) {
                historyList.remove(0);
            }
            // The pre-edit copy from beforeTextChanged is pushed and the index set to the new
            // size, which ends any redo chain.
            historyList.add(lastText);
            historyIndex = historyList.size();
        }
    }

    /**
     * Set false by a touch and true by text changes and delete keys.
     */
    private boolean textChangedByUser;

    /**
     * Only the delete key gets special handling; returning false lets the default key handling
     * run, returning true swallows the event.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (editorLayout == null) {
            return false;
        }

        // Arrow keys mark the coming selection change as user-driven so it reads style from the
        // text.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            fromTouch = true;
            return false;
        }

        if (keyCode != KeyEvent.KEYCODE_DEL) {
            return false;
        }

        fromTouch = true;
        textChangedByUser = true;

        // On an empty field a delete key down asks the layout to attach this field, and false
        // still lets default handling run.
        if (getLength() == 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                editorLayout.attachEditText(this);
            }
            return handled;
        }

        // 连删保护（只给删除键用）
        int length = getEditableText().length();
        long now = System.currentTimeMillis();

        // Deletes in long text are throttled by the gap since the last accepted event, key up or
        // down alike: above 2500 characters gaps under 100ms are swallowed, above 1500 under 50ms,
        // above 1000 under 20ms. At 2000 characters a delete 30ms after the last is dropped.
        if (length > 1000) {
            if (length > 2500 && now - lastKeyTime < 100) handled = true;
            else if (length > 1500 && now - lastKeyTime < 50) handled = true;
            else if (now - lastKeyTime < 20) handled = true;
        }

        if (handled) return true;
        // Only accepted events move the timestamp, so a held key keeps being measured against the
        // last one let through.
        lastKeyTime = now;

        // The selection change this delete causes will read style state without a toolbar refresh.
        skipSelection = true;
        return false;
    }

    /**
     * Starts at construction time, so a delete soon after creation on long text can already be
     * throttled.
     */
    private long lastKeyTime = System.currentTimeMillis();


    /**
     * For id 16908322 the first clip item is coerced to plain text, trimmed and written over the
     * selection, so clip formatting is not kept; other ids take the normal path.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == 16908322) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return super.onTextContextMenuItem(id);
            }
            if (cm.hasPrimaryClip()) {
                ClipData clip = cm.getPrimaryClip();
                if (clip == null) {
                    return super.onTextContextMenuItem(id);
                }
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    String text = item.coerceToText(getContext()).toString().trim();
                    int startPos = getSelectionStart();
                    int endPos = getSelectionEnd();
                    Editable editable = getText();
                    if (RangeUtils.hasNegative(startPos, endPos) || editable == null) {
                        return false;
                    }
                    // After this swap maxPos holds the lower offset and minPos the higher, so
                    // replace runs from the front of the selection to its back.
                    int minPos = startPos;
                    int maxPos = endPos;
                    if (startPos <= endPos) {
                        minPos = endPos;
                        maxPos = startPos;
                    }
                    if (maxPos == minPos) {
                        editable.insert(maxPos, text);
                        return true;
                    }
                    editable.replace(maxPos, minPos, text);
                    return true;
                }
            }
        }
        // For id 16908320 the coming selection change is marked to skip the toolbar refresh before
        // normal handling runs.
        if (id == 16908320) {
            skipSelection = true;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Told the new length on every text change.
     */
    LengthListener lengthListener;

    /**
     * Steps the index back and shows that entry with the caret at the end; restoring stops the
     * watcher from recording the restore or applying the pending style.
     */
    public void undo() {
        if (canUndo()) {
            restoring = true;
            historyIndex--;
            setText(historyList.get(historyIndex));
            setSelection(getEditableText().length());
            restoring = false;
        }
    }

    /**
     * After three edits the list is [s0, s1, s2], the index is 3 and lastSnapshot is s3. Undo
     * shows s2 at index 2; redo then sees index 2 as the last entry and shows s3 with the index at
     * 3. Two undos reach s1, and redo from there moves to s2.
     */
    public void redo() {
        if (canRedo()) {
            restoring = true;
            if (historyIndex >= historyList.size() - 1) {
                historyIndex = historyList.size();
                setText(lastSnapshot);
            } else {
                historyIndex++;
                setText(historyList.get(historyIndex));
            }
            setSelection(getEditableText().length());
            restoring = false;
        }
    }

    /**
     * Redo is possible while the index is before the last entry, or at or past it once a snapshot
     * exists; it is never possible mid-restore or with an empty list.
     */
    public boolean canRedo() {
        return historyEnabled && historySize > 0 && historyList.size() > 0 && !restoring && (historyIndex < historyList.size() - 1
                || (historyIndex >= historyList.size() - 1 && lastSnapshot != null));
    }

    /**
     * Undo needs at least one entry before the index; right after a push the index equals the list
     * size, so the newest entry is shown first.
     */
    public boolean canUndo() {
        return historyEnabled && historySize > 0 && !restoring && historyList.size() > 0 && historyIndex > 0;
    }

    /**
     * Maps a toolbar code to a check: 1 bold, 2 italic, 3 underline, 4 strikethrough, 5 bullet in
     * the caret's line, 6 quoted lines, 7 link, 8 color; any other code gives false.
     */
    public boolean isFormatActive(int level) {
        switch (level) {
            case 1:
                return isStyleFullySet(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
            case 2:
                return isStyleFullySet(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
            case 3:
                return isUnderlineActive(getSelectionStart(), getSelectionEnd());
            case 4:
                return isStrikethroughActive(getSelectionStart(), getSelectionEnd());
            case 5:
                return hasBulletInSection();
            case 6:
                return isSelectionQuoted();
            case 7:
                return isLinkActive(getSelectionStart(), getSelectionEnd());
            case 8:
                return isColorActive(getSelectionStart(), getSelectionEnd());
        }
        return false;
    }

    /**
     * Receives the text length after each change.
     */
    interface LengthListener {
        void onLengthChanged(int i);
    }

    StateListener stateListener;

    /**
     * Receives the undo and inverse-redo state from onTextChanged.
     */
    interface StateListener {
        void onBoldStateChange(boolean z);

        void onItalicStateChange(boolean z);
    }

    /**
     * The int argument is forwarded to loadText unused.
     */
    public void setHtml(String html, int i, boolean z) {
        this.fromLoad = z;
        loadText(html, i, z);
        // The span rebuild is posted to run after setText has finished and the current message is
        // done.
        post(this::refreshAllSpans);
    }

    /**
     * Re-creates spans touching the end of the text with inclusive ends, so typing at the end
     * continues the last format.
     */
    final void refreshAllSpans() {
        refreshSpansAt(getEditableText().length());
    }

    /**
     * The HTML is first converted for display, then parsed with a null image getter and a custom
     * tag handler; the parser takes its context through a static field set just before.
     */
    public void loadText(String html, int unused, boolean load) {
        this.fromLoad = load;
        String html2 = HtmlConverter.toDisplayHtml(html);
        HtmlParser.context = getContext();
        CharSequence spanned = HtmlParser.fromHtml(html2, 1, new NullImageGetter(), new CustomTagHandler(0), load);
        // The pending style is disabled before setText, because onTextChanged would otherwise lay
        // it over the whole loaded text.
        if (currentStyle != null) {
            currentStyle.setEnabled(false);
        }
        setText(spanned);
    }

    /**
     * Serializes the current spans back to HTML, the same format loadText reads.
     */
    public String getHtml() {
        return HtmlConverter.spannedToHtml(getEditableText());
    }

    public int getSectionStart() {
        int sectionIndex = getSectionIndex();
        if (sectionIndex == 0) {
            return 0;
        }
        String bodyText = getTextString();
        int startIndex = 0;
        if (!TextUtils.isEmpty(bodyText)) {
            String[] lineArray = bodyText.split("\n", -1);
            lineArray[0].length();
            for (int i = 0; i < sectionIndex; i++) {
                startIndex = startIndex + lineArray[i].length() + 1;
            }
        }
        return startIndex;
    }

    public int getSectionEnd() {
        String bodyText = getTextString();
        int sectionIndex = getSectionIndex();
        String[] lineArray = bodyText.split("\n", -1);
        if (sectionIndex == 0) {
            return lineArray[0].length();
        }
        int end = 0;
        for (int i2 = 0; i2 <= sectionIndex; i2++) {
            end += lineArray[i2].length() + 1;
            if (i2 == sectionIndex) {
                end--;
            }
        }
        return end;
    }

    /**
     * Line index of the selection start. A caret at or past the end is on the last line, a caret
     * within or at the end of the first line is 0, and otherwise newlines before it are counted:
     * caret 4 in "ab\ncd" has one newline before it, giving 1.
     */
    public int getSectionIndex() {
        String bodyText = getTextString();
        if (TextUtils.isEmpty(bodyText)) {
            return 0;
        }
        int selectionStart = getSelectionStart();
        String[] lineArray = bodyText.split("\n", -1);
        int lineLen = lineArray[0].length();
        if (bodyText.length() <= selectionStart) {
            return lineArray.length - 1;
        }
        if (lineArray.length == 1 || lineLen >= selectionStart) {
            return 0;
        }
        return countNewlines(bodyText.substring(0, selectionStart));
    }

    /**
     * Counts newline characters, which equals the zero-based line index of the position right
     * after the string.
     */
    private static int countNewlines(String str) {
        int count = 0;
        Matcher matcher = NEWLINE_PATTERN.matcher(str);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Same rules as getSectionIndex for an explicit offset; the align and indent methods use it to
     * find the first and last line of a range.
     */
    public int getSectionIndexAt(int selectionStart) {
        String bodyText = getTextString();
        if (TextUtils.isEmpty(bodyText)) {
            return 0;
        }
        String[] strArr = bodyText.split("\n", -1);
        int firstLineLen = strArr[0].length();
        if (bodyText.length() <= selectionStart) {
            return strArr.length - 1;
        }
        if (strArr.length != 1 && firstLineLen < selectionStart) {
            return countNewlines(bodyText.substring(0, selectionStart));
        }
        return 0;
    }

    /**
     * Returns the number of newline characters, which is one less than the number of lines: "a\nb"
     * gives 1.
     */
    public int getEditSectionCount() {
        String bodyText = getTextString();
        int lineEnd = 0;
        Matcher matcher = NEWLINE_PATTERN.matcher(bodyText);
        while (matcher.find()) {
            lineEnd++;
        }
        return lineEnd;
    }

    /**
     * Start offset of a given line; indexes past the last line are first clamped to the line
     * count.
     */
    public int getSectionStartOffset(int sectionIndex) {
        if (sectionIndex == 0) {
            return 0;
        }
        String bodyText = getTextString();
        int start = 0;
        if (TextUtils.isEmpty(bodyText)) {
            return 0;
        }
        String[] lineArray = bodyText.split("\n", -1);
        if (sectionIndex >= lineArray.length) {
            sectionIndex = lineArray.length;
        }
        for (int i = 0; i < sectionIndex; i++) {
            start = start + lineArray[i].length() + 1;
        }
        return start;
    }

    /**
     * End offset of a given line before its newline; indexes past the last line give the text
     * length.
     */
    public int getSectionEndOffset(int sectionIndex) {
        String bodyText = getTextString();
        String[] lineArray = bodyText.split("\n", -1);
        if (sectionIndex == 0) {
            return lineArray[0].length();
        }
        if (sectionIndex >= lineArray.length) {
            return bodyText.length();
        }
        int end = 0;
        for (int i = 0; i <= sectionIndex; i++) {
            end += lineArray[i].length() + 1;
            if (i == sectionIndex) {
                end--;
            }
        }
        return end;
    }

    /**
     * A null text is treated as empty, so the line helpers can split it without a null check.
     */
    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }

    public int getLength() {
        return getText() == null ? 0 : getText().length();
    }

    public boolean isSelectionLocked() {
        return false;
    }

    /**
     * Drops the pending caret style, so the next typed text takes no carried-over format.
     */
    public void resetState() {
        if (currentStyle != null) {
            currentStyle.reset();
        }
    }

    public void moveCursorToEnd() {
        setSelection(getLength());
    }

    /**
     * Style captured at the end of the text by getPreEditLastStyle or handed in through
     * setPreEditLastStyle, and replayed by applyPreEditStyle.
     */
    private TextStyle preEditStyle;
    /**
     * Fills the same object on each call, and fields are set only when a matching span is found,
     * so color, bold, size and the like keep their earlier values when the end has none; only
     * level is always set.
     */
    public TextStyle getPreEditLastStyle() {
        if (preEditStyle == null) {
            preEditStyle = new TextStyle();
        }
        int textLen = getLength();
        // The window is the last character: length 5 gives 4..5, while lengths 0 and 1 both start
        // at 0.
        int lastCharPos = textLen - 1;
        if (lastCharPos <= 0) {
            lastCharPos = 0;
        }
        Editable editable = getEditableText();
        ForegroundColorSpan[] foregroundColorSpans = editable.getSpans(lastCharPos, textLen, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = editable.getSpans(lastCharPos, textLen, StyleSpan.class);
        UnderlineSpan[] underlineSpans = editable.getSpans(lastCharPos, textLen, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = editable.getSpans(lastCharPos, textLen, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(lastCharPos, textLen, AbsoluteSizeSpan.class);
        AlignmentSpan.Standard[] standards = editable.getSpans(lastCharPos, textLen, AlignmentSpan.Standard.class);
        RichBulletSpan[] richBulletSpans = editable.getSpans(lastCharPos, textLen, RichBulletSpan.class);
        if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
            ForegroundColorSpan span = foregroundColorSpans[foregroundColorSpans.length - 1];
            preEditStyle.setColor(span.getForegroundColor());
        }
        if (styleSpans != null && styleSpans.length > 0) {
            boolean hasBold = false;
            boolean hasItalic = false;
            for (StyleSpan styleSpan : styleSpans) {
                if (styleSpan.getStyle() == Typeface.BOLD) {
                    hasBold = true;
                } else {
                    if (styleSpan.getStyle() == Typeface.ITALIC) {
                        hasItalic = true;
                    }
                }
            }
            // Bold and italic become 1 or 0 only when some StyleSpan is at the end; a BOLD_ITALIC
            // span sets neither.
            preEditStyle.setBold(hasBold ? 1 : 0);
            preEditStyle.setItalic(hasItalic ? 1 : 0);
        }
        if (sizeSpans != null && sizeSpans.length > 0) {
            AbsoluteSizeSpan sizeSpan = sizeSpans[sizeSpans.length - 1];
            int dpFontSize = (int) DeviceUtils.px2dp(getContext(), sizeSpan.getSize());
            // Stored in dp, the unit setFontSize expects when applyPreEditStyle replays it.
            preEditStyle.setFontSize(dpFontSize);
        }
        if (underlineSpans != null && underlineSpans.length > 0) {
            preEditStyle.setUnderline(1);
        }
        if (strikeSpans != null && strikeSpans.length > 0) {
            preEditStyle.setStrikethrough(1);
        }
        // Level uses the same codes as the toolbar alignment push: 1 centered, 2 another
        // alignment, 0 none.
        if (standards != null && standards.length > 0) {
            if (standards[standards.length - 1].getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                preEditStyle.setLevel(1);
            } else {
                preEditStyle.setLevel(2);
            }
        } else {
            preEditStyle.setLevel(0);
        }
        // 项符
        if (bulletHelper != null && bulletHelper.isIndented(this)) {
            preEditStyle.setHighlighted(true);
        }
        return preEditStyle;
    }

    /**
     * Replaces the stored style, for example with one captured from another field.
     */
    public void setPreEditLastStyle(TextStyle textStyle) {
        this.preEditStyle = textStyle;
    }

    /**
     * Replays the stored style at the current selection. With a collapsed caret the character
     * commands only set the pending style, so the format reaches the next typed text.
     */
    public void applyPreEditStyle() {
        if (preEditStyle == null) {
            return;
        }
        if (preEditStyle.isHighlighted()) {
            isBulletActive(); // 恢复项符
        }
        // Level 0 maps to left, 1 to center, and any other value to right alignment.
        if (preEditStyle.getLevel() == 0) {
            applyAlignLeft();
        } else if (preEditStyle.getLevel() == 1) {
            applyAlignCenter();
        } else {
            applyAlignRight();
        }
        // Only set formats are replayed through the toggles; formats that are off are not actively
        // cleared.
        if (preEditStyle.isBold()) {
            toggleBold(true);
        }
        if (preEditStyle.isItalic()) {
            toggleItalic(true);
        }
        if (preEditStyle.isStrikethrough()) {
            toggleStrikethrough(true);
        }
        if (preEditStyle.isUnderlined()) {
            toggleUnderline(true);
        }
        // A size of 0 means none was captured and leaves the size as it is.
        if (preEditStyle.getFontSize() != 0) {
            setFontSize(preEditStyle.getFontSize());
        }
        // The color is turned back into hex because applyTextColor parses a hex string; color 0 is
        // treated as none.
        if (preEditStyle.getColor() != 0) {
            applyTextColor(ResourceUtils.colorToHex(preEditStyle.getColor()));
        }
    }
}
