/*
 * Jingmi page template that adds a quote image and five frame lines to the shared story page. It
 * reserves extra top and bottom padding for the frame. Whenever the base class applies colors, it
 * tints the quote and all five lines with the main text color.
 */
package com.zennonex.memento.view.detail.story.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;

public class JingmiStoryView extends StoryTemplateView {
  private ImageView quoteImage;
  private LinearLayout dateLayout;
  private View leftTopLine;
  private View leftBottomLine;
  private View topLine;
  private View bottomLine;
  private View rightLine;

  public JingmiStoryView(@NonNull Context context, LayoutInflater inflater) {
    super(context, inflater);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_page_story_detail_jingmi;
  }

  @Override
  protected void initViews() {
    super.initViews();
    // These lookups run inside initViews, which the base constructor calls before this class's
    // field initializers run. The fields therefore have no initializers, since any initializer
    // would overwrite the values set here.
    quoteImage = (ImageView) findViewById(R.id.iv_quote);
    leftTopLine = findViewById(R.id.line_left_top);
    leftBottomLine = findViewById(R.id.line_left_bottom);
    topLine = findViewById(R.id.line_top);
    bottomLine = findViewById(R.id.line_bottom);
    rightLine = findViewById(R.id.line_right);

    // This replaces the padding set in super.initViews. The top keeps the status bar height and
    // adds 52dp converted to pixels; the bottom gets the same 52dp.
    contentContainer.setPadding(0, DeviceUtils.getStatusBarHeight(getContext())+DeviceUtils.dp2px(getContext(),52), 0, DeviceUtils.dp2px(getContext(),52));
    dateLayout = (LinearLayout) findViewById(R.id.ll_date);
    dateLayout.setVisibility(SettingsStore.getInstance().isHideDataEnabled()
        ? View.GONE : View.VISIBLE);
  }

  @Override
  protected void applyTextColors(int main, int accent) {
    super.applyTextColors(main, accent);
    // The main color is used for every decoration and the accent is ignored here. The views exist
    // by now because initViews runs in the constructor, before any bindStory call.
    quoteImage.setColorFilter(main);
    leftTopLine.setBackgroundColor(main);
    leftBottomLine.setBackgroundColor(main);
    topLine.setBackgroundColor(main);
    bottomLine.setBackgroundColor(main);
    rightLine.setBackgroundColor(main);
  }
}
