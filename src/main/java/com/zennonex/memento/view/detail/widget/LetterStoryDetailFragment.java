/*
 * Story detail variant that only swaps in the letter layout; everything else comes from the base
 * fragment.
 */
package com.zennonex.memento.view.detail.widget;

import com.zennonex.memento.R;

public class LetterStoryDetailFragment extends StoryDetailFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story_detail_letter;
    }
}
