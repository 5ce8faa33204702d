package com.zennonex.memento.widget.editor.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennonex.memento.model.Section;

/**
 * The selected and drag-start calls both set one flag, and the deselected and drag-end calls both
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

  public void onSelected() {
    selected = true;
  }

  public void onDeselected() {
    selected = false;
  }

  public void onDragStart() {
    selected = true;
  }

  public void onDragEnd() {
    selected = false;
  }

  public void onEnabled() {

  }

  public void onCollapsed() {

  }

  public void hideEditControls() {

  }

  /**
   * A click elsewhere in the editor hides this section's edit controls.
   */
  public void clearSelection() {
    hideEditControls();
  }

  /**
   * Entering sort mode: the section shrinks to its sort height.
   */
  public void refreshState() {
    onSelected();
  }

  /**
   * Entering sort mode: the edit controls and the sort handle's click are taken away.
   */
  public void resetState() {
    hideEditControls();
    onDeselected();
  }

  /**
   * Leaving sort mode: the section grows back to its height and its sort handle works again.
   */
  public void normalizeState() {
    onCollapsed();
    onEnabled();
  }

  public void refresh() {

  }

}
