/*
 * Screen for writing a story tied to an app widget. It reads a Memento and the widget ids from its
 * Intent and builds a StoryWritePresenter that owns the Story, then fills the title and the
 * EditorLinearLayout from that story. Toolbar clicks either open panels in a SmoothLayout that
 * hosts font, style, background-tile and template fragments, or insert media after quota checks.
 * Formatting callbacks from the editor and the fragments update the editor, write defaults to
 * SettingsStore and mark the presenter. Edits restart a three-second autosave in which this
 * activity runs as the Runnable. onPause, back navigation and the save button all send the title,
 * the sections, getTextOfSection(70) and the word count to the presenter.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.date.DateTimePickerDialog;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.view.font.FontFragment;
import com.zennonex.memento.view.style.StyleFragment;
import com.zennonex.memento.view.template.story.StoryTemplateFragment;
import com.zennonex.memento.view.tile.TileFragment;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.SmoothLayout;
import com.zennonex.memento.widget.TileImageView;
import com.zennonex.memento.widget.editor.EditorLinearLayout;
import com.zennonex.memento.widget.editor.SectionToolbarCallback;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.video.VideoPickerActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements Runnable so that this same instance can be posted and cancelled as the autosave task
 * in updateTextCount.
 */
public class WriteStoryActivity extends BaseActivity implements View.OnClickListener,
        StoryWriteContract.ContractView,
        FontFragment.FontFragmentListener,
        StyleFragment.StyleListener,
        TileFragment.OnTileSelectedListener,
        SectionToolbarCallback,
        Runnable {

    /**
     * View fields are filled by WriteStoryActivity$$ViewBinder.bind and nulled by its unbind, so
     * they are only valid between those two calls.
     */
    @Bind(R.id.editLayout)
    EditorLinearLayout mEditLayout;
    @Bind(R.id.et_title)
    FontEditText mEditTitle;
    @Bind(R.id.iv_save)
    ImageView mImageSave;
    @Bind(R.id.iv_back)
    ImageView mImageBack;
    @Bind(R.id.ll_tool_bar)
    LinearLayout mLinearBar;
    @Bind(R.id.tv_text_date)
    TextView mTextDate;
    @Bind(R.id.tv_text_count)
    TextView mTextCount;
    @Bind(R.id.smoothLayout)
    SmoothLayout mSmoothLayout;
    @Bind(R.id.iv_keyboard)
    ImageView mImageKeyboard;
    @Bind(R.id.iv_add_image)
    ImageView mImageImage;
    @Bind(R.id.iv_font)
    ImageView mImageFont;
    @Bind(R.id.iv_add_video)
    ImageView mImageVideo;
    @Bind(R.id.iv_template)
    ImageView mImageTemplate;
    @Bind(R.id.iv_revoke)
    ImageView mImageRevoke;
    @Bind(R.id.iv_recover)
    ImageView mImageRecover;
    @Bind(R.id.iv_add_background)
    ImageView mImageBackground;
    @Bind(R.id.iv_background)
    TileImageView mTileImageView;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.nightView)
    View mNightView;

    /**
     * Created in initListeners before the widget and memento checks, so it can exist even when the
     * activity finishes early; onPause and run still check it for null.
     */
    private StoryWritePresenter storyPresenter;
    /**
     * The four panel fragments are created once in initListeners and switched into smoothLayout
     * whenever their panel is chosen.
     */
    private StyleFragment styleFragment;
    private TileFragment tileFragment;
    private StoryTemplateFragment templateFragment;
    private FontFragment fontFragment;

    /**
     * Created lazily on the first tap on the date label and reused for every later tap.
     */
    private DateTimePickerDialog dateTimePickerDialog;

    /**
     * Mirror the style buttons. Only setMiuiStatusBarDark, setItalic, setLocked and setDraggable
     * set them, and the matching toggle methods write them to SettingsStore.
     */
    private boolean strikeThroughSelected;
    private boolean italicSelected;
    private boolean underlineSelected;
    private boolean boldSelected;

    /**
     * Stays true until the first onResume; while it is true, updateTextCount does not schedule an
     * autosave.
     */
    private boolean firstLaunch = true;
    /**
     * widgetId identifies the widget to refresh after setIndex2. A widget type or size of zero
     * makes initListeners finish the screen.
     */
    private int widgetId;
    private int widgetType;
    private int widgetSizeType;
    /**
     * Set just before the image picker opens; cleared by importImages or by the next onResume.
     */
    private boolean imagePickerPending;

    /**
     * Puts the widget ids and the serializable Memento into extras. NEW_TASK together with
     * MULTIPLE_TASK allows a start from a non-activity context and opens a separate task on every
     * launch.
     */
    public static Intent newIntent(Context context, Memento memento, int widgetId, int widgetType, int widgetSizeType) {
        Intent i = new Intent(context, WriteStoryActivity.class);
        i.putExtra("widgetId", widgetId);
        i.putExtra("widgetType", widgetType);
        i.putExtra("widgetSizeType", widgetSizeType);
        i.putExtra("memento", memento);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return i;
    }

    @Override
    protected int getLayoutId() {
        // The auto-open flag is static, so switching it off here affects every EditorLinearLayout
        // from this point on, not only the one on this screen.
        EditorLinearLayout.setAutoOpenKeyboard(false);
        return R.layout.activity_write_story_v2;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {

        // Registered here and unregistered in onDestroy; onEventMainThread receives events only
        // between those two calls.
        EventBus.getDefault().register(this);

        setStatusBarDark(false);

        // Posted, so hideSmoothLayout runs after initViews returns; it checks isDestroyed because
        // the activity may already be gone by then.
        DeviceUtils.post(this::hideSmoothLayout);

        mScrollView.setOnTouchListener(this::onScrollTouch);
    }

    final void hideSmoothLayout() {
        if (!isDestroyed()) {
            mSmoothLayout.hideDelayed();
        }
    }

    /**
     * On finger lift, tapping below short text moves focus into the body. Short means the editor
     * has a single child whose text height is under the screen height minus 130 dp. Example: a
     * 2000 px screen at density 3 gives 2000 − 390 = 1610 px, so a 500 px body qualifies.
     */
    boolean onScrollTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // When the title has focus, only the focus moves to the body; the panel and keyboard
            // are left alone.
            if (mEditTitle.isFocused() && mEditLayout.getChildCount() == 1) {
                if (mEditLayout.getFirstEditTextHeight() < (DeviceUtils.getScreenHeight(getApplicationContext()) - DeviceUtils.dp2px(getApplicationContext(), 130))) {
                    mEditLayout.focusEditText();
                }
            } else if (mSmoothLayout.isLayoutShown() || !mSmoothLayout.isKeyboardOpen()) {
                // Otherwise this acts only while a panel is shown or the keyboard is closed: the
                // panel goes back to TYPE_0, hides, and the keyboard opens.
                if (mEditLayout.getChildCount() == 1 && mEditLayout.getFirstEditTextHeight() < (DeviceUtils.getScreenHeight(getApplicationContext()) - DeviceUtils.dp2px(getApplicationContext(), 130))) {
                    mSmoothLayout.setType(SmoothLayout.TYPE_0);
                    mSmoothLayout.hideDelayed();
                    mEditLayout.showKeyboard();
                }
            }
        }
        // Returning false leaves the event to the ScrollView, so scrolling still works normally.
        return false;
    }

    /**
     * Colours the navigation bar to match the content background of the current day or night
     * theme, after the base class has applied its own background.
     */
    @Override
    protected void applyBackground() {
        super.applyBackground();
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_content_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_content_background));
        }
    }

    @Override
    protected void initListeners() {
        Memento memento = (Memento) getIntent().getSerializableExtra("memento");
        // A missing extra reads as 0, which trips the type and size check below.
        widgetId = getIntent().getIntExtra("widgetId", 0);
        widgetType = getIntent().getIntExtra("widgetType", 0);
        widgetSizeType = getIntent().getIntExtra("widgetSizeType", 0);
        storyPresenter = new StoryWritePresenter(this, memento, null, 0L);

        // A zero widget type or size ends the screen before any listener, fragment or section is
        // set up; the early return keeps the rest of the method from running.
        if (widgetType == 0 || widgetSizeType == 0) {
            finish();
            return;
        }

        if (memento == null) {
            finish();
            return;
        }

        setEditorListeners();
        // insertTemplateIfNeeded only posts its work, so the stored style defaults are applied
        // after the sections below have been loaded.
        insertTemplateIfNeeded();

        templateFragment = StoryTemplateFragment.newInstance(SettingsStore.getInstance().getDataSortTitle());

        // The tile and font fragments start on the story's saved mood and font.
        tileFragment = TileFragment.newInstanceFromId(storyPresenter.getStory().getMood());

        fontFragment = FontFragment.newInstance(storyPresenter.getStory().getFont());

        Story story = storyPresenter.getStory();
        mEditTitle.setText(story.getTitle());
        mEditLayout.setReplaceSpace(FontCache.shouldReplaceSpace(storyPresenter.getStory().getFont()));
        mEditLayout.loadSections(story.getSections(), storyPresenter.getCacheDir());

        styleFragment = StyleFragment.newInstance();

        // fontFragment, styleFragment and tileFragment are switched in, in that order, so
        // tileFragment is switched in last; templateFragment is only switched in on its first
        // click.
        switchFragment(R.id.smoothLayout, fontFragment);

        switchFragment(R.id.smoothLayout, styleFragment);

        switchFragment(R.id.smoothLayout, tileFragment);

        mEditTitle.disableSoftInputOnFocus();

        int selectColor;
        if (isNightMode) {
            selectColor = ResourceUtils.getColor2(R.color.night_style_select_color);
        } else {
            selectColor = ResourceUtils.getColor2(R.color.light_style_select_color);
        }
        // The keyboard icon starts in the selected tint, the same colour that onKeyboardShow
        // applies.
        mImageKeyboard.setColorFilter(selectColor);

        mTileImageView.setTileById(storyPresenter.getStory().getMood(), isNightMode);
        // Paints the tile background, then reuses onTileSelected to colour the toolbar and labels;
        // that method changes nothing in night mode.
        onTileSelected(storyPresenter.getMoodTile());

        // Posted so the body asks for focus after the current setup pass has finished.
        mEditLayout.post(this::focusEditor);

        // The title, count and date use the story's font file. Sizes are a base in dp (20 for the
        // title, 11 for the labels) plus FontCache's offset as it is returned, whereas
        // onFontSelected converts the font's offset from dp first.
        String cursorFile = storyPresenter.getStory().getFont();
        mEditTitle.setTypeface(FontCache.loadTypeface(cursorFile));
        mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 20) + FontCache.getDiffTextSize(cursorFile));
        mEditTitle.setLetterSpacing(FontCache.getLetterSpacing(cursorFile));

        mTextCount.setTypeface(FontCache.loadTypeface(cursorFile));
        mTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11) + FontCache.getDiffTextSize(cursorFile));
        mTextCount.setLetterSpacing(FontCache.getLetterSpacing(cursorFile));

        mTextDate.setTypeface(FontCache.loadTypeface(cursorFile));
        mTextDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11) + FontCache.getDiffTextSize(cursorFile));
        mTextDate.setLetterSpacing(FontCache.getLetterSpacing(cursorFile));
        mTextDate.setText(DateUtils.formatRelative(storyPresenter.getCreateDate()));
    }

    /**
     * The null check covers a post that runs after unbind has cleared the field. The method also
     * hides the panel so the focused body is visible.
     */
    final void focusEditor() {
        if (mEditLayout != null) {
            mEditLayout.getEditText().requestFocus();
            mEditLayout.getEditText().setFocusable(true);
            mEditLayout.getEditText().setFocusableInTouchMode(true);
            mSmoothLayout.hideDelayed();
        }
    }

    /**
     * One handler for every bound click. The panel buttons share a pattern: if SmoothLayout
     * already has that panel type, is visible and is not fully shown, only showType runs;
     * otherwise showType runs and switchFragment loads that panel's fragment.
     */
    @Override
    @OnClick({R.id.et_title, R.id.iv_back, R.id.iv_save, R.id.iv_font, R.id.iv_add_image, R.id.iv_add_video, R.id.tv_text_date, R.id.iv_add_background, R.id.iv_keyboard, R.id.iv_revoke, R.id.iv_recover, R.id.iv_font_edit, R.id.iv_template})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // The chosen template and tile go to the presenter before createStory receives the
                // title, sections, excerpt and word count.
                storyPresenter.setShowTemplate(templateFragment.getSelectedTemplate());
                storyPresenter.setMood(tileFragment.getSelectedTileId());
                storyPresenter.createStory(mEditTitle.getText().toString().trim(), mEditLayout.getSections(),
                        mEditLayout.getTextOfSection(70), mEditLayout.getTextCount());
                break;
            case R.id.iv_revoke:
                mEditLayout.undo();
                break;
            case R.id.iv_recover:
                mEditLayout.redo();
                break;
            case R.id.iv_keyboard:
                // Resets the panel to TYPE_0 and opens the keyboard on whichever field has focus,
                // title or body.
                mSmoothLayout.setType(SmoothLayout.TYPE_0);
                mSmoothLayout.hideDelayed();
                if (mEditTitle.isFocused()) {
                    KeyboardUtils.showSoftInput(mEditTitle);
                } else {
                    mEditLayout.showKeyboard();
                }
                break;
            case R.id.et_title:
                // Tapping the title hides the panel only when the auto-open keyboard setting is
                // on.
                if (SettingsStore.getInstance().isAutoOpenKeyboard()) {
                    mSmoothLayout.setType(SmoothLayout.TYPE_0);
                    mSmoothLayout.hideDelayed();
                }
                break;
            case R.id.iv_font:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_1 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_1);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_1);
                    switchFragment(R.id.smoothLayout, styleFragment);
                }
                break;
            case R.id.iv_font_edit:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_8 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_8);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_8);
                    switchFragment(R.id.smoothLayout, fontFragment);
                }
                break;
            case R.id.iv_add_image:
                // Checks run in this order. A non-subscriber stops once the stored item counter or
                // this story's image count reaches 5. If canAddImage fails, a VIP dialog opens,
                // with renewal wording for forever-VIP users. 30 images is the cap for everyone. A
                // non-VIP stops at 10.
                int imageCount = mEditLayout.getImageCount();
                if ((!storyPresenter.isSubscribed()) && (SettingsStore.getInstance().getSecurityItemCount() >= 5 || imageCount >= 5)) {
                    ToastUtils.showShort(this, R.string.login_message_tip);
                } else {
                    int currentMediaCount = imageCount;
                    if (!storyPresenter.canAddImage()) {
                        if (VipHelper.isForeverVip(storyPresenter.user)) {
                            new ConfirmDialog(this)
                                    .setTitleText(R.string.renew_vip_forever_tip)
                                    .setMessage(R.string.forever_media_not_more_tip)
                                    .setSureText(R.string.renew_vip_forever)
                                    .setOnSureClickListener(this::onVipClickOne)
                                    .show();
                        } else {
                            new ConfirmDialog(this)
                                    .setTitleText(R.string.open_vip_tip)
                                    .setMessage(R.string.image_count_not_more_tip)
                                    .setSureText(R.string.open_vip_text)
                                    .setOnSureClickListener(this::onVipClickTwo)
                                    .show();
                        }
                    } else if (currentMediaCount >= 30) {
                        ToastUtils.showShort(this, "每篇故事当前最多只能添加30张照片");
                    } else if (!storyPresenter.isVip() && currentMediaCount >= 10) {
                        new ConfirmDialog(this)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.user_image_count_over_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(this::onVipClickThree)
                                .show();
                    } else {
                        // Picker limit: a VIP gets 30 minus the current count, a subscriber gets
                        // 10, anyone else gets 5 minus the current count. Example: a VIP with 12
                        // images may pick 18.
                        int leftCount;
                        if (storyPresenter.isVip()) {
                            leftCount = 30 - currentMediaCount;
                        } else if (storyPresenter.isSubscribed()) {
                            leftCount = 10;
                        } else {
                            leftCount = 5 - currentMediaCount;
                        }
                        // importImages clears this flag when the picker returns paths.
                        imagePickerPending = true;
                        ImagePickerActivity.launchWithCount(this, this::importImages, leftCount);
                    }
                }
                break;
            case R.id.iv_add_video:
                // A non-subscriber stops once the stored video counter reaches 2. Failing
                // canAddVideo, or being a non-VIP with 2 videos in the story, opens a VIP dialog.
                // 3 videos is the cap. The picker itself gets no count limit.
                if ((!storyPresenter.isSubscribed()) && (SettingsStore.getInstance().getSecurityViewCount() >= 2)) {
                    ToastUtils.showShort(this, R.string.login_message_tip);
                } else {
                    int currentVideoCount = mEditLayout.getVideoCount();
                    if (!storyPresenter.canAddVideo()) {
                        new ConfirmDialog(this)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.video_count_not_more_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(this::onVipClickFour)
                                .show();
                    } else if (!storyPresenter.isVip() && currentVideoCount >= 2) {
                        new ConfirmDialog(this)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.video_count_not_more_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(this::onVipClickFive)
                                .show();
                    } else if (currentVideoCount >= 3) {
                        ToastUtils.showShort(this, "每篇故事当前最多只能添加3个视频");
                    } else {
                        VideoPickerActivity.start(this, this::onVideosSelected);
                    }
                }
                break;
            case R.id.iv_add_background:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_7 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_7);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_7);
                    switchFragment(R.id.smoothLayout, tileFragment);
                }
                break;
            case R.id.iv_template:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_6 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_6);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_6);
                    switchFragment(R.id.smoothLayout, templateFragment);
                }
                break;
            case R.id.tv_text_date:
                // The dialog is reset to the presenter's create date before each show; the value
                // picked goes to updateStoryWidget.
                if (dateTimePickerDialog == null) {
                    dateTimePickerDialog = new DateTimePickerDialog(this);
                    dateTimePickerDialog.setListener(this::updateStoryWidget);
                }
                dateTimePickerDialog.setTimeMillis(storyPresenter.getCreateDate());
                dateTimePickerDialog.show();
                break;
            // The three alignment cases do the same work as alignLeft, alignCenter and alignRight
            // below.
            case R.id.iv_align_left:
                mEditLayout.clearStyles();
                SettingsStore.getInstance().setDataTitleAlign(0);
                storyPresenter.markSaved();
                break;
            case R.id.iv_align_center:
                mEditLayout.resetEditState();
                SettingsStore.getInstance().setDataTitleAlign(1);
                storyPresenter.markSaved();
                break;
            case R.id.iv_align_right:
                mEditLayout.resetFormatting();
                SettingsStore.getInstance().setDataTitleAlign(2);
                storyPresenter.markSaved();
                break;
            default:
                break;
        }
    }

    /**
     * Each onVipClick handler is the sure action of a confirm dialog and opens the VIP screen.
     */
    void onVipClickOne(View dialog) {
        VIPActivity.start(this);
    }

    void onVipClickTwo(View dialog) {
        VIPActivity.start(this);
    }

    /**
     * Passes the raw List delivered by VideoPickerActivity straight to the presenter.
     */
    void onVideosSelected(List videoList) {
        storyPresenter.insertVideos(videoList);
    }

    void onVipClickThree(View dialog) {
        VIPActivity.start(this);
    }

    void onVipClickFour(View dialog) {
        VIPActivity.start(this);
    }

    void onVipClickFive(View dialog) {
        VIPActivity.start(this);
    }

    /**
     * Shows a loading indicator before the presenter inserts the images; showFiles and setPage are
     * the callbacks here that dismiss it. The null check skips the work once unbind has run.
     */
    void importImages(String[] imageList) {
        imagePickerPending = false;
        if (mEditLayout != null) {
            showLoading("正在导入图片...");
            storyPresenter.insertImages(imageList);
        }
    }

    /**
     * Stores the picked date and time on the presenter, then formats the label from the
     * presenter's value, so the label shows what was actually stored.
     */
    void updateStoryWidget(int year, int month, int day, int hour, int minute) {
        storyPresenter.setCreateDateTime(year, month, day, hour, minute);
        mTextDate.setText(DateUtils.formatRelative(storyPresenter.getCreateDate()));
    }

    /**
     * Applies the chosen font to the title, count, date and editor. Sizes are the base dp plus the
     * font's dp offset: an offset of 2 at density 3 gives 60 + 6 = 66 px for the title.
     */
    @Override
    public void onFontSelected(Font font) {
        if (!isDestroyed()) {
            mEditTitle.setTypeface(FontCache.getTypeface(font));
            mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 20) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mEditTitle.setLetterSpacing(font.getLetterSpacing());

            mTextCount.setTypeface(FontCache.getTypeface(font));
            mTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mTextCount.setLetterSpacing(font.getLetterSpacing());

            mTextDate.setTypeface(FontCache.getTypeface(font));
            mTextDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mTextDate.setLetterSpacing(font.getLetterSpacing());

            mEditLayout.applyFontStyle(FontCache.getTypeface(font), DeviceUtils.dp2px(this, font.getDiffTextSize()), font.getLetterSpacing(), font.getReplaceSpace() == 1);

            // Only the file name is kept in the story, the same key that initListeners passes to
            // FontCache.loadTypeface.
            storyPresenter.getStory().setFont(CacheFileUtils.extractFileName(font.getFilePath()));
            storyPresenter.markSaved();

            SettingsStore.getInstance().setDataEditField(font.getFontName());
        }
    }

    /**
     * Inserts the returned paths and adds their count to the stored item counter that the image
     * quota check reads; a null or empty array adds nothing.
     */
    @Override
    public void showFiles(String[] imagePaths) {
        if (!isDestroyed()) {
            dismissLoading();
            mEditLayout.insertImages(imagePaths);

            if (imagePaths != null && imagePaths.length > 0) {
                SettingsStore.getInstance().addSecurityItemCount(imagePaths.length);
            }
        }
    }

    @Override
    public void setPage(int saveSuccessStatus) {
        if (!isDestroyed()) {
            dismissLoading();
            ToastUtils.showShort(this, saveSuccessStatus);
        }
    }

    @Override
    public void showMessage(int saveSuccessMessage) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, saveSuccessMessage);
        }
    }

    @Override
    public void setIndex2(int finishActivityResult) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, finishActivityResult);
            StoryWidgetUpdater.sendLargeUpdate(this, widgetId);
            finish();
        }
    }

    @Override
    public void showThreeFields(String filePath, String fileName, String mimeType) {
        // Reopens the editor's keyboard.
        if (!isDestroyed()) {
            mEditLayout.showKeyboard();
        }
    }

    @Override
    public void showTwoFields(String targetFilePath, String cacheFilePath) {
        if (!isDestroyed()) {
            mEditLayout.insertVideo(targetFilePath, cacheFilePath);
            SettingsStore.getInstance().incrementSecurityViewCount();
        }
    }

    @Override
    public void showErrorRes(int permissionDeniedMessage) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, permissionDeniedMessage);
        }
    }

    @Override
    public void applyColor(String selectedColor) {
        mEditLayout.setColor(selectedColor);
        SettingsStore.getInstance().setDataTextColor(selectedColor);
        storyPresenter.markSaved();
    }

    @Override
    public void setTransparentStatusBar() {
        if (!isDestroyed()) {
            mEditLayout.toggleBold();
            SettingsStore.getInstance().setDataTitleBold(boldSelected);
            storyPresenter.markSaved();
        }
    }

    /**
     * Toggles italic and saves italicSelected, which setItalic keeps in step.
     */
    @Override
    public void getStatusBarMode() {
        if (!isDestroyed()) {
            mEditLayout.toggleItalic();
            SettingsStore.getInstance().setDataTitleItalic(italicSelected);
            storyPresenter.markSaved();
        }
    }

    @Override
    public void toggleStrikeThrough() {
        if (!isDestroyed()) {
            mEditLayout.toggleStrikethrough();
            SettingsStore.getInstance().setDataTitleDimmed(strikeThroughSelected);
            storyPresenter.markSaved();
        }
    }

    @Override
    public void toggleUnderline() {
        if (!isDestroyed()) {
            mEditLayout.toggleUnderline();
            SettingsStore.getInstance().setDataTitleUnderline(underlineSelected);
            storyPresenter.markSaved();
        }
    }

    @Override
    public void setFontSize2(int fontSize) {
        mEditLayout.setFontSize(fontSize);
        SettingsStore.getInstance().setDataTextSize(fontSize);
    }

    @Override
    public void alignLeft() {
        mEditLayout.clearStyles();
        SettingsStore.getInstance().setDataTitleAlign(0);
        storyPresenter.markSaved();
    }

    @Override
    public void alignCenter() {
        mEditLayout.resetEditState();
        SettingsStore.getInstance().setDataTitleAlign(1);
        storyPresenter.markSaved();
    }

    @Override
    public void alignRight() {
        mEditLayout.resetFormatting();
        SettingsStore.getInstance().setDataTitleAlign(2);
        storyPresenter.markSaved();
    }

    @Override
    public void toggleIndent() {
        SettingsStore.getInstance().setDataEditEnabled(mEditLayout.isStyleActive());
        storyPresenter.markSaved();
    }

    @Override
    public void showStory(Story story) {
        if (!isDestroyed()) {
            if (story != null) {
                mEditTitle.setText(story.getTitle());
                // The replace-space flag comes from the presenter's story font, not from the story
                // passed in.
                mEditLayout.setReplaceSpace(FontCache.shouldReplaceSpace(storyPresenter.getStory().getFont()));
                mEditLayout.loadSections(story.getSections(), storyPresenter.getCacheDir());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstLaunch = false;
        if (imagePickerPending) {
            imagePickerPending = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null && storyPresenter != null && storyPresenter.getStory() != null) {
            savedInstanceState.putString("storyLocalId", storyPresenter.getStory().getLocalId());
        }
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);

        if (savedInstanceState != null && storyPresenter != null) {
            String localId = savedInstanceState.getString("storyLocalId");
            if (!TextUtils.isEmpty(localId)) {
                storyPresenter.loadDraft(localId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (storyPresenter != null) {
            storyPresenter.saveDraft(
                    mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount()
            );
        }
    }
    @Override
    public void onTileSelected(Tile tile) {
        if (!isDestroyed()) {
            if (!isNightMode) {
                mTileImageView.applyTileUnlessNight(tile, isNightMode);
                if (tile == null) {
                    mLinearBar.setBackgroundColor(ResourceUtils.getColor2(isNightMode ? R.color.night_background : R.color.light_background));
                    applyToolbarColors(ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color),
                            ResourceUtils.getColor2(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
                } else {
                    mLinearBar.setBackgroundColor(Color.TRANSPARENT);
                    applyToolbarColors(ResourceUtils.parseColor(tile.getTintColor()),
                            ResourceUtils.parseColor(tile.getForegroundColor()));
                }
            }
        }
    }

    /**
     * Tints undo, redo, save and back with tintColor, and colours the title, date and count with
     * titleColor.
     */
    private void applyToolbarColors(int tintColor, int titleColor) {
        if (!isDestroyed()) {
            setImagesTint(tintColor, new ImageView[]{mImageRevoke, mImageRecover, mImageSave, mImageBack});
            mEditTitle.setTextColor(titleColor);
            mTextDate.setTextColor(titleColor);
            mTextCount.setTextColor(titleColor);
        }
    }

    @Override
    protected void setImagesTint(int color, ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            if (!imageView.isSelected()) {
                imageView.setColorFilter(color);
            }
        }
    }

    @Override
    public void run() {
        if (!isDestroyed() && storyPresenter != null && mEditTitle != null && mEditLayout != null) {
            storyPresenter.saveDraft(
                    mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount()
            );
        }
    }

    private void setEditorListeners() {
        // Inserting an image, clicking the editor, changing the text count and deleting media each
        // call back into a method of this activity.
        mEditLayout.setOnInsertImageListener(this::saveStory);
        mEditLayout.setOnClickChangeListener(this::onEditorViewClick);
        mEditLayout.setOnTextCountChangeListener(this::updateTextCount);
        mEditLayout.setOnDeleteMediaListener(this::onMediaDeleted);
        // Shown and hidden keyboard states switch the keyboard icon between the selected and
        // unselected tint; hiding it also tells SmoothLayout that the keyboard is closed.
        setKeyboardListener(new KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                if (mImageKeyboard != null) {
                    int selectColor;
                    if (isNightMode) {
                        selectColor = ResourceUtils.getColor2(R.color.night_style_select_color);
                    } else {
                        selectColor = ResourceUtils.getColor2(R.color.light_style_select_color);
                    }
                    mImageKeyboard.setColorFilter(selectColor);
                }
            }

            @Override
            public void onKeyboardHide() {
                if (mImageKeyboard != null) {
                    int selectColor;
                    if (isNightMode) {
                        selectColor = ResourceUtils.getColor2(R.color.night_style_un_select_color);
                    } else {
                        selectColor = ResourceUtils.getColor2(R.color.light_style_un_select_color);
                    }
                    mImageKeyboard.setColorFilter(selectColor);
                    mSmoothLayout.setKeyboardOpen(false);
                }
            }
        });
        mEditLayout.setSpannableChangeListener(this);
    }

    /**
     * Runs when the editor reports an inserted image: marks the presenter and hides the panel.
     */
    final void saveStory() {
        if (!isDestroyed()) {
            storyPresenter.markSaved();
            mSmoothLayout.hideDelayed();
        }
    }

    void onEditorViewClick(View view) {
        // Any click in the editor resets the panel type; the panel is hidden only when the
        // auto-open keyboard setting is on.
        mSmoothLayout.setType(SmoothLayout.TYPE_0);
        if (SettingsStore.getInstance().isAutoOpenKeyboard()) {
            mSmoothLayout.hideDelayed();
        }
    }

    /**
     * Debounced autosave: every count change cancels the pending run and posts a new one 3000 ms
     * later, so saveDraft runs once typing pauses for three seconds. Example: edits at 0 s and 2 s
     * give a single save at about 5 s.
     */
    final void updateTextCount(int wordCount) {
        mTextCount.setText(String.format("%s·字", wordCount));
        if (storyPresenter != null && !firstLaunch) {
            // restart the delayed autosave
            DeviceUtils.removeCallbacks((Runnable) this);
            DeviceUtils.postDelayed((Runnable) this, 3000);
            storyPresenter.markSaved();
        }
    }

    void onMediaDeleted(Section mediaInfo) {
        // Marks the presenter, then passes the deleted media's section to addSection.
        storyPresenter.markSaved();
        storyPresenter.addSection(mediaInfo);
    }

    private void insertTemplateIfNeeded() {
        // Only for a story whose content is not loaded; posted so it runs after initListeners
        // returns.
        if (storyPresenter != null && !storyPresenter.isContentLoaded()) {
            mEditLayout.post(this::applyEditorSettings);
        }
    }

    /**
     * Replays the stored style defaults onto the editor, but only when isEncryptedCache returns
     * true. Each stored true flag toggles its style, then size and alignment are applied (0 left,
     * 1 center, any other value right), and a non-empty stored colour is set.
     */
    final void applyEditorSettings() {
        SettingsStore settings = SettingsStore.getInstance();
        if (settings.isEncryptedCache()) {
            if (settings.isDataTitleBold()) {
                mEditLayout.toggleBold();
            }
            if (settings.isDataTitleDimmed()) {
                mEditLayout.toggleStrikethrough();
            }
            storyPresenter.getStory().setShowTemplate(settings.getDataSortTitle());
            if (settings.isDataTitleItalic()) {
                mEditLayout.toggleItalic();
            }
            if (settings.isDataTitleUnderline()) {
                mEditLayout.toggleUnderline();
            }
            mEditLayout.setFontSize(settings.getDataTextSize());
            if (settings.isDataEditEnabled()) {
                mEditLayout.isStyleActive();
            }
            int alignment = settings.getDataTitleAlign();
            if (alignment == 0) {
                mEditLayout.clearStyles();
            } else if (alignment == 1) {
                mEditLayout.resetEditState();
            } else {
                mEditLayout.resetFormatting();
            }
            String textColor = settings.getDataTextColor();
            if (!TextUtils.isEmpty(settings.getDataTextColor())) {
                mEditLayout.setColor(textColor);
            }
        }
    }

    @Override
    public void setMiuiStatusBarDark(boolean darkMode) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setBoldSelected(darkMode);
            boldSelected = darkMode;
        }
    }

    @Override
    public void setItalic(boolean transparentStatus) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setItalicSelected(transparentStatus);
            italicSelected = transparentStatus;
        }
    }

    @Override
    public void setLocked(boolean coloredStatus) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setUnderlineSelected(coloredStatus);
            underlineSelected = coloredStatus;
        }
    }

    @Override
    public void setDraggable(boolean darkStatus) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setStrikeThroughSelected(darkStatus);
            strikeThroughSelected = darkStatus;
        }
    }

    @Override
    public void setTitle(String color) {
        if (styleFragment != null) {
            styleFragment.selectColor(color);
        }
    }

    @Override
    public void setIndex(int sizeIndex) {
        if (styleFragment != null) {
            styleFragment.selectSize(sizeIndex);
        }
    }

    @Override
    public void setFontSize(int alignType) {
        if (!isDestroyed() && styleFragment != null) {
            styleFragment.setAlignment(alignType);
        }
    }

    @Override
    public void setSortEnabled(boolean selected) {
        if (isDestroyed()) {
        }
    }

    @Override
    public void setDeleteEnabled(boolean selected) {
        if (!isDestroyed() && styleFragment != null) {
            styleFragment.setIndentSelected(selected);
        }
    }

    @Override
    public void onBackPressed() {
        if (storyPresenter == null) {
            super.onBackPressed();
            return;
        }
        if (storyPresenter.isDraftSaved() && !mEditLayout.isEditTextEmpty()) {
            SelectDialog dlg = new SelectDialog(this);
            dlg.setItems(getResources().getStringArray(R.array.edit_story_action));
            dlg.setOnItemClickListener(this::showDeleteOrSaveDialog);
            dlg.show();
        } else {
            storyPresenter.discard();
            super.onBackPressed();
        }
    }

    /**
     * Position 0 asks for confirmation before deleting. Position 1 pushes the template and mood,
     * saves a draft and closes. Any other position does nothing.
     */
    void showDeleteOrSaveDialog(int position) {
        if (position == 0) {
            new ConfirmDialog(this)
                    .setTitleText("删除故事")
                    .setMessage("将要删除该故事，并从草稿箱中移除，不可恢复，是否删除？")
                    .setSureText("删除")
                    .setOnSureClickListener(this::onDiscardClick)
                    .show();
        } else if (position == 1) {
            storyPresenter.setShowTemplate(templateFragment.getSelectedTemplate());
            storyPresenter.setMood(tileFragment.getSelectedTileId());
            storyPresenter.saveDraft(
                    mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount()
            );
            finish();
        }
    }

    /**
     * Discards the story in the presenter, deletes the draft asynchronously, then closes without
     * waiting for the deletion.
     */
    void onDiscardClick(View dialog) {
        storyPresenter.discard();
        storyPresenter.deleteDraftAsync();
        finish();
    }

    /**
     * The presenter is created directly in initListeners, not passed in through this method.
     */
    @Override
    public void attachPresenter(StoryWriteContract.ContractPresenter presenter) {

    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) return;

        switch (event.getEvent()) {
            case 33:
                if (storyPresenter.getStory() != null && !TextUtils.isEmpty(storyPresenter.getStory().getFont())) {
                    Font selectedFont = FontCache.getFont(storyPresenter.getStory().getFont());
                    if (selectedFont == null) {
                        // When FontCache has no match, this break also skips the fontFragment
                        // padding step.
                        break;
                    }
                    // The font's size offset is passed as the font reports it, whereas
                    // onFontSelected converts it from dp.
                    mEditLayout.applyFontStyle(
                            FontCache.loadTypeface(storyPresenter.getStory().getFont()),
                            selectedFont.getDiffTextSize(),
                            selectedFont.getLetterSpacing(),
                            selectedFont.getReplaceSpace() == 1
                    );
                }
                if (fontFragment != null) {
                    fontFragment.applyStatusBarPadding();
                }
                break;
            case 101:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so that the bus stops delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
