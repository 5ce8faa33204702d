/*
 * Arranges the children of an EditorLinearLayout as a vertical list of text editors
 * (SectionEditText) and media views (ImageSectionView, VideoSectionView), and keeps that list
 * consistent as content is inserted, removed, loaded and saved. Inserting media at the cursor
 * splits the current editor's text around the new view, and removing a media view re-joins the
 * editors on both sides. setSections builds the children from Section models, joining runs of text
 * into one editor with "<br>", and getSections reads them back by splitting each editor's HTML on
 * "<br>". All methods share state through the layout's fields: the current editor (editText), the
 * scroll view (taken lazily from the layout's parent) and the font settings. Many operations end
 * by posting a delayed runnable so that focus and scrolling happen after the new children are laid
 * out. normalizeEditors splits editors into one per line, and mergeEditors joins adjacent editors
 * back together.
 */
package com.zennonex.memento.widget.editor;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.widget.editor.section.SectionView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no children of its own. Every child lookup, insertion and delayed post goes through the
 * private helpers at the end of the class, which delegate to editorLayout. As a result, indices
 * used here are always the layout's child indices.
 */
final class EditorSectionManager {
    /**
     * Container whose children are the sections. Its fields (editText, scrollView, typeface,
     * baseTextSize, fontSizeDelta, letterSpacing, sideMargin, listeners) are read and written
     * directly throughout this class.
     */
    private EditorLinearLayout editorLayout;
    /**
     * Passed to every editor created here through setSpannableChangeListener. It is null until
     * setChangeListener is called, so editors built before then receive null.
     */
    private SectionToolbarCallback changeListener;
    /**
     * Left and right padding, in pixels, that every editor created or normalized here receives.
     */
    int horizontalPadding;
    /**
     * Top padding of editors, and usually also their bottom padding; setSections doubles it for a
     * trailing editor.
     */
    int verticalPadding;
    /**
     * Bottom padding used only by normalizeEditors and splitEditTextSections.
     * applyPaddingToChildren puts editors back to verticalPadding.
     */
    private int bottomPadding;

    EditorSectionManager(EditorLinearLayout layout) {
        editorLayout = layout;
        // All three paddings are converted once from the layout's context here. Every later editor
        // reuses these pixel values.
        horizontalPadding = DeviceUtils.dp2px(layout.getContext(), 22.0F);
        bottomPadding = DeviceUtils.dp2px(layout.getContext(), 8.0F);
        verticalPadding = DeviceUtils.dp2px(layout.getContext(), 4.0F);
    }

