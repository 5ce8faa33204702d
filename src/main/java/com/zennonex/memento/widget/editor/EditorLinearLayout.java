/*
 * Hosts a rich-text story editor as a draggable vertical list of text editors and media section
 * views inside a ScrollView. The constructor builds one SectionEditText, styles it from the saved
 * edit-font setting, and hands structural work to an EditorSectionManager. That work covers
 * inserting images and videos, removing sections, and merging or normalizing editors. The editText
 * field points at the editor that formatting, undo and redo calls act on, and setCurrentEditText
 * swaps it. Length changes from editors flow back through onLengthChanged, which auto-scrolls,
 * clears any media selection and reports the summed character count to a listener.
 */
package com.zennonex.memento.widget.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zennonex.memento.model.Section;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.widget.DragLinearLayout;
import com.zennonex.memento.widget.editor.section.SectionView;

import java.util.ArrayList;
import java.util.List;

public class EditorLinearLayout extends DragLinearLayout implements View.OnClickListener, SectionEditText.StateListener, SectionEditText.LengthListener {
    /**
     * Static, so it is shared by every editor layout in the process, and setAutoOpenKeyboard
     * changes it for all of them.
     */
    static boolean autoOpenKeyboard = false;
    private SelectionListener selectionListener;
    private OnChildClickListener clickChangeListener;
    private TextCountListener textCountListener;
    private DeleteMediaListener deleteMediaListener;
    /**
     * 插入图片监听
     */
    InsertImageListener insertImageListener;
    /**
     * Starts as the editor built in the constructor and is replaced by setCurrentEditText.
     * Formatting, undo, redo and isEditTextEmpty all work on whichever editor it holds.
     */
    SectionEditText editText;
    int sideMargin;
    int topMargin;
    Typeface typeface;
    /**
     * Its selection is cleared on editor clicks, length changes and editor switches. Each use is
     * guarded by a null check.
     */
    SectionView currentSectionView;
    /**
     * Both values are in pixels: baseTextSize is 16 dp converted, and fontSizeDelta is added to it
     * for custom fonts, so a 48 px base with a 6 px delta gives 54 px text.
     */
    int fontSizeDelta, baseTextSize;
    float letterSpacing;
    /**
     * Taken from the font setting at construction, then overwritten by setReplaceSpace and
     * applyFontStyle.
     */
    boolean replaceSpace;

    private TextStyle editState;
    InitSectionListener initSectionListener;

    public EditorLinearLayout(Context context) {
        this(context, null);
    }

    public EditorLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        editState = new TextStyle();
        // The manager must exist before the editor is padded below, because the padding values are
        // read from its fields.
        sectionManager = new EditorSectionManager(this);
        //创建主编辑框实例
        editText = new SectionEditText(context);
        editText.setHint("添加故事内容、图片...");
        editText.setOnClickListener(this);
        editText.lengthListener = this;
        editText.stateListener = this;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        sideMargin = DeviceUtils.dp2px(context, 0);
        topMargin = DeviceUtils.dp2px(context, 0);

