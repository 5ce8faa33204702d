/*
 * Shows a full-screen preview of one font. start launches the activity with the chosen Font as an
 * extra and a shared-element transition. initViews reads that Font back, applies its FontCache
 * typeface, letter spacing and size offset to the day, month, year and title views, and fills the
 * DetailStoryView with a fixed sample story from buildSections. A missing Font ends the activity
 * at once. Both the back button and system back leave through onBackPressed, which also calls
 * setTransparentBackground after the default handling.
 */
package com.zennonex.memento.view.font;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.view.detail.story.layout.DetailStoryView;
import com.zennonex.memento.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体预览
 **/

public class PreviewFontActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These date and title views receive the previewed font's typeface, spacing and size offset;
     * the binder assigns them and unbind sets them back to null.
     */
    @Bind(R.id.tv_day)
    FontTextView mTextDay;
    @Bind(R.id.tv_month)
    FontTextView mTextMonth;
    @Bind(R.id.tv_year)
    FontTextView mTextYear;
    @Bind(R.id.tv_title)
    FontTextView mTextTitle;
    @Bind(R.id.detailStoryView)
    DetailStoryView mStoryView;

    /**
     * Returns early when ClickThrottle reports a fast repeat click. The font is stored under the
     * key "font", which is the key initViews reads, and sharedView animates as the element named
     * "title".
     */
    public static void start(Activity activity, Font font, View sharedView) {
        if (ClickThrottle.isFastClick()) return;

        Intent intent = new Intent(activity, PreviewFontActivity.class);
        intent.putExtra("font", font);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, "title");
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_preview_font;
    }

    @Override protected void initViews() {
        Font font = (Font) getIntent().getSerializableExtra("font");
        // Without a Font there is nothing to preview, so the activity finishes and no view is
        // styled.
        if (font == null) {
            finish();
        } else {
            // The font name is routed through a Story so the DetailStoryView below renders the
            // sample with the same font, and the name read back from it drives every FontCache
            // lookup.
            Story story = new Story();
            story.setFont(font.getFontName());
            String fontName = story.getFont();
            // FontCache gives a per-font text size difference in dp; dp2px converts it to pixels
            // once, and the same offset is applied to all four text views.
            float offset = DeviceUtils.dp2px(this, FontCache.getDiffTextSize(fontName));

            mTextDay.setTypeface(FontCache.loadTypeface(fontName));
            mTextDay.setLetterSpacing(FontCache.getLetterSpacing(fontName));
            mTextDay.setTextSizeDiff(offset);

            mTextMonth.setTypeface(FontCache.loadTypeface(fontName));
            mTextMonth.setLetterSpacing(FontCache.getLetterSpacing(fontName));
            mTextMonth.setTextSizeDiff(offset);

            mTextYear.setTypeface(FontCache.loadTypeface(fontName));
            mTextYear.setLetterSpacing(FontCache.getLetterSpacing(fontName));
            mTextYear.setTextSizeDiff(offset);

            mTextTitle.setTypeface(FontCache.loadTypeface(fontName));
            mTextTitle.setLetterSpacing(FontCache.getLetterSpacing(fontName));
            mTextTitle.setTextSizeDiff(offset);
            mStoryView.setSections(buildSections(), "", story);
        }
    }

    @Override protected void initListeners() {

    }


    /**
     * Reached through the binder's debouncing listener; only the back button id is handled, and
     * any other id falls through the switch without effect.
     */
    @Override @OnClick(R.id.iv_back) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds a fixed demo story of HTML-styled text sections with colored spans, bold, italic,
     * underline, strike-through and centered paragraphs, plus one image section. Each call creates
     * fresh section objects.
     */
    private static List<Section> buildSections() {
        List<Section> sections = new ArrayList<>();
        TextSection textSection = new TextSection();
        textSection.setText("　　<span style=\"color:#ff0000\">记忆碎片</span>是一款简洁、隐私、精美的记录分享应用，<span style=\"color:#ff0000\">一事</span>、<span style=\"color:#ff0000\">一物</span>、<span style=\"color:#ff0000\">一日</span>，离线记录，简单便捷。");
        sections.add(textSection);

        ImageSection imageSection = new ImageSection();
        imageSection.setFileName("system_memento_splash.jpeg");
        // Records the image as 760 wide and 1001 high alongside its file name.
        imageSection.setWidth(760);
        imageSection.setHeight(1001);
        sections.add(imageSection);

        TextSection textSection1 = new TextSection();
        textSection1.setText("　　<span style=\"color:#436eee;font-size:20px\"><b>故事</b></span>");
        sections.add(textSection1);

        TextSection textSection2 = new TextSection();
        textSection2.setText("　　生活中充满故事，充满感悟，使用故事功能记录人生中的每一个精彩的故事。故事编辑器支持自动缩进、文本<span style=\"color:#00cd66\">颜色</span>、<span style=\"font-size:20px\">大小</span>、<b>加粗</b>、<i>斜体</i>、<del>删除线</del>、<u>下划线</u>、左中右对齐、图文混排、导入视频、精美模板等，我们还在加大力度开发各种功能。");
        sections.add(textSection2);

        TextSection textSection3 = new TextSection();
        textSection3.setText("　　<span style=\"color:#436eee;font-size:20px\"><b>旧物</b></span>");
        sections.add(textSection3);

        TextSection textSection4 = new TextSection();
        textSection4.setText("　　每一张照片，都是记忆的标本，记录生活中每一个珍贵的画面、最精彩的瞬间，在未来的时候才能细细回味这些难忘的记忆。");
        sections.add(textSection4);

        TextSection textSection5 = new TextSection();
        textSection5.setText("　　<span style=\"color:#436eee;font-size:20px\"><b>日子</b></span>");
        sections.add(textSection5);

        TextSection textSection6 = new TextSection();
        textSection6.setText("　　相信人生总有许多重要的日子，什么样的日子值得纪念？值得提醒？使用日子功能可以快速记录那些难忘的日子。");
        sections.add(textSection6);

        TextSection textSection7 = new TextSection();
        textSection7.setText("<p style=\"text-align:center\"><span style=\"color:#436eee;font-size:20px\"><b>桌面小部件</b></span></p>");
        sections.add(textSection7);
        TextSection textSection8 = new TextSection();
        textSection8.setText("<p style=\"text-align:center\">我们有许多高效的桌面小部件，您可使用桌面小部件添加故事、日子等，小部件支持多种大小，总有一款适合您。</p>");
        sections.add(textSection8);

        TextSection textSection9 = new TextSection();
        textSection9.setText("<p style=\"text-align:center\"><b><span style=\"color:#333333;font-size:24px\">记忆碎片</span></b></p>");
        sections.add(textSection9);

        TextSection textSection10 = new TextSection();
        textSection10.setText("<p style=\"text-align:center\"><span style=\"color:#696969;font-size:14px\">写作、记录、分享</span></p>");
        sections.add(textSection10);
        TextSection textSection11 = new TextSection();
        textSection11.setText("");
        sections.add(textSection11);

        TextSection textSection12 = new TextSection();
        textSection12.setText("");
        sections.add(textSection12);

        return sections;
    }

    /**
     * Runs the default back handling first, then setTransparentBackground from BaseActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }
}