    /**
     * Inserts the image at the cursor of the first editor that is focused or is the layout's
     * current editor. If no child matches, the new view is never added.
     */
    void insertImage(String path) {
        ImageSectionView imgView = new ImageSectionView(this.getContext());
        imgView.setImagePath(path);
        // Taken before anything is inserted. insertSectionAtCursor compares the editor's index
        // with this count to tell whether the editor was the last child.
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View v = this.getChildAt(i);
            // A focused editor qualifies even when it is not editorLayout.editText, so a
            // tap-focused editor wins over the stored current editor when it comes first.
            if (v instanceof SectionEditText && (v.isFocused() || v == editorLayout.editText)) {
                this.insertSectionAtCursor(imgView, v, childCount, i);
                break;
            }
        }

    }

    /**
     * A null or empty array does nothing, and a single path goes through insertImage. With several
     * paths, each is placed through splitAndInsertSection, which follows editorLayout.editText as
     * it moves to the text after each inserted image. That keeps the images in array order.
     */
    void insertImages(String[] paths) {
        if (paths != null) {
            if (paths.length != 0) {
                if (paths.length != 1) {
                    ImageSectionView imgView = new ImageSectionView(this.getContext());
                    imgView.setImagePath(paths[0]);
                    // The first image never schedules the delayed scroll; only the last one does
                    // (isScroll true). Scheduling once avoids one focus or scroll task per image.
                    this.splitAndInsertSection(imgView, false, paths.length);

                    for(int i = 1; i < paths.length; ++i) {
                        imgView = new ImageSectionView(this.getContext());
                        imgView.setImagePath(paths[i]);
                        if (i == paths.length - 1) {
                            // Delay scales with the batch size: for 4 images the final task runs
                            // after 4 * 50 = 200 ms.
                            this.splitAndInsertSection(imgView, true, paths.length);
                        } else {
                            this.splitAndInsertSection(imgView, false, paths.length);
                        }
                    }
                } else {
                    this.insertImage(paths[0]);
                }

            }
        }
    }

    // Inserts the section at the cursor of the current editor, splitting its text when the cursor is in the middle
    private void splitAndInsertSection(SectionView section, boolean isScroll, int imageCount) {
        // Count before insertion, used below to detect that the current editor was the last child.
        // Unlike insertImage, only editorLayout.editText is matched here, not focus.
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            if (!(view instanceof SectionEditText)) {
                continue;
            }
                if (view == editorLayout.editText) {
                    SectionEditText editText = (SectionEditText) view;
                    // Copy of the text, so the head and tail can still be cut from it after
                    // editText.setText replaces the editor's contents.
                    SpannableStringBuilder editable = new SpannableStringBuilder(editText.getText());
                    TextStyle style = null;
                    // An empty editor is replaced by the section at the same index. The method
                    // then falls through to the last-child check so that an editor still follows
                    // the section.
                    if (TextUtils.isEmpty(editable)) {
                        editorLayout.removeView(view);
                        this.addSectionViewAt(section, i);
                    } else {
                        // Cursor position decides the case: 0 puts the section before the editor,
                        // the text length puts it after, and anything between splits the text.
                        int index = editText.getSelectionStart();
                        if (index == 0) {
                            // The editor keeps all its text and now sits after the section. It is
                            // not the last-child case anymore, so the method returns immediately.
                            this.addSectionViewAt(section, i);
                            if (isScroll) {
                                this.postDelayed(SectionManagerHideTask.create(this), imageCount * 50);
                            }

                            return;
                        }

                        // Split case. For text "abcdef" with the cursor at 2, this editor keeps
                        // "ab", the section goes to i + 1, and a new editor holding "cdef" goes to
                        // i + 2.
                        if (index != editable.length()) {
                            editText.setInit(true);
                            CharSequence before = editable.subSequence(0, index);
                            editText.setText(before);
                            this.addSectionViewAt(section, i + 1);

                            // The tail editor gets the same margins, padding, typeface, text size
                            // and spacing as the other editors, so the split is not visible as a
                            // style change.
                            SectionEditText newEditText = new SectionEditText(this.getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                            params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                            newEditText.setLayoutParams(params);
                            newEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            newEditText.setTypeface(editorLayout.typeface);
                            // Size is given in pixels as base size plus the current size delta.
                            newEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                            newEditText.setLetterSpacing(editorLayout.letterSpacing);
                            newEditText.setSpannableChangeListener(changeListener);
                            newEditText.setInit(false);

                            CharSequence after = editable.subSequence(index, editable.length());
                            // When the new editor reports a locked selection, the tail is prefixed
                            // with two ideographic spaces (U+3000) before being set.
                            if (newEditText.isSelectionLocked()) {
                                newEditText.setText(new SpannableStringBuilder("\u3000\u3000" + after));
                            } else {
                                newEditText.setText(after);
                            }

                            newEditText.setOnClickListener(editorLayout);
                            // Cursor placed at the start of the tail, where the user's cursor was
                            // before the split.
                            newEditText.setSelection(0);
                            newEditText.lengthListener = editorLayout;
                            newEditText.stateListener = editorLayout;
                            // The tail editor becomes the current editor, so the next image in a
                            // batch is inserted into it.
                            editorLayout.editText = newEditText;
                            this.addChildAt(newEditText, i + 2);
                            // The scroll view is taken lazily from the layout's parent. The cast
                            // throws ClassCastException if that parent is not a ScrollView.
                            if (editorLayout.scrollView == null) {
                                editorLayout.scrollView = (ScrollView) this.editorLayout.getParent();
                            }

                            if (isScroll) {
                                // Only the last insert of a batch posts this task, after
                                // imageCount * 50 ms.
                                this.postDelayed(EditorTextApplyRunnable.create(this, newEditText), imageCount * 50);
                            }

                            return;
                        }

                        // Cursor at the end: the section goes after the editor, and control falls
                        // through to the last-child check.
                        this.addSectionViewAt(section, i + 1);
                        if (isScroll) {
                            this.postDelayed(BulletRefreshRunnable.create(this), imageCount * 50);
                        }
                    }

                    // The last child was the editor: append a fresh editor after the inserted section
                    if (i == childCount - 1) {
                        // The carried-over style is only looked up for the final insert of a
                        // batch; otherwise it stays null. The scan starts at i and goes backward
                        // to the nearest editor, which is the original editor when it is still at
                        // i.
                        if (isScroll) {
                            for(int j = i; j >= 0; --j) {
                                View lastView = editorLayout.getChildAt(j);
                                if (lastView instanceof SectionEditText) {
                                    style = ((SectionEditText)lastView).getPreEditLastStyle();
                                    break;
                                }
                            }
                        }

                        // The section has just become the last child, so a fresh editor is
                        // appended to keep an editor at the end of the list.
                        SectionEditText newEditText = new SectionEditText(this.getContext());
                        newEditText.setTypeface(editorLayout.typeface);
                        newEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                        newEditText.setLetterSpacing(editorLayout.letterSpacing);
                        newEditText.setSpannableChangeListener(changeListener);
                        newEditText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        newEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        editorLayout.editText = newEditText;
                        newEditText.setOnClickListener(editorLayout);
                        newEditText.lengthListener = editorLayout;
                        newEditText.stateListener = editorLayout;
                        this.addChild(newEditText);
                        // Style is set and applied only after the editor is attached, so the first
                        // text typed there continues the previous editor's style.
                        newEditText.setPreEditLastStyle(style);
                        newEditText.applyPreEditStyle();
                        if (editorLayout.scrollView == null) {
                            editorLayout.scrollView = (ScrollView) this.editorLayout.getParent();
                        }

                        if (isScroll) {
                            // Posted on the same imageCount * 50 ms schedule as the other cases.
                            this.postDelayed(EditorUpdateRunnable.create(this), imageCount * 50);
                        }
                    }
                }
            }

    }

    /**
     * Does nothing unless the layout, its scroll view and its current editor are all set.
     * Otherwise it focuses the current editor, scrolls toward the end and notifies
     * insertImageListener.
     */
    final void focusEditorAndScroll() {
        if (this.editorLayout != null && this.editorLayout.scrollView != null && this.editorLayout.editText != null) {
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            // Target y is the layout's full height, which asks the scroll view for the end of the
            // content.
            this.editorLayout.scrollView.smoothScrollTo(0, this.editorLayout.getHeight());
            if (this.editorLayout.insertImageListener != null) {
                this.editorLayout.insertImageListener.onInsertImage();
            }

        }
    }

    /**
     * Same steps as focusEditorAndScroll, after first moving the cursor of the given editor to its
     * end. Focus still goes to editorLayout.editText, which may be a different editor.
     */
    final void refocusEditor(SectionEditText editText) {
        if (this.editorLayout != null && this.editorLayout.scrollView != null && this.editorLayout.editText != null) {
            editText.moveCursorToEnd();
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            this.editorLayout.scrollView.smoothScrollTo(0, this.editorLayout.getHeight());
            if (this.editorLayout.insertImageListener != null) {
                this.editorLayout.insertImageListener.onInsertImage();
            }

        }
    }

    /**
     * Same guard and steps as focusEditorAndScroll.
     */
    final void focusLastEditor() {
        if (this.editorLayout != null && this.editorLayout.scrollView != null && this.editorLayout.editText != null) {
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            this.editorLayout.scrollView.smoothScrollTo(0, this.editorLayout.getHeight());
            if (this.editorLayout.insertImageListener != null) {
                this.editorLayout.insertImageListener.onInsertImage();
            }

        }
    }

    /**
     * Scrolls before focusing, and also puts the current editor's cursor at the end of its text.
     */
    final void scrollAndFocusEnd() {
        if (this.editorLayout != null && this.editorLayout.scrollView != null && this.editorLayout.editText != null) {
            this.editorLayout.scrollView.smoothScrollTo(0, this.editorLayout.getHeight());
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            // Cursor at text length, i.e. after the last character.
            this.editorLayout.editText.setSelection(this.editorLayout.editText.getText().length());
            if (this.editorLayout.insertImageListener != null) {
                this.editorLayout.insertImageListener.onInsertImage();
            }

        }
    }

    /**
     * Builds a video view from the cover and video paths and inserts it like insertImage: at the
     * first editor that is focused or is the current editor, and not at all if none matches.
     */
    void insertVideo(String videoPath, String coverPath) {
        VideoSectionView sectionView = new VideoSectionView(this.getContext());
        sectionView.setCoverPath(coverPath);
        sectionView.setVideoPath(videoPath);
        int childCount = this.getChildCount();
        int i = 0;

        // Counts up to the size taken before insertion, so children added during the call are not
        // visited.
        for(int count = childCount; i < count; ++i) {
            View v = this.getChildAt(i);
            if (v instanceof SectionEditText && (v.isFocused() || v == editorLayout.editText)) {
                this.insertSectionAtCursor(sectionView, v, childCount, i);
                break;
            }
        }

    }

    /**
     * Places the section relative to the cursor in an editor. view must be a SectionEditText at
     * index i, and childCount is the number of children before insertion. The empty, start, middle
     * and end cases work as in splitAndInsertSection, but this method always posts its follow-up
     * task after 100 ms.
     */
    private void insertSectionAtCursor(SectionView section, View view, int childCount, int i) {
        SectionEditText prevEditText = (SectionEditText)view;
        // Style captured before the text is changed; a trailing editor created below inherits it.
        TextStyle lastTextSection = prevEditText.getPreEditLastStyle();
        SpannableStringBuilder editable = new SpannableStringBuilder(prevEditText.getText());
        // An empty editor is swapped for the section at the same index, then the last-child check
        // below adds an editor after it if needed.
        if (TextUtils.isEmpty(editable)) {
            editorLayout.removeView(view);
            this.addSectionViewAt(section, i);
        } else {
            int index = prevEditText.getSelectionStart();
            // Cursor at the start: the section goes before the editor, which keeps its text and
            // stays after the section.
            if (index == 0) {
                this.addSectionViewAt(section, i);
                return;
            }

            // Middle split. For "hello" with the cursor at 3, this editor keeps "hel", the section
            // is placed at i + 1, and "lo" goes into a new editor at i + 2.
            if (index != editable.length()) {
                // Both halves get the layout's hasSections value as their from-update flag.
                prevEditText.setFromUpdate(editorLayout.hasSections);
                prevEditText.setInit(true);
                CharSequence beforeCharSequence = editable.subSequence(0, index);
                prevEditText.setText(beforeCharSequence);
                this.addSectionViewAt(section, i + 1);
                SectionEditText newEditText = new SectionEditText(this.getContext());
                newEditText.setTypeface(editorLayout.typeface);
                newEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                newEditText.setLetterSpacing(editorLayout.letterSpacing);
                newEditText.setSpannableChangeListener(changeListener);
                CharSequence afterCharSequence = editable.subSequence(index, editable.length());
                // Same two-ideographic-space prefix rule for a locked selection as in
                // splitAndInsertSection.
                if (newEditText.isSelectionLocked()) {
                    newEditText.setText(new SpannableStringBuilder("\u3000\u3000" + afterCharSequence));
                } else {
                    newEditText.setText(afterCharSequence);
                }

                newEditText.setInit(true);
                newEditText.setFromUpdate(editorLayout.hasSections);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                newEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                newEditText.setLayoutParams(params);
                newEditText.setOnClickListener(editorLayout);
                newEditText.lengthListener = editorLayout;
                newEditText.stateListener = editorLayout;
                // The tail editor becomes current before it is added at i + 2, directly after the
                // section.
                editorLayout.editText = newEditText;
                this.addChildAt(newEditText, i + 2);
                if (editorLayout.scrollView == null) {
                    editorLayout.scrollView = (ScrollView) this.editorLayout.getParent();
                }

                // Follow-up for the new editor runs after 100 ms, once it has been laid out.
                this.postDelayed(EditorTextRefreshRunnable.create(this, newEditText), 100L);
                return;
            }

            // Cursor at the end: the section follows the editor, and the check below runs.
            this.addSectionViewAt(section, i + 1);
        }

        // Reached only in the empty and end cases. For children [editor] with the cursor at the
        // end, childCount is 1 and i is 0, so the section lands at 1 and a new editor is appended
        // at 2.
        if (i == childCount - 1) {
            SectionEditText newEditText = new SectionEditText(this.getContext());
            newEditText.setTypeface(editorLayout.typeface);
            newEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
            newEditText.setLetterSpacing(editorLayout.letterSpacing);
            newEditText.setSpannableChangeListener(changeListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
            newEditText.setLayoutParams(params);
            newEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            editorLayout.editText = newEditText;
            newEditText.setOnClickListener(editorLayout);
            newEditText.lengthListener = editorLayout;
            newEditText.stateListener = editorLayout;
            this.addChild(newEditText);
            // Style captured at the start is set and applied after the editor is attached, so text
            // typed after the media continues the previous style.
            newEditText.setPreEditLastStyle(lastTextSection);
            newEditText.applyPreEditStyle();
            if (editorLayout.scrollView == null) {
                editorLayout.scrollView = (ScrollView) this.editorLayout.getParent();
            }

            // Posted with the new editor so the delayed step can act on it after layout.
            this.postDelayed(SpanTextRunnable.create(this, newEditText), 100L);
        }

    }

    /**
     * Moves the given editor's cursor to its end, scrolls to the layout's top offset within its
     * parent and focuses the current editor. Nothing happens unless the layout, its scroll view
     * and its current editor are all set.
     */
    void refreshEditText(SectionEditText editText) {
        if (this.editorLayout != null && this.editorLayout.scrollView != null && this.editorLayout.editText != null) {
            editText.moveCursorToEnd();
            this.editorLayout.scrollView.smoothScrollTo(0, this.editorLayout.getTop());
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            if (this.editorLayout.insertImageListener != null) {
                this.editorLayout.insertImageListener.onInsertImage();
            }

        }
    }

    /**
     * Only scrollView is checked, so editorLayout.editText must be non-null here. It scrolls to
     * the given editor's top, then focuses the current editor with its cursor at the end.
     */
    private void focusEditorAtEnd(SectionEditText editText) {
        if (editorLayout.scrollView != null) {
            this.editorLayout.scrollView.smoothScrollTo(0, editText.getTop());
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            this.editorLayout.editText.setSelection(this.editorLayout.editText.getText().length());
            if (this.editorLayout.insertImageListener != null) {
                this.editorLayout.insertImageListener.onInsertImage();
            }

        }
    }

    /**
     * Removes an editor and moves focus to the nearest editor at or before its old index. This
     * only happens when there are at least two children, and the last child is never removed, so a
     * trailing editor stays in place.
     */
    void removeEditor(SectionEditText editText) {
        int childCount = this.getChildCount();
        if (childCount > 1) {
            // Stays 0 when the editor is not a child of the layout.
            int index = 0;

            int i;
            for(i = 0; i < childCount; ++i) {
                View childView = this.getChildAt(i);
                if (childView == editText) {
                    index = i;
                    break;
                }
            }

            --childCount;
            // childCount now holds the last index. An editor in that position is kept.
            if (index == childCount) {
                return;
            }

            editorLayout.removeView(editText);

            // After removal, index holds the child that followed the removed editor. With [E0,
            // Img, E2, Img2, E4] and E2 removed, the scan visits Img2, then Img, then E0, and E0
            // becomes current.
            for(i = index; i >= 0; --i) {
                View childView = this.getChildAt(i);
                if (childView instanceof SectionEditText) {
                    editorLayout.editText = (SectionEditText)childView;
                    // Scrolls to the removed editor's last bottom position; scrollView must
                    // already be set.
                    editorLayout.scrollView.smoothScrollTo(0, editText.getBottom());
                    editorLayout.editText.requestFocus();
                    editorLayout.editText.setFocusable(true);
                    editorLayout.editText.setFocusableInTouchMode(true);
                    editorLayout.editText.setSelection(editorLayout.editText.getText().length());
                    break;
                }
            }
        }

    }

    /**
     * A negative index is ignored. Both margin branches below set the same left margin computed
     * from 0 dp, so the previous child's type does not change the result.
     */
    private void addSectionViewAt(SectionView section, int index) {
        if (index >= 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // For index 0 this asks for child -1, which ViewGroup.getChildAt returns as null.
            View prev = this.getChildAt(index - 1);
            int margin = DeviceUtils.dp2px(this.getContext(), 0.0F);
            if (prev instanceof SectionEditText) {
                params.setMargins(margin, 0, 0, 0);
            } else {
                params.setMargins(margin, 0, 0, 0);
            }

            section.setLayoutParams(params);
            this.addChildAt(section, index);
        }
    }

    /**
     * Replaces all children with views built from sectionList, using folder as a path prefix for
     * media files. A null list or an empty list leaves the layout untouched. Otherwise
     * editorLayout.editText must be non-null on entry, because its listener is cleared first.
     */
    void setSections(List<Section> sectionList, String folder) {
        if (folder == null) {
            // A null folder becomes an empty prefix, so media file names are used as they are.
            folder = "";
        }

        if (sectionList != null) {
            if (sectionList.size() != 0) {
                // The old current editor's length listener is detached before all views are
                // removed.
                editorLayout.editText.lengthListener = null;
                editorLayout.editText = null;
                editorLayout.removeAllViews();
                SectionEditText editText = null;
                StringBuilder sb = new StringBuilder();

                int i;
                for(i = 0; i < sectionList.size(); ++i) {
                    Section section = (Section)sectionList.get(i);
                    boolean isImageNext = false;
                    Section nextSection = null;
                    // isImageNext is true when a next section exists and is not a TextSection.
                    // nextSection stays null for the last element, because the assignment only
                    // runs when i + 1 is in range.
                    if (i + 1 < sectionList.size() && !((nextSection = sectionList.get(i + 1)) instanceof TextSection)) {
                        isImageNext = true;
                    }

                    LinearLayout.LayoutParams params;
                    // An image view gets its full path and a height derived from the stored width
                    // and height. Setting editText to null makes any following text start a new
                    // editor.
                    if (section instanceof ImageSection) {
                        ImageSection imageSection = (ImageSection)section;
                        ImageSectionView imgSectionView = new ImageSectionView(this.getContext());
                        params = new LinearLayout.LayoutParams(-1, -2);
                        params.setMargins(DeviceUtils.dp2px(this.getContext(), 0.0F), 0, 0, 0);
                        imgSectionView.setLayoutParams(params);
                        imgSectionView.setImagePath(folder + imageSection.getFileName());
                        imgSectionView.updateHeightForSize(imageSection.getWidth(), imageSection.getHeight());
                        this.addChild(imgSectionView);
                        editText = null;
                    } else if (section instanceof TextSection) {
                        TextSection textSection = (TextSection)section;
                        // An editor stays open across consecutive text sections. A new one is only
                        // created after a media section or a flush.
                        if (editText == null) {
                            editText = new SectionEditText(this.getContext());
                            editText.setTypeface(editorLayout.typeface);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                            editText.setLetterSpacing(editorLayout.letterSpacing);
                            editText.setInit(true);
                            editText.setSpannableChangeListener(changeListener);
                            editText.setOnClickListener(editorLayout);
                            editText.lengthListener = editorLayout;
                            editText.stateListener = editorLayout;
                        }

                        // Consecutive text sections share one editor, joined with <br>
                        sb.append(textSection.getText());
                        // Added to the layout only on the first text section of a run; later text
                        // sections in the run append to the same editor.
                        if (editText.getParent() == null) {
                            params = new LinearLayout.LayoutParams(-1, -2);
                            params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                            editText.setLayoutParams(params);
                            editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            this.addChild(editText);
                        }

                        // When the next section is also text, "<br>" is appended and the run
                        // continues. Otherwise the HTML is set in one go. For [Text "a", Text "b",
                        // Image] this gives one editor with "a<br>b", followed by the image.
                        if (!isImageNext && nextSection != null) {
                            sb.append("<br>");
                        } else {
                            editText.setHtml(sb.toString(), editorLayout.fontSizeDelta, editorLayout.replaceSpace);
                            // The init flag stays true while the HTML is set and is cleared
                            // afterwards.
                            editText.setInit(false);
                            editText = null;
                            // Buffer cleared so the next run of text starts empty.
                            sb.delete(0, sb.length());
                        }
                    } else if (section instanceof VideoSection) {
                        // A video view gets both its video path and its cover path under the same
                        // folder prefix.
                        VideoSection videoSection = (VideoSection)section;
                        VideoSectionView videoSectionView = new VideoSectionView(this.getContext());
                        params = new LinearLayout.LayoutParams(-1, -2);
                        params.setMargins(DeviceUtils.dp2px(this.getContext(), 0.0F), 0, 0, 0);
                        videoSectionView.setLayoutParams(params);
                        videoSectionView.setVideoPath(folder + videoSection.getFileName());
                        videoSectionView.setCoverPath(folder + videoSection.getCoverName());
                        this.addChild(videoSectionView);
                        editText = null;
                    }
                }

                // After the build, the last child decides how editing continues: a media view gets
                // a new trailing editor, and an existing editor gets its cursor placed at the end.
                i = this.getChildCount();
                View v = this.getChildAt(i - 1);
                if (v instanceof SectionView) {
                    SectionEditText newEditText = new SectionEditText(this.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                    // The trailing editor gets double the vertical padding at the bottom.
                    newEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding * 2);
                    newEditText.setLayoutParams(params);
                    newEditText.setTypeface(editorLayout.typeface);
                    newEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                    newEditText.setLetterSpacing(editorLayout.letterSpacing);
                    newEditText.setSpannableChangeListener(changeListener);
                    newEditText.setOnClickListener(editorLayout);
                    newEditText.lengthListener = editorLayout;
                    newEditText.stateListener = editorLayout;
                    this.addChild(newEditText);
                    editorLayout.editText = newEditText;
                    // The new editor becomes current, and the follow-up task runs after 50 ms.
                    this.postDelayed(SectionManagerResetTask.create(this), 50L);
                } else {
                    // The last child is an editor here, because it is not a SectionView.
                    SectionEditText lastText = (SectionEditText)v;
                    lastText.setOnClickListener(editorLayout);
                    lastText.setSelection(lastText.getText().length());
                    editorLayout.editText = lastText;
                    lastText.lengthListener = editorLayout;
                    lastText.stateListener = editorLayout;
                    // The existing last editor becomes current, with its listeners rewired, before
                    // the follow-up task runs after 50 ms.
                    this.postDelayed(SectionManagerSyncTask.create(this), 50L);
                }

                // Sets the hint on the first editor and marks every editor as from-update.
                this.updateHint();
                this.markEditorsFromUpdate();
            }
        }
    }

    /**
     * Focuses the current editor, requests the soft keyboard, and posts a follow-up task after 80
     * ms. Nothing happens unless the layout, its current editor and its scroll view are all set.
     */
    final void showKeyboardForEditor() {
        if (this.editorLayout != null && this.editorLayout.editText != null && this.editorLayout.scrollView != null) {
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            KeyboardUtils.showSoftInput(this.editorLayout.editText);
            this.postDelayed(EditorActionRunnable.create(this), 80L);
        }
    }

    /**
     * Scrolls so the current editor's bottom edge is in view, then notifies the section-init
     * listener if one is set.
     */
    final void scrollToBottom() {
        // Uses the editor's bottom position rather than the layout height, so the cursor area is
        // brought into view and not the very end.
        if (this.editorLayout != null && this.editorLayout.editText != null && this.editorLayout.scrollView != null) {
            this.editorLayout.scrollView.smoothScrollTo(0, this.editorLayout.editText.getBottom());
            if (this.editorLayout.initSectionListener != null) {
                this.editorLayout.initSectionListener.onSectionInit();
            }

        }
    }

    /**
     * Same steps as showKeyboardForEditor, with a different follow-up task after 80 ms.
     */
    final void showKeyboardLater() {
        if (this.editorLayout != null && this.editorLayout.editText != null && this.editorLayout.scrollView != null) {
            this.editorLayout.editText.requestFocus();
            this.editorLayout.editText.setFocusable(true);
            this.editorLayout.editText.setFocusableInTouchMode(true);
            KeyboardUtils.showSoftInput(this.editorLayout.editText);
            this.postDelayed(SpanHelperRunnable.create(this), 80L);
        }
    }

    /**
     * Same guard, scroll target and listener call as scrollToBottom.
     */
    final void scrollToEnd() {
        if (this.editorLayout != null && this.editorLayout.editText != null && this.editorLayout.scrollView != null) {
            this.editorLayout.scrollView.smoothScrollTo(0, this.editorLayout.editText.getBottom());
            if (this.editorLayout.initSectionListener != null) {
                this.editorLayout.initSectionListener.onSectionInit();
            }

        }
    }

    /**
     * Converts the children back to models in child order. It returns null when there are no
     * children. Each editor contributes one TextSection per "<br>"-separated piece, and image and
     * video views contribute the section they hold. Children of any other type are skipped.
     */
    ArrayList<Section> getSections() {
        int childCount = this.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            ArrayList<Section> sectionList = new ArrayList();

            for(int i = 0; i < childCount; ++i) {
                View view = this.getChildAt(i);
                if (view instanceof SectionEditText) {
                    List<TextSection> textSections = this.splitTextSections((SectionEditText)view, sectionList.size());
                    if (textSections != null) {
                        sectionList.addAll(textSections);
                    }
                } else if (view instanceof ImageSectionView) {
                    // The section held by an image view is returned as it is, not rebuilt.
                    sectionList.add((ImageSection)((ImageSectionView)view).getSection());
                } else if (view instanceof VideoSectionView) {
                    sectionList.add((VideoSection)((VideoSectionView)view).getSection());
                }
            }

            return sectionList;
        }
    }

    /**
     * Empty HTML yields an empty list, so an empty editor contributes no section. A non-empty
     * string gives one TextSection per piece.
     */
    private List<TextSection> splitTextSections(SectionEditText editText, int index) {
        List<TextSection> textSections = new ArrayList();
        String str = editText.getHtml();
        if (!str.isEmpty()) {
            // Limit -1 keeps trailing empty pieces, so "a<br>" yields two sections, "a" and "",
            // mirroring how setSections joined them.
            String[] strArr = str.split("<br>", -1);
            String[] arr = strArr;
            int len = strArr.length;

            for(int i = 0; i < len; ++i) {
                String s = arr[i];
                TextSection section = new TextSection();
                section.setText(s);
                textSections.add(section);
            }
        }

        return textSections;
    }

    /**
     * Builds a preview from the plain text of the editors in child order and cuts it to at most
     * length characters. It returns null when there are no children, and length must not be
     * negative or substring throws.
     */
    String getTextOfLength(int length) {
        int childCount = this.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            StringBuilder buffer = new StringBuilder();

            for(int i = 0; i < childCount; ++i) {
                View view = this.getChildAt(i);
                if (view instanceof SectionEditText) {
                    SectionEditText editText = (SectionEditText)view;
                    buffer.append(editText.getText().toString());
                }

                // Stops as soon as enough text is collected. The check also runs after media
                // children, which add nothing.
                if (buffer.length() >= length) {
                    break;
                }
            }

            int len = buffer.length();
            // With editors "abc" and "defg" and length 5, the buffer is "abcdefg" and the result
            // is "abcde". With length 10 the result is the whole "abcdefg".
            if (len < length) {
                length = len;
            }

            return buffer.substring(0, length);
        }
    }

    /**
     * Gives the user a place to type before a media view. It does nothing with fewer than two
     * children or when the view is not found.
     */
    void insertEditorBefore(SectionView sectionView) {
        int childCount = this.getChildCount();
        if (childCount > 1) {
            for(int i = 0; i < childCount; ++i) {
                   View view = this.getChildAt(i);
                // Views are matched with equals; the first match ends the method.
                if (view.equals(sectionView)) {
                    SectionEditText editText;
                    LinearLayout.LayoutParams params;
                    // The media view is the first child: a new editor is placed at index 0 and
                    // focused after 500 ms.
                    if (i == 0) {
                        editText = new SectionEditText(this.getContext());
                        params = new LinearLayout.LayoutParams(-1, -2);
                        params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                        editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        editText.setLayoutParams(params);
                        editText.setTypeface(editorLayout.typeface);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                        editText.setLetterSpacing(editorLayout.letterSpacing);
                        editText.setSpannableChangeListener(changeListener);
                        this.addChildAt(editText, 0);
                        editorLayout.editText = editText;
                        this.postDelayed(FocusRunnable.create(editText), 500L);
                    } else {
                        View prevView = this.getChildAt(i - 1);
                        // Two media views are adjacent: a new editor is placed between them at
                        // index i, pushing the media view down.
                        if (prevView instanceof SectionView) {
                            editText = new SectionEditText(this.getContext());
                            params = new LinearLayout.LayoutParams(-1, -2);
                            params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                            editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            editText.setLayoutParams(params);
                            editText.setTypeface(editorLayout.typeface);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                            editText.setLetterSpacing(editorLayout.letterSpacing);
                            editText.setSpannableChangeListener(changeListener);
                            this.addChildAt(editText, i);
                            editorLayout.editText = editText;
                            this.postDelayed(EditTextFocusRunnable.create(editText), 500L);
                        } else {
                            // An editor already precedes the media view. It becomes current with
                            // its cursor at the end, and the view scrolls to its bottom;
                            // scrollView must be set.
                            SectionEditText prevEditText = (SectionEditText)prevView;
                            prevEditText.setSelection(prevEditText.getText().toString().length());
                            editorLayout.editText = prevEditText;
                            editorLayout.editText.requestFocus();
                            editorLayout.scrollView.smoothScrollTo(0, prevEditText.getBottom());
                        }
                    }

                    return;
                }
            }

        }
    }

    /**
     * Mirror of insertEditorBefore for the position after a media view. It does nothing with fewer
     * than two children or when the view is not found.
     */
    void insertEditorAfter(SectionView sectionView) {
        int childCount = this.getChildCount();
        if (childCount > 1) {
            for(int i = 0; i < childCount; ++i) {
                 View view = getChildAt(i);
                if (view.equals(sectionView)) {
                    SectionEditText editText;
                    LinearLayout.LayoutParams params;
                    // The decrement runs only on the matching iteration, which always returns, so
                    // the loop bound is not changed for other iterations. It tests whether the
                    // media view is the last child.
                    if (i == --childCount) {
                        editText = new SectionEditText(this.getContext());
                        params = new LinearLayout.LayoutParams(-1, -2);
                        params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                        editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        editText.setLayoutParams(params);
                        editText.setTypeface(editorLayout.typeface);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                        editText.setLetterSpacing(editorLayout.letterSpacing);
                        editText.setSpannableChangeListener(changeListener);
                        this.addChildAt(editText, i + 1);
                        editorLayout.editText = editText;
                        // A new editor after the last media view is focused after 100 ms.
                        this.postDelayed(SectionFocusRunnable.create(editText), 100L);
                    } else {
                        View nextView = this.getChildAt(i + 1);
                        if (nextView instanceof SectionView) {
                            TextStyle style = null;

                            // There is no break, so the last assignment wins; that is the editor
                            // with the lowest index at or before i.
                            for(int j = i; j >= 0; --j) {
                                View lastView = editorLayout.getChildAt(j);
                                if (lastView instanceof SectionEditText) {
                                    style = ((SectionEditText)lastView).getPreEditLastStyle();
                                }
                            }

                            editText = new SectionEditText(this.getContext());
                            params = new LinearLayout.LayoutParams(-1, -2);
                            params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                            editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            editText.setLayoutParams(params);
                            editText.setTypeface(editorLayout.typeface);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                            editText.setLetterSpacing(editorLayout.letterSpacing);
                            editText.setSpannableChangeListener(changeListener);
                            // The new editor goes right after the media view, before the next
                            // media view. The style is applied once it is attached.
                            this.addChildAt(editText, i + 1);
                            editText.setPreEditLastStyle(style);
                            editText.applyPreEditStyle();
                            editorLayout.editText = editText;
                            this.postDelayed(FocusRunnable2.create(editText), 100L);
                        } else {
                            // An editor already follows the media view: it becomes current with
                            // its cursor at the end, and the view scrolls to its bottom.
                            SectionEditText nextEditText = (SectionEditText)nextView;
                            nextEditText.setSelection(nextEditText.getText().toString().length());
                            editorLayout.editText = nextEditText;
                            editorLayout.editText.requestFocus();
                            editorLayout.scrollView.smoothScrollTo(0, nextEditText.getBottom());
                        }
                    }

                    return;
                }
            }

        }
    }

    /**
     * Sum of the editable text lengths of all editors; media children count as 0. With no children
     * it returns 0.
     */
    int getTotalTextLength() {
        int count = 0;
        int childCount = this.getChildCount();
        if (childCount == 0) {
            return 0;
        } else {
            for(int i = 0; i < childCount; ++i) {
                View view = this.getChildAt(i);
                if (view instanceof SectionEditText) {
                    SectionEditText editText = (SectionEditText)view;
                    count += editText.getEditableText().length();
                }
            }

            return count;
        }
    }

    /**
     * Removes a media view and keeps the list consistent. Nothing happens with fewer than two
     * children. If the view is not found, only the hint is refreshed.
     */
    void removeSection(SectionView sectionView) {
        int childCount = this.getChildCount();
        if (childCount > 1) {
            for(int i = 0; i < childCount; ++i) {
                View view = this.getChildAt(i);
                if (view == sectionView) {
                    // For i == 0 this is getChildAt(-1), which is null, so the editor checks below
                    // are false.
                    View prevView = this.getChildAt(i - 1);
                    --childCount;
                    // The media view is the last child: it is removed, and the previous editor, if
                    // any, becomes current.
                    if (i == childCount) {
                        editorLayout.removeView(sectionView);
                        if (prevView instanceof SectionEditText) {
                            editorLayout.editText = (SectionEditText)prevView;
                            editorLayout.editText.requestFocus();
                        }

                        this.updateHint();
                        return;
                    }

                    // Joins the editors on both sides of the removed section
                    View nextView = this.getChildAt(i + 1);
                    // nextView is read before removal, because removing the section shifts later
                    // children down by one.
                    editorLayout.removeView(sectionView);
                    // Editors on both sides are joined. For "ab" [image] "cd" the first editor
                    // becomes "abcd" with the cursor at 4, and the second editor is removed. A
                    // SpannableStringBuilder keeps the spans of both parts.
                    if (prevView instanceof SectionEditText && nextView instanceof SectionEditText) {
                        SectionEditText editText = (SectionEditText)prevView;
                        SectionEditText nextEdit = (SectionEditText)nextView;
                        SpannableStringBuilder buffer = new SpannableStringBuilder(editText.getText());
                        buffer.append(nextEdit.getText());
                        editText.setText(buffer);
                        editText.setSelection(editText.getText().length());
                        editorLayout.removeView(nextView);
                        editorLayout.editText = editText;
                        editorLayout.editText.requestFocus();
                    }

                    this.updateHint();
                    return;
                }
            }

            // Reached only when the given view is not a child.
            this.updateHint();
        }
    }

    /**
     * Only the first child gets the fixed hint text, and only when it is an editor; hints on other
     * editors are not changed.
     */
    private void updateHint() {
        if (editorLayout.getChildCount() > 0) {
            View firstChild = editorLayout.getChildAt(0);
            if (firstChild instanceof SectionEditText) {
                ((SectionEditText)firstChild).setHint("添加故事内容、图片...");
            }
        }
    }

    /**
     * Sets the from-update flag on every editor currently in the layout.
     */
    private void markEditorsFromUpdate() {
        int childCount = editorLayout.getChildCount();
        if (childCount > 0) {
            for(int i = 0; i < childCount; ++i) {
                View childView = editorLayout.getChildAt(i);
                if (childView instanceof SectionEditText) {
                    SectionEditText editText = (SectionEditText)childView;
                    editText.setFromUpdate(true);
                }
            }

        }
    }

    /**
     * Prepares the children for per-line editing. It resets editor padding with bottomPadding,
     * refreshes and resets each media view, and drops a trailing empty editor. It then splits
     * every editor with edit sections into one editor per line, and finally re-attaches all
     * children. Any child that is not an editor must be a SectionView, or the cast throws.
     */
    void normalizeEditors() {
        int childCount = editorLayout.getChildCount();
        if (childCount > 0) {
            List<SectionEditText> allEditors = new ArrayList();

            for(int i = 0; i < childCount; ++i) {
                View view = editorLayout.getChildAt(i);
                if (view instanceof SectionEditText) {
                    SectionEditText editText = (SectionEditText)view;
                    editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding);
                    // Editors to split are only collected during this scan. Splitting them here
                    // would insert children and shift the indices still being walked.
                    if (editText.getEditSectionCount() > 0) {
                        allEditors.add(editText);
                    }
                } else {
                    ((SectionView)view).refreshState();
                    ((SectionView)view).resetState();
                }

                // Only the final iteration can remove a child, so earlier indices in the scan are
                // unaffected.
                if (i == childCount - 1 && view instanceof SectionEditText) {
                    SectionEditText lastEditor = (SectionEditText)view;
                    int length = lastEditor.getText().length();
                    if (length == 0) {
                        editorLayout.removeView(lastEditor);
                    }
                }
            }

            if (allEditors.size() == 0) {
                this.refreshChildLayout();
            } else {
                Iterator<SectionEditText> iterator = allEditors.iterator();

                while(iterator.hasNext()) {
                    SectionEditText editText = (SectionEditText)iterator.next();
                    // The index is looked up again for each editor, because splitting an earlier
                    // editor inserts children and moves later ones down.
                    int index = editorLayout.indexOfChild(editText);
                    this.splitEditTextSections(editText, index);
                }

                this.refreshChildLayout();
            }
        }
    }

    /**
     * Re-attaches every child to the layout through attachChild, passing the child as both
     * arguments.
     */
    private void refreshChildLayout() {
        int childCount = editorLayout.getChildCount();
        if (childCount > 0) {
            for(int i = 0; i < childCount; ++i) {
                View childView = editorLayout.getChildAt(i);
                editorLayout.attachChild(childView, childView);
            }

        }
    }

    // Splits the editor into one editor per line; the first line stays in the original editor
    private void splitEditTextSections(SectionEditText editText, int index) {
        // The number of pieces is the editor's section count plus one, and each piece must be
        // below the text's line count or the offsets run past the end. For "ab\ncd\nef" with count
        // 3, the editor keeps "ab" and new editors get "cd" and "ef".
        int count = editText.getEditSectionCount() + 1;
        if (count > 1) {
            // Copy taken before the first editor's text is overwritten; the other lines are cut
            // from it.
            SpannableStringBuilder buffer = new SpannableStringBuilder(editText.getText());

            for(int i = 0; i < count; ++i) {
                if (i == 0) {
                    editText.setFromUpdate(true);
                    int start = this.countCharsBeforeLine(buffer, 0);
                    int end = this.lineEndOffset(buffer, 0);
                    editText.setText(buffer.subSequence(start, end));
                } else {
                    SectionEditText newEditText = new SectionEditText(this.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
                    newEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding);
                    newEditText.setLayoutParams(params);
                    newEditText.setTypeface(editorLayout.typeface);
                    newEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
                    newEditText.setLetterSpacing(editorLayout.letterSpacing);
                    newEditText.setSpannableChangeListener(changeListener);
                    // Placed at index + i, so the lines follow the original editor in order.
                    this.addChildAt(newEditText, index + i);
                    newEditText.setFromUpdate(true);
                    int start = this.countCharsBeforeLine(buffer, i);
                    int end = this.lineEndOffset(buffer, i);
                    newEditText.setText(buffer.subSequence(start, end));
                    // Each new editor is attached right away, because refreshChildLayout only
                    // visits the children counted when it starts.
                    editorLayout.attachChild(newEditText, newEditText);
                }
            }

        }
    }

    // Start offset of the given line, counting one newline per preceding line
    private int countCharsBeforeLine(CharSequence text, int index) {
        // For "ab\ncd\nef" and index 2 the sum is (2 + 1) + (2 + 1) = 6, the offset of 'e'. Index
        // 0 or empty text gives 0.
        int count = 0;
        if (index != 0) {
            String str = text.toString();
            if (!TextUtils.isEmpty(str)) {
                String[] array = str.split("\n", -1);
                int count1 = index;
                // Indices beyond the last line are clamped, which yields the text length plus one.
                if (index >= array.length) {
                    count1 = array.length;
                }

                for(int i = 0; i < count1; ++i) {
                    String substr = array[i];
                    count += substr.length() + 1;
                }
            }
        }

        return count;
    }

    // End offset of the given line, excluding its newline
    private int lineEndOffset(CharSequence editable, int index) {
        // For "ab\ncd\nef": index 0 gives 2, index 1 gives (2 + 1) + (2 + 1) - 1 = 5, the end of
        // "cd", and an index at or past the line count gives the full length.
        int endOffset = 0;
        String str = editable.toString();
        // Limit -1 keeps trailing empty lines, so "ab\n" has two lines and the second one is
        // empty.
        String[] arr = str.split("\n", -1);
        int i;
        if (index == 0) {
            endOffset = arr[0].length();
        } else if (index >= arr.length) {
            endOffset = str.length();
        } else {
            for(i = 0; i <= index; ++i) {
                String substr = arr[i];
                endOffset += substr.length() + 1;
                if (i == index) {
                    // The newline after the requested line is counted and then removed, so the end
                    // excludes it.
                    --endOffset;
                }
            }
        }

        return endOffset;
    }

    // Merges runs of adjacent editors into the first editor of each run
    void mergeEditors() {
        // Single scan that joins each run of adjacent editors into its first editor. For [E0 "a",
        // E1 "b", Img, E3 "c"], E0 gets "a<br>b", E1 is flagged and later removed, and E3 stands
        // alone and is not changed. Any child that is not an editor must be a SectionView, or the
        // cast throws.
        int childCount = editorLayout.getChildCount();
        if (childCount > 0) {
            StringBuilder sb = new StringBuilder();
            boolean hasContinuousEditText = false;
            List<SectionEditText> deletedEditors = new ArrayList();
            int startIndex = 0;

            for(int i = 0; i < childCount; ++i) {
                View view = editorLayout.getChildAt(i);
                if (view instanceof SectionEditText) {
                    SectionEditText editText = (SectionEditText)view;
                    int nextIndex = i + 1;
                    if (nextIndex < childCount) {
                        // Decides whether the run continues past this editor or ends here.
                        boolean isNextEditor = this.getChildAt(nextIndex) instanceof SectionEditText;
                        if (isNextEditor) {
                            if (hasContinuousEditText) {
                                sb.append("<br>");
                                sb.append(editText.getHtml());
                                editText.setMergeDelete(true);
                                deletedEditors.add(editText);
                            } else {
                                sb.append(editText.getHtml());
                                hasContinuousEditText = true;
                                // First editor of a run: its HTML starts the buffer, and its index
                                // is kept as the merge target.
                                startIndex = i;
                            }
                        } else {
                            // The next child is a media view, so the run ends with this editor.
                            if (hasContinuousEditText) {
                                sb.append("<br>");
                                sb.append(editText.getHtml());
                                editText.setMergeDelete(true);
                                deletedEditors.add(editText);
                                SectionEditText firstEditor = (SectionEditText)this.getChildAt(startIndex);
                                firstEditor.setInit(true);
                                firstEditor.setFromUpdate(true);
                                // The joined HTML is set with a size delta of 0, and the init and
                                // from-update flags are set first.
                                firstEditor.setHtml(sb.toString(), 0, editorLayout.replaceSpace);
                                // Uses the scroll view and the current editor without null checks;
                                // both must be set when a run is merged.
                                editorLayout.scrollView.smoothScrollTo(0, editorLayout.editText.getBottom());
                            }

                            // Both branches clear the run flag. The buffer is emptied only when it
                            // holds text.
                            if (sb.length() == 0) {
                                hasContinuousEditText = false;
                            } else {
                                sb.delete(0, sb.length());
                                hasContinuousEditText = false;
                            }
                        }
                    } else {
                        // The last child closes any open run and writes the joined HTML into the
                        // run's first editor.
                        if (hasContinuousEditText) {
                            sb.append("<br>");
                            sb.append(editText.getHtml());
                            editText.setMergeDelete(true);
                            deletedEditors.add(editText);
                            SectionEditText firstEditor = (SectionEditText)this.getChildAt(startIndex);
                            firstEditor.setInit(true);
                            firstEditor.setHtml(sb.toString(), 0, editorLayout.replaceSpace);
                            firstEditor.setFromUpdate(true);
                        }

                        if (sb.length() == 0) {
                            hasContinuousEditText = false;
                        } else {
                            sb.delete(0, sb.length());
                            hasContinuousEditText = false;
                        }
                    }
                } else {
                    ((SectionView)view).normalizeState();
                    // A media view always ends any open run.
                    if (sb.length() == 0) {
                        hasContinuousEditText = false;
                    } else {
                        sb.delete(0, sb.length());
                        hasContinuousEditText = false;
                    }
                }
            }

            // Both branches finish with the same padding and trailing-editor steps; only the
            // removal of flagged editors differs.
            if (deletedEditors.size() == 0) {
                this.applyPaddingToChildren();
                this.appendEditorIfNeeded();
            } else {
                Iterator<SectionEditText> iterator = deletedEditors.iterator();

                // Each editor flagged for merge deletion is removed from the layout after the scan,
                // so no child is moved while the indices are still in use.
                while(iterator.hasNext()) {
                    SectionEditText deletedEditor = (SectionEditText)iterator.next();
                    // Removing here, after the scan, keeps startIndex and the other indices valid
                    // during the merge.
                    editorLayout.removeView(deletedEditor);
                }

                this.applyPaddingToChildren();
                this.appendEditorIfNeeded();
            }

        }
    }

    /**
     * Re-attaches every child, normalizes media views and gives editors verticalPadding at top and
     * bottom again. Any child that is not a SectionView must be a SectionEditText, or the cast
     * throws.
     */
    private void applyPaddingToChildren() {
        int childCount = editorLayout.getChildCount();
        if (childCount > 0) {
            for(int i = 0; i < childCount; ++i) {
                View view = editorLayout.getChildAt(i);
                editorLayout.attachChild(view, view);
                if (view instanceof SectionView) {
                    ((SectionView)view).normalizeState();
                } else {
                    SectionEditText editText = (SectionEditText)view;
                    editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                }
            }

        }
    }

    // Keeps an editor as the last child, carrying over the style of the nearest preceding editor
    private void appendEditorIfNeeded() {
        // With no children, getChildAt(-1) is null, so a fresh editor is still appended.
        int childCount = this.getChildCount();
        View lastView = this.getChildAt(childCount - 1);
        if (!(lastView instanceof SectionEditText)) {
            TextStyle lastTextSection = null;

            // Scans backward and stops at the nearest editor, whose style the new editor takes
            // over.
            for(int index = childCount - 1; index >= 0; --index) {
                View view = editorLayout.getChildAt(index);
                if (view instanceof SectionEditText) {
                    lastTextSection = ((SectionEditText)view).getPreEditLastStyle();
                    break;
                }
            }

            SectionEditText newEditText = new SectionEditText(this.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(editorLayout.sideMargin, 0, editorLayout.sideMargin, 0);
            newEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            newEditText.setLayoutParams(params);
            newEditText.setTypeface(editorLayout.typeface);
            newEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editorLayout.baseTextSize + editorLayout.fontSizeDelta));
            newEditText.setLetterSpacing(editorLayout.letterSpacing);
            newEditText.setSpannableChangeListener(changeListener);
            newEditText.setOnClickListener(editorLayout);
            newEditText.lengthListener = editorLayout;
            newEditText.stateListener = editorLayout;
            // Init is set before the carried-over style is applied.
            newEditText.setInit(true);
            newEditText.setPreEditLastStyle(lastTextSection);
            newEditText.applyPreEditStyle();
            this.addChild(newEditText);
            // The appended editor becomes current; then the hint and the from-update flags are
            // refreshed for all editors.
            editorLayout.editText = newEditText;
            this.updateHint();
            this.markEditorsFromUpdate();
        }
    }

    /**
     * Posts the task on the layout's message queue.
     */
    private void postDelayed(Runnable task, long delayMillis) {
        editorLayout.postDelayed(task, delayMillis);
    }

    private Context getContext() {
        return editorLayout.getContext();
    }

    private int getChildCount() {
        return editorLayout.getChildCount();
    }

    /**
     * ViewGroup.getChildAt returns null for an out-of-range index; callers here rely on this for
     * index - 1 and childCount - 1.
     */
    private View getChildAt(int index) {
        return editorLayout.getChildAt(index);
    }

    private void addChild(View child) {
        editorLayout.addView(child);
    }

    private void addChildAt(View child, int index) {
        editorLayout.addView(child, index);
    }

    /**
     * Only editors created after this call receive the listener. Existing editors keep whatever
     * listener they already have.
     */
    void setChangeListener(SectionToolbarCallback listener) {
        changeListener = listener;
    }
}