        params.setMargins(sideMargin, 0, sideMargin, 0);
        // Typeface, size delta, space replacement and letter spacing all come from the saved
        // edit-font setting, resolved through FontCache.
        String editField = SettingsStore.getInstance().getDataEditField();
        typeface = FontCache.loadTypeface(editField);
        // The font's size difference is given in dp and converted here, unlike applyFontStyle,
        // which takes it already in pixels.
        fontSizeDelta = DeviceUtils.dp2px(context, FontCache.getDiffTextSize(editField));
        replaceSpace = FontCache.shouldReplaceSpace(editField);
        letterSpacing = FontCache.getLetterSpacing(editField);
        baseTextSize = DeviceUtils.dp2px(context, 16);
        editText.setTypeface(typeface);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + fontSizeDelta);
        editText.setLetterSpacing(letterSpacing);
        editText.setLayoutParams(params);
        editText.setPadding(sectionManager.horizontalPadding,
                sectionManager.verticalPadding,
                sectionManager.horizontalPadding,
                sectionManager.verticalPadding);

        editText.setLayoutParams(params);
        // Reserves 52 dp of empty space below the last child.
        setPadding(0, 0, 0, DeviceUtils.dp2px(context, 52));
        this.addView(editText);
        //设置容器拖动监听
        setupSectionSwapListener();
    }

    private void setupSectionSwapListener() {
        // Only drag start and drop are acted on, and only for SectionView children, while onSwap
        // is left empty.
        setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View view, int from, View target, int to) {
            }

            @Override
            public void onDrag(View view) {
                if (view instanceof SectionView) {
                    ((SectionView) view).onDragStart();
                }
            }

            @Override
            public void onDrop(View view) {
                if (view instanceof SectionView) {
                    ((SectionView) view).onDragEnd();
                }
            }
        });
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setOnClickChangeListener(OnChildClickListener clickChangeListener) {
        this.clickChangeListener = clickChangeListener;
    }

    public void setOnTextCountChangeListener(TextCountListener clickChangeListener) {
        this.textCountListener = clickChangeListener;
    }

    public SectionEditText getEditText() {
        return editText;
    }

    public void setOnDeleteMediaListener(DeleteMediaListener deleteMediaListener) {
        this.deleteMediaListener = deleteMediaListener;
    }

    public void setOnInsertImageListener(InsertImageListener insertImageListener) {
        this.insertImageListener = insertImageListener;
    }

    public void setOnInitSectionListener(InitSectionListener listener) {
        this.initSectionListener = listener;
    }

    /**
     * Only a layout holding at most one child can count as empty, and with more children it
     * returns false without reading text. The text counts as empty when it is empty, only
     * whitespace, only U+3000 ideographic spaces or only U+200B zero-width spaces. Each test
     * strips a single kind of character, so text mixing the two special spaces is not treated as
     * empty.
     */
    public boolean isEditTextEmpty() {
        if (getChildCount() <= 1) {
            String text = editText.getText().toString();
            return TextUtils.isEmpty(text)
                    || TextUtils.isEmpty(text.trim())
                    || TextUtils.isEmpty(text.replaceAll("\u3000", ""))
                    || TextUtils.isEmpty(text.replaceAll("\u200b", ""));
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicking an editor drops any selection on the current section view before the click
        // listener is told.
        if (currentSectionView != null) {
            currentSectionView.clearSelection();
        }
        if (clickChangeListener != null) {
            clickChangeListener.onChildClick(v);
        }
    }

    public static void setAutoOpenKeyboard(boolean auto) {
        autoOpenKeyboard = auto;
    }

    public void attachEditText(SectionEditText chooseEdit) {
        sectionManager.removeEditor(chooseEdit);
    }

    @Override
    public void onLengthChanged(int newLength) {
        // newLength is not used, because the reported count is recomputed from every
        // SectionEditText child.
        if (getChildCount() > 0) {
            // Auto-scrolls only when the caret is within the last 15 characters and the scroll
            // view already shows within 40 dp of this layout's bottom. With 100 characters, a
            // caret at 90 passes (90 >= 85) while one at 80 does not. scrollView is null until the
            // layout is attached.
            if (scrollView != null && editText != null && editText.getSelectionStart() >= editText.getLength() - 15) {
                if (scrollView.getScrollY()
                        + scrollView.getHeight() >= getHeight()
                        - DeviceUtils.dp2px(getContext(), 40)) {
                    // Skipped while only one child exists or the first child is the current
                    // editor.
                    if (getChildCount() > 1 && getChildAt(0) != editText) {
                        scrollView.smoothScrollTo(0, getHeight());
                    }
                }
            }
            if (currentSectionView != null) {
                currentSectionView.clearSelection();
            }
            if (textCountListener != null) {
                // Sums only direct SectionEditText children, so media sections add nothing to the
                // count.
                int count = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof SectionEditText) {
                        count += ((SectionEditText) view).getText().length();
                    }
                }
                textCountListener.onTextCountChanged(count);
            }
        }
    }

    @Override
    public void onBoldStateChange(boolean isBold) {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardShown(isBold);
        }
    }

    @Override
    public void onItalicStateChange(boolean isItalic) {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardHidden(isItalic);
        }
    }

    /**
     * Taken from the section manager, not from the child sum that onLengthChanged reports.
     */
    public int getTextCount() {
        return sectionManager.getTotalTextLength();
    }

    public String getTextOfSection(int index) {
        return sectionManager.getTextOfLength(index);
    }

    public void setReplaceSpace(boolean replaceSpace) {
        this.replaceSpace = replaceSpace;
    }

    public void loadSections(List<Section> mSections, String mContent) {
        // A null or empty list is ignored and leaves hasSections as it was.
        if (mSections != null && mSections.size() != 0) {
            hasSections = true;
            sectionManager.setSections(mSections, mContent);
        }
    }

    public ArrayList<Section> getSections() {
        return sectionManager.getSections();
    }

    /**
     * diffTextSize is used as pixels and stored even when typeface is null. Only SectionEditText
     * children present at the time of the call are restyled.
     */
    public void applyFontStyle(Typeface typeface, int diffTextSize, float letterSpacing, boolean replaceSpace) {
        fontSizeDelta = diffTextSize;
        this.letterSpacing = letterSpacing;
        this.replaceSpace = replaceSpace;
        int childCount = getChildCount();
        // A null typeface falls back to the default one at the plain base size, so the delta is
        // not applied to the text.
        if (typeface == null) {
            this.typeface = Typeface.DEFAULT;
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof SectionEditText) {
                    ((SectionEditText) childAt).setTypeface(this.typeface);
                    ((SectionEditText) childAt).setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            baseTextSize);
                    ((SectionEditText) childAt).setLetterSpacing(letterSpacing);
                }
            }
        } else {
            this.typeface = typeface;
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof SectionEditText) {
                    ((SectionEditText) childAt).setTypeface(this.typeface);
                    ((SectionEditText) childAt).setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            baseTextSize + fontSizeDelta);
                    ((SectionEditText) childAt).setLetterSpacing(letterSpacing);
                }
            }
        }
    }


    public int getFirstEditTextHeight() {
        return editText == null ? 0 : editText.getHeight();
    }


    /**
     * requestFocusFromTouch leaves touch mode first, so focus can be taken even when the device is
     * in touch mode.
     */
    public void focusEditText() {
        if (editText != null) {
            editText.setFocusable(true);
            editText.requestFocus();
            editText.requestFocusFromTouch();
        }
    }

    /**
     * Unlike focusEditText, it does not check editText for null. The soft input is toggled now,
     * and a ShowKeyboardTask is posted 500 ms later, but only when the input method service is
     * available.
     */
    public void showKeyboard() {
        editText.setFocusable(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            postDelayed(ShowKeyboardTask.create(this), 500);

        }
    }

    /**
     * Does nothing while no panel is set. keyboardVisible is inverted, not set to a fixed value.
     */
    final void hideKeyboardPanel() {
        if (keyboardPanel != null) {
            keyboardPanel.setVisibility(GONE);
            adjustWindowForInput();
            keyboardVisible = !keyboardVisible;
        }
    }

    /**
     * 调整窗口键盘模式
     */
    public void adjustWindowForInput() {
        softInputAdjusting = false;
        // Requires the context to be an Activity, because any other context makes this cast throw.
        Window window = ((Activity) getContext()).getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Clears any section view selection, then makes the given editor the target of every later
     * formatting, undo and redo call.
     */
    void setCurrentEditText(SectionEditText currentEditText) {
        if (currentSectionView != null) {
            currentSectionView.clearSelection();
        }
        editText = currentEditText;
    }

    public void undo() {
        editText.undo();
    }

    public void redo() {
        editText.redo();
    }

    /**
     * Only the manager and the current editor receive the listener here.
     */
    public void setSpannableChangeListener(SectionToolbarCallback listener) {
        sectionManager.setChangeListener(listener);
        editText.setSpannableChangeListener(listener);
    }

    /**
     * Each toggle passes the opposite of what isFormatActive reports for the current editor, so
     * repeated calls alternate the format on and off.
     */
    public void toggleBold() {
        editText.toggleBold(!editText.isFormatActive(1));
    }

    public void toggleItalic() {
        editText.toggleItalic(!editText.isFormatActive(2));
    }

    public void setColor(String color) {
        editText.applyTextColor(color);
    }

    public void setFontSize(int size) {
        editText.setFontSize(size);
    }

    public void toggleUnderline() {
        editText.toggleUnderline(!editText.isFormatActive(3));
    }

    public void toggleStrikethrough() {
        editText.toggleStrikethrough(!editText.isFormatActive(4));
    }

    /**
     * Reports the bullet state of the current editor.
     */
    public boolean isStyleActive() {
        return editText.isBulletActive();
    }

    /**
     * Applies left alignment to the current editor.
     */
    public void clearStyles() {
        editText.applyAlignLeft();
    }

    public void resetEditState() {
        editText.resetState();
    }

    public void resetFormatting() {
        // Applies right alignment to the current editor.
        editText.applyAlignRight();
    }

    /**
     * Counts only direct children of type ImageSectionView, ignoring text editors and other
     * section types.
     */
    public int getImageCount() {
        int count = 0;
        for (int i = 0, cc = getChildCount(); i < cc; i++) {
            if (getChildAt(i) instanceof ImageSectionView) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts only direct children of type VideoSectionView.
     */
    public int getVideoCount() {
        int count = 0;
        for (int i = 0, cc = getChildCount(); i < cc; i++) {
            if (getChildAt(i) instanceof VideoSectionView) {
                count++;
            }
        }
        return count;
    }

    public void insertImages(String[] pathArray) {
        sectionManager.insertImages(pathArray);
    }

    public void insertVideo(String imgPath, String videoPath) {
        sectionManager.insertVideo(imgPath, videoPath);
    }

    void registerSectionView(SectionView sectionView) {
        sectionManager.insertEditorBefore(sectionView);
    }

    void unregisterSectionView(SectionView sectionView) {
        sectionManager.insertEditorAfter(sectionView);
    }

    /**
     * The section is read from the view after the manager removes it, and the listener is told
     * only when one is set.
     */
    void removeSectionView(SectionView sectionView) {
        sectionManager.removeSection(sectionView);
        if (deleteMediaListener != null) {
            deleteMediaListener.onMediaDeleted(sectionView.getSection());
        }
    }

    public interface SelectionListener {

    }

    public interface OnChildClickListener {
        void onChildClick(View child);
    }

    public interface InsertImageListener {
        void onInsertImage();
    }

    public interface TextCountListener {
        void onTextCountChanged(int count);
    }

    public interface DeleteMediaListener {
        void onMediaDeleted(Section section);
    }

    public interface InitSectionListener {
        void onSectionInit();
    }

    public interface KeyboardListener {
        void onKeyboardShown(boolean show);

        void onKeyboardHidden(boolean hide);
    }

    /**
     * Set in onAttachedToWindow to this layout's grandparent, and null before attachment.
     */
    ScrollView scrollView;
    /**
     * Time in ms of the last accepted swipe mode change, which drives the 2-second throttle in
     * setSwipeMode.
     */
    private long lastSwipeTime;
    private boolean softInputAdjusting;
    View keyboardPanel;
    /**
     * Starts true and is inverted each time hideKeyboardPanel runs with a panel set.
     */
    boolean keyboardVisible = true;
    private KeyboardListener keyboardListener;
    boolean hasSections;
    private EditorSectionManager sectionManager;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the grandparent is a ScrollView, because any other layout makes this cast throw.
        scrollView = (ScrollView) getParent().getParent();
    }

    public void setSwipeMode(boolean swipe) {
        // With a single child, switching is refused when that child is a section view, or an
        // editor whose getEditSectionCount is zero or less. A single child that is not a
        // SectionView must be a SectionEditText, or the cast throws.
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            if (child instanceof SectionView || ((SectionEditText) child).getEditSectionCount() <= 0) {
                return;
            }
        }
        // Requests within 2000 ms of the last accepted change are dropped. After a change at 0 ms,
        // a request at 1500 ms is ignored and one at 2500 ms proceeds. The timestamp is updated
        // only when the mode really changes.
        if (System.currentTimeMillis() - lastSwipeTime < 2000) {
            return;
        }
        if (swipe != isSwipeEnable()) {
            lastSwipeTime = System.currentTimeMillis();
            setSwipeEnable(swipe);
            // Enabling swipe normalizes the editors through the manager, and disabling it merges
            // them.
            if (swipe) {
                sectionManager.normalizeEditors();
            } else {
                sectionManager.mergeEditors();
            }
        }
    }
}
