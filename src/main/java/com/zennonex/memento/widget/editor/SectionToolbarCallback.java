/*
 * Setters through which editor state reaches a toolbar: status bar dark mode, italic, title, font
 * size, index, and the sort, delete, drag and lock flags.
 */
package com.zennonex.memento.widget.editor;

public interface SectionToolbarCallback {

    void setMiuiStatusBarDark(boolean darkmode);

    void setItalic(boolean italic);

    void setTitle(String title);

    void setFontSize(int fontSize);

    void setSortEnabled(boolean editable);

    void setDeleteEnabled(boolean dragable);

    void setIndex(int index);

    void setDraggable(boolean draggable);

    void setLocked(boolean locked);

}
