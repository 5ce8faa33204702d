/*
 * Base frame layout for one story section. Subclasses override getSection to build the section
 * model from the view and getDisplayPath to give the image path to show. Both return null here.
 */
package com.zennonex.memento.view.detail.story.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennonex.memento.model.Section;

public class SectionView extends FrameLayout {
    
    public SectionView(@NonNull Context context) {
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
}
