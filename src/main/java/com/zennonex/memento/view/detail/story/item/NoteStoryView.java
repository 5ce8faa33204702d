/*
 * Note page template that adds a title divider and a date row to the shared story page. The
 * divider is shown only when the story has a title, and it takes the main text color.
 */
package com.zennonex.memento.view.detail.story.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;

public class NoteStoryView extends StoryTemplateView {
  View divider;
  LinearLayout dateLayout;

  public NoteStoryView(@NonNull Context context, LayoutInflater inflater) {
    super(context, inflater);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_page_story_detail_note;
  }

  @Override
  protected void initViews() {
    super.initViews();
    divider = findViewById(R.id.line);
    dateLayout = (LinearLayout) findViewById(R.id.ll_date);
    dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled()
        ? View.GONE : View.VISIBLE);
  }

  @Override
  public void bindStory(Story story, int index) {
    super.bindStory(story, index);
    // This reads this.story as set by super.bindStory. If the argument is null, the base keeps the
    // previously bound story, and the divider follows that story's title.
    divider.setVisibility(TextUtils.isEmpty(this.story.getTitle()) ? View.GONE : View.VISIBLE);
  }

  @Override
  protected void applyTextColors(int main, int accent) {
    super.applyTextColors(main, accent);
    divider.setBackgroundColor(main);
  }
}
