package com.zennonex.memento.widget.editor.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennonex.memento.model.Section;

/**
 * The select and highlight calls both set one flag, and the deselect and unhighlight calls both
 * clear it.
 */
public class SectionView extends FrameLayout {

  private boolean selected;

  public SectionView(@NonNull Context context) {
    // Passes null attributes so both constructors share one setup path.
    this(context, null);
  }

  public SectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public Section getSection() {
    return null;
  }

  protected String getDisplayPath() {
    return null;
  }

  public void select() {
    selected = true;
  }

  public void deselect() {
    selected = false;
  }

  public void highlight() {
    selected = true;
  }

  public void unhighlight() {
    selected = false;
  }

  public void refresh() {

  }

}
