/*
 * Runs the story editor screen: a title field, an EditorLinearLayout of text, image and video
 * sections, and a SmoothLayout panel that swaps between font, style, background-tile and template
 * pages. initListeners builds a StoryEditorPresenter from the memento, draft and createDate
 * extras, loads its story into the views and wires the editor's callbacks. Taps then flow through
 * onClick, and the presenter answers through the StoryPresenter methods such as insertImages,
 * showStory and setSectionType. Content goes to autoSave three seconds after the last text-count
 * change (through run), on every onPause and from the back dialog; the save button uses publish
 * instead. Four style flags are written by the editor's state setters and read by the toggle
 * methods, which save text defaults to SettingsStore; applyPreferences later reads those defaults
 * back.
 */
package com.zennonex.memento.view.write.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zennonex.memento.util.ClickThrottle;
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
 * The activity implements Runnable so that it can post itself as the delayed autosave task.
 * onTextCountChanged removes this task and posts it again on each change, and run performs the
 * save.
 */
public class WriteStoryActivity extends BaseActivity implements
        View.OnClickListener, FontFragment.FontFragmentListener, StyleFragment.StyleListener,
        TileFragment.OnTileSelectedListener, StoryContract.StoryPresenter, SectionToolbarCallback, Runnable {

    @Bind(R.id.et_title)
    FontEditText mEditTitle;
    @Bind(R.id.iv_save)
    ImageView mImageSave;
    @Bind(R.id.iv_back)
    ImageView mImageBack;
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
    @Bind(R.id.iv_sort)
    ImageView mImageSort;
    @Bind(R.id.iv_revoke)
    ImageView mImageRevoke;
    @Bind(R.id.iv_recover)
    ImageView mImageRecover;
    @Bind(R.id.iv_background)
    TileImageView mTileImageView;
    @Bind(R.id.iv_add_background)
    ImageView mImageBackground;
    @Bind(R.id.editLayout)
    EditorLinearLayout mEditLayout;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.nightView)
    View mNightView;
    @Bind(R.id.ll_tool_bar)
    LinearLayout mLinearBar;

    /**
     * Created in initListeners and null before that, which is why onPause, run,
     * onSaveInstanceState, onRestoreData and onBackPressed check it. It holds the Story being
     * edited and performs saving, publishing and media import.
     */
    private StoryEditorPresenter storyPresenter;

    /**
     * Built the first time the date label is tapped and reused after that, so its listener is set
     * only once.
     */
    private DateTimePickerDialog dateTimePicker;

    /**
     * Pages shown inside the smoothLayout panel. Font, style and tile are passed to switchFragment
     * in initListeners; the template page first goes there when iv_template is tapped.
     */
    private FontFragment fontFragment;
    private StyleFragment styleFragment;
    private TileFragment tileFragment;
    private StoryTemplateFragment templateFragment;

    /**
     * Set just before the image picker is launched. insertPickedImages clears it when paths come
     * back, and onResume also clears it.
     */
    private boolean imagePickPending;
    /**
     * Stays true until the first onResume. While it is true, text-count changes caused by loading
     * the story neither schedule an autosave nor call markSaved.
     */
    private boolean firstLaunch = true;

    /**
     * These hold the last span states the editor reported. setMiuiStatusBarDark writes
     * styleUnderlineFlag, which setTransparentStatusBar saves as title bold. setItalic writes
     * styleBoldFlag, saved by getStatusBarMode as italic. setLocked writes styleItalicFlag, saved
     * by toggleUnderline as underline. setDraggable writes styleStrikeFlag, saved by
     * toggleStrikeThrough as dimmed.
     */
    private boolean styleUnderlineFlag;
    private boolean styleBoldFlag;
    private boolean styleItalicFlag;
    private boolean styleStrikeFlag;

    /**
     * Every start overload returns silently on a throttled fast click or on missing input, so a
     * caller gets no feedback when nothing opens. overridePendingTransition(0, 0) removes the open
     * animation.
     */
    public static void start(Activity context, Memento memento) {
        if (ClickThrottle.isFastClick()) return;
        if (memento != null) {
            Intent starter = new Intent(context, WriteStoryActivity.class);
            starter.putExtra("memento", memento);
            context.startActivity(starter);
            context.overridePendingTransition(0, 0);
        }
    }

    /**
     * Also passes createDate; initListeners reads it with a default of 0 when the extra is absent.
     */
    public static void start(Activity context, Memento memento, long createDate) {
        if (ClickThrottle.isFastClick()) return;
        if (memento != null) {
            Intent starter = new Intent(context, WriteStoryActivity.class);
            starter.putExtra("memento", memento);
            starter.putExtra("createDate", createDate);
            context.startActivity(starter);
            context.overridePendingTransition(0, 0);
        }
    }

    /**
     * Starts for a result with request code 1 through the fragment, so the result is delivered to
     * that fragment. It requires the fragment to be attached to an activity.
     */
    public static void start(Fragment fragment, Memento memento) {
        if (ClickThrottle.isFastClick()) return;
        if (fragment.getActivity() != null && memento != null) {
            Intent starter = new Intent(fragment.getActivity(), WriteStoryActivity.class);
            starter.putExtra("memento", memento);
            fragment.startActivityForResult(starter, 1);
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Also passes the draft Story, which becomes the presenter's second constructor argument. All
     * three of memento, story and an attached activity must be present.
     */
    public static void start(Fragment fragment, Memento memento, Story story) {
        if (ClickThrottle.isFastClick()) return;
        if (memento != null && story != null && fragment.getActivity() != null) {
            Intent starter = new Intent(fragment.getActivity(), WriteStoryActivity.class);
            starter.putExtra("memento", memento);
            starter.putExtra("draft", story);
            fragment.startActivityForResult(starter, 1);
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Turns off automatic keyboard opening through a static call on EditorLinearLayout before the
     * layout id is returned, so the setting is already in place when this layout's editor is
     * created.
     */
    @Override
    protected int getLayoutId() {
        EditorLinearLayout.setAutoOpenKeyboard(false);
        return R.layout.activity_write_story_v2;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // This registration is paired with unregister in onDestroy; events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setSwipeBackEnabled(false);
        // The hide is deferred through DeviceUtils.post. hideToolPanel checks isDestroyed because
        // the activity may already be gone when the posted call runs.
        DeviceUtils.post(this::hideToolPanel);
        mEditLayout.setContainerScrollView(mScrollView);
        // The touch handler returns false, so the ScrollView still receives and handles every
        // touch itself.
        mScrollView.setOnTouchListener(this::onEditorTouch);
    }

    /** Hides the tool panel. */
    void hideToolPanel() {
        // Skips the hide when the deferred call runs after the activity has been destroyed.
        if (!isDestroyed()) {
            mSmoothLayout.hideDelayed();
        }
    }

    /**
     * Handles touch events on the scroll view container to manage
     * the keyboard and panel hide state.
     */
    boolean onEditorTouch(View v, MotionEvent event) {
        // Acts only on finger-up. The threshold is the screen height minus 130 dp. For example, on
        // a 2000 px screen at density 3 the threshold is 2000 - 390 = 1610 px, so a first text
        // field 900 px tall counts as short content.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // When the title has focus and the editor holds only one child whose text is short, a
            // tap on the container moves focus into that child.
            if (mEditTitle.isFocused() && mEditLayout.getChildCount() == 1) {
                if (mEditLayout.getFirstEditTextHeight() < DeviceUtils.getScreenHeight(getApplicationContext()) - DeviceUtils.dp2px(getApplicationContext(), 130.0f)) {
                    mEditLayout.focusEditText();
                }
            } else if (mSmoothLayout.isLayoutShown() || !mSmoothLayout.isKeyboardOpen()) {
                if (mEditLayout.getChildCount() == 1 && mEditLayout.getFirstEditTextHeight() < DeviceUtils.getScreenHeight(getApplicationContext()) - DeviceUtils.dp2px(getApplicationContext(), 130.0f)) {
                    mSmoothLayout.setType(SmoothLayout.TYPE_0);
                    mSmoothLayout.hideDelayed();
                    mEditLayout.showKeyboard();
                }
            }
        }
        return false;
    }

    @Override
    protected void applyBackground() {
        // The base class applies its background first; the navigation bar is then matched to the
        // content background for the current mode.
        super.applyBackground();
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor(R.color.night_content_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor(R.color.light_content_background));
        }
    }

    @Override
    protected void initListeners() {
        // getSerializableExtra returns null for an absent extra, so memento and draft can be null
        // here, and createDate falls back to 0.
        storyPresenter = new StoryEditorPresenter(this,
                (Memento) getIntent().getSerializableExtra("memento"),
                (Story) getIntent().getSerializableExtra("draft"),
                getIntent().getLongExtra("createDate", 0L));

        initEditorListeners();
        // restoreDraft only posts applyPreferences, so the saved defaults are applied after the
        // rest of this method has loaded the title and sections.
        restoreDraft();

        // The template page starts from the saved sort-title setting. The tile and font pages
        // start from the story's mood and font.
        templateFragment = StoryTemplateFragment.newInstance(SettingsStore.getInstance().getDataSortTitle());
        tileFragment = TileFragment.newInstanceFromId(storyPresenter.getStory().getMood());
        fontFragment = FontFragment.newInstance(storyPresenter.getStory().getFont());

        Story story = storyPresenter.getStory();
        mEditTitle.setText(story.getTitle());
        mEditLayout.setReplaceSpace(FontCache.shouldReplaceSpace(storyPresenter.getStory().getFont()));
        mEditLayout.loadSections(story.getSections(), storyPresenter.getImageCacheDir());
        styleFragment = StyleFragment.newInstance();
        // The three pages are switched into the same container one after another, with the tile
        // page last.
        switchFragment(R.id.smoothLayout, fontFragment);
        switchFragment(R.id.smoothLayout, styleFragment);
        switchFragment(R.id.smoothLayout, tileFragment);

        // The title is told not to raise the soft keyboard when it gains focus. The iv_keyboard
        // case of onClick opens the keyboard explicitly with KeyboardUtils when the title is
        // focusable.
        mEditTitle.disableSoftInputOnFocus();
        // The keyboard icon starts in the selected colour, the same colour onKeyboardShow applies.
        int color = isNightMode ? ResourceUtils.getColor(R.color.night_style_select_color)
                : ResourceUtils.getColor(R.color.light_style_select_color);
        mImageKeyboard.setColorFilter(color);

        // The background tile comes from the story's mood. onTileSelected then recolours the
        // toolbar and text for the presenter's mood tile; in night mode it changes nothing.
        mTileImageView.setTileById(storyPresenter.getStory().getMood(), isNightMode);
        onTileSelected(storyPresenter.getMoodTile());

        // Posted so the empty check and focus request run after the editor has laid out the loaded
        // sections.
        mEditLayout.post(() -> focusEditorIfEmpty(story));

        // Title, count and date use the story's font, with base sizes of 20 dp and 11 dp plus
        // FontCache's size difference in pixels. For example, at density 3 with a difference of 6,
        // the title is 60 + 6 = 66 px.
        String font = storyPresenter.getStory().getFont();
        mEditTitle.setTypeface(FontCache.loadTypeface(font));
        mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 20.0F) + FontCache.getDiffTextSize(font));
        mEditTitle.setLetterSpacing(FontCache.getLetterSpacing(font));
        mTextCount.setTypeface(FontCache.loadTypeface(font));
        mTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11.0F) + FontCache.getDiffTextSize(font));
        mTextCount.setLetterSpacing(FontCache.getLetterSpacing(font));
        mTextDate.setTypeface(FontCache.loadTypeface(font));
        mTextDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11.0F) + FontCache.getDiffTextSize(font));
        mTextDate.setLetterSpacing(FontCache.getLetterSpacing(font));
        // The date label shows the presenter's create date in relative form; onDateSelected
        // rebuilds it the same way.
        mTextDate.setText(DateUtils.formatRelative(storyPresenter.getCreateDate()));
    }

    /**
     * Posted after the editor is laid out. If the story has no
     * sections, focuses the editor's text field and hides the tool panel.
     */
    void focusEditorIfEmpty(Story story) {
        // The null check covers a posted call that runs after the view fields have been cleared.
        if (mEditLayout != null) {
            // A null section list and an empty one both count as a story with no sections.
            boolean hasSections = story.getSections() != null && story.getSections().size() > 0;
            if (!hasSections) {
                mEditLayout.getEditText().requestFocus();
                mEditLayout.getEditText().setFocusable(true);
                mEditLayout.getEditText().setFocusableInTouchMode(true);
                mSmoothLayout.hideDelayed();
            }
        }
    }

    /**
     * One handler serves every bound click. Each case reads the editor and panel state at the
     * moment of the tap.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.iv_save, R.id.et_title, R.id.iv_keyboard, R.id.iv_font,
            R.id.iv_font_edit, R.id.iv_add_image, R.id.iv_add_video, R.id.iv_template,
            R.id.iv_sort, R.id.iv_revoke, R.id.iv_recover, R.id.iv_add_background,
            R.id.tv_text_date})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // The panel's template and mood picks are copied into the presenter first, so
                // publish sends them along with the title, the sections, getTextOfSection(70) and
                // the text count.
                storyPresenter.setShowTemplate(templateFragment.getSelectedTemplate());
                storyPresenter.setMood(tileFragment.getSelectedTileId());
                storyPresenter.publish(mEditTitle.getText().toString().trim(),
                        mEditLayout.getSections(),
                        mEditLayout.getTextOfSection(70),
                        mEditLayout.getTextCount());
                break;
            // Toggles the editor's drag-to-sort mode. setSwipeMode(true) can leave swipe disabled,
            // which is checked by reading isSwipeEnable back; in that case only a toast is shown.
            // While sorting, the title is disabled and the sort button gets the hint colour.
            case R.id.iv_sort:
                if (mEditLayout.isSwipeEnable()) {
                    mEditLayout.setSwipeMode(false);
                    if (!mEditLayout.isSwipeEnable()) {
                        mImageSort.setBackgroundColor(16777215);
                        mEditTitle.setEnabled(true);
                    }
                } else {
                    mEditLayout.setSwipeMode(true);
                    if (!mEditLayout.isSwipeEnable()) {
                        ToastUtils.showShort(WriteStoryActivity.this, "内容段落太少，无需排序");
                    } else {
                        mEditTitle.setEnabled(false);
                        int color = ResourceUtils.getColor(isNightMode ? R.color.night_edit_hint_color : R.color.light_edit_hint_color);
                        mImageSort.setBackgroundColor(color);
                        mSmoothLayout.resetKeyboardState();
                    }
                }
                break;
            case R.id.iv_revoke:
                mEditLayout.undo();
                break;
            case R.id.iv_recover:
                mEditLayout.redo();
                break;
            case R.id.iv_keyboard:
                mSmoothLayout.setType(SmoothLayout.TYPE_0);
                mSmoothLayout.hideDelayed();
                if (mEditTitle.isFocusable()) {
                    KeyboardUtils.showSoftInput(mEditTitle);
                } else {
                    mEditLayout.showKeyboard();
                }
                break;
            case R.id.iv_add_image:
                // The limits use this story's image count and a stored running total. Without the
                // premium feature, the user is stopped once the total (raised in insertImages) or
                // this story's count reaches 5.
                int imageCount = mEditLayout.getImageCount();
                if (!storyPresenter.hasPremiumFeature()
                        && (SettingsStore.getInstance().getSecurityItemCount() >= 5
                        || imageCount >= 5)) {
                    ToastUtils.showShort(WriteStoryActivity.this, R.string.login_message_tip);
                    break;
                }
                // When the presenter refuses media, a forever-VIP user sees a different dialog
                // from other users. Both confirm buttons open VIPActivity.
                if (!storyPresenter.canAddMedia()) {
                    if (VipHelper.isForeverVip(storyPresenter.currentUser)) {
                        new ConfirmDialog(WriteStoryActivity.this)
                                .setTitleText(R.string.renew_vip_forever_tip)
                                .setMessage(R.string.forever_media_not_more_tip)
                                .setSureText(R.string.renew_vip_forever)
                                .setOnSureClickListener(this::openVipFromMedia)
                                .show();
                    } else {
                        new ConfirmDialog(WriteStoryActivity.this)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.image_count_not_more_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(this::openVipFromTemplate)
                                .show();
                    }
                } else {
                    // 30 images is the cap for every user. Non-premium users who already have 10
                    // images get an upgrade dialog instead of the picker.
                    if (imageCount >= 30) {
                        ToastUtils.showShort(WriteStoryActivity.this, "每篇故事当前最多只能添加30张照片");
                        break;
                    }
                    if (!storyPresenter.isPremium() && imageCount >= 10) {
                        new ConfirmDialog(WriteStoryActivity.this)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.user_image_count_over_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(this::openVipFromEditor)
                                .show();
                    } else {
                        // The picker limit is the room left under 30 for premium users, 10 with
                        // the premium feature, and 5 otherwise. For example, a user with the
                        // feature and 4 images may pick 10 - 4 = 6. The checks above ensure the
                        // result is at least 1.
                        int pickLimit = storyPresenter.isPremium()
                                ? 30 - imageCount
                                : storyPresenter.hasPremiumFeature()
                                ? 10 - imageCount
                                : 5 - imageCount;
                        imagePickPending = true;
                        // The picked paths come back through insertPickedImages, which clears the
                        // pending flag and starts the import.
                        ImagePickerActivity.launchWithCount(WriteStoryActivity.this, this::insertPickedImages, pickLimit);
                    }
                }
                break;
            case R.id.iv_add_video:
                // Without the premium feature, a stored total of 2 inserted videos (raised in
                // insertTextSection) blocks any more. After that, a presenter refusal, a
                // non-premium user with 2 videos in this story, or 3 videos for anyone stops the
                // pick.
                if (!storyPresenter.hasPremiumFeature()
                        && SettingsStore.getInstance().getSecurityViewCount() >= 2) {
                    ToastUtils.showShort(WriteStoryActivity.this, R.string.login_message_tip);
                    break;
                }
                int videoCount = mEditLayout.getVideoCount();
                if (!storyPresenter.canAddVideo()) {
                    new ConfirmDialog(WriteStoryActivity.this)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.video_count_not_more_tip)
                            .setSureText(R.string.open_vip_text)
                            .setOnSureClickListener(this::openVipFromStyle)
                            .show();
                } else if (!storyPresenter.isPremium() && videoCount >= 2) {
                    new ConfirmDialog(WriteStoryActivity.this)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.video_count_not_more_tip)
                            .setSureText(R.string.open_vip_text)
                            .setOnSureClickListener(this::openVipFromFont)
                            .show();
                } else if (videoCount >= 3) {
                    ToastUtils.showShort(WriteStoryActivity.this, "每篇故事当前最多只能添加3个视频");
                } else {
                    // The chosen paths go through onVideosSelected to presenter.insertVideo.
                    VideoPickerActivity.start(WriteStoryActivity.this, this::onVideosSelected);
                }
                break;
            // The four panel buttons share one pattern. If the panel already shows this type and
            // is visible but not in its shown state, only showType is called; otherwise showType
            // runs and the page is switched in. iv_font uses styleFragment, iv_font_edit
            // fontFragment, iv_template templateFragment, and iv_add_background tileFragment.
            case R.id.iv_font:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_1
                        && mSmoothLayout.getVisibility() == View.VISIBLE
                        && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_1);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_1);
                    switchFragment(R.id.smoothLayout, styleFragment);
                }
                break;
            case R.id.iv_font_edit:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_8
                        && mSmoothLayout.getVisibility() == View.VISIBLE
                        && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_8);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_8);
                    switchFragment(R.id.smoothLayout, fontFragment);
                }
                break;
            // The alignment cases repeat alignLeft, alignRight and alignCenter: each changes the
            // editor and saves 0, 2 or 1, which applyPreferences maps back to the same editor
            // calls.
            case R.id.iv_align_left:
                mEditLayout.clearStyles();
                SettingsStore.getInstance().setDataTitleAlign(0);
                storyPresenter.markSaved();
                break;
            case R.id.iv_align_right:
                mEditLayout.resetFormatting();
                SettingsStore.getInstance().setDataTitleAlign(2);
                storyPresenter.markSaved();
                break;
            case R.id.iv_align_center:
                mEditLayout.resetEditState();
                SettingsStore.getInstance().setDataTitleAlign(1);
                storyPresenter.markSaved();
                break;
            case R.id.iv_template:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_6
                        && mSmoothLayout.getVisibility() == View.VISIBLE
                        && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_6);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_6);
                    switchFragment(R.id.smoothLayout, templateFragment);
                }
                break;
            case R.id.iv_add_background:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_7
                        && mSmoothLayout.getVisibility() == View.VISIBLE
                        && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_7);
                } else {
                    mSmoothLayout.showType(SmoothLayout.TYPE_7);
                    switchFragment(R.id.smoothLayout, tileFragment);
                }
                break;
            case R.id.et_title:
                // Tapping the title hides the panel only when the auto-open-keyboard setting is
                // on.
                if (SettingsStore.getInstance().isAutoOpenKeyboard()) {
                    mSmoothLayout.setType(SmoothLayout.TYPE_0);
                    mSmoothLayout.hideDelayed();
                }
                break;
            case R.id.tv_text_date:
                if (dateTimePicker == null) {
                    dateTimePicker = new DateTimePickerDialog(WriteStoryActivity.this);
                    dateTimePicker.setListener(this::onDateSelected);
                }
                // The picker is built once but reset to the presenter's current date on every
                // show, so it reflects a date chosen earlier.
                dateTimePicker.setTimeMillis(storyPresenter.getCreateDate());
                dateTimePicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the confirm buttons; each one opens VIPActivity.
     */
    void openVipFromStyle(View v) { VIPActivity.start(WriteStoryActivity.this); }
    void openVipFromFont(View v) { VIPActivity.start(WriteStoryActivity.this); }
    void onVideosSelected(List paths) { storyPresenter.insertVideo(paths); }
    void openVipFromEditor(View v) { VIPActivity.start(WriteStoryActivity.this); }
    void openVipFromTemplate(View v) { VIPActivity.start(WriteStoryActivity.this); }
    void openVipFromMedia(View v) { VIPActivity.start(WriteStoryActivity.this); }

    /**
     * Called with the paths from the image picker. The loading message shown here is dismissed in
     * insertImages, setMood or setSectionType when the presenter reports back.
     */
    void insertPickedImages(String[] paths) {
        imagePickPending = false;
        if (mEditLayout != null) {
            showLoading("正在导入图片...");
            storyPresenter.insertImages(paths);
        }
    }

    /**
     * The picker's values go to the presenter unchanged, and the label is rebuilt from the date
     * the presenter now stores.
     */
    void onDateSelected(int year, int month, int day, int hour, int minute) {
        storyPresenter.setDate(year, month, day, hour, minute);
        mTextDate.setText(DateUtils.formatRelative(storyPresenter.getCreateDate()));
    }

    @Override
    public void onFontSelected(Font font) {
        if (!isDestroyed()) {
            mEditTitle.setTypeface(FontCache.getTypeface(font));
            mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 20.0F) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mEditTitle.setLetterSpacing(font.getLetterSpacing());
            mTextCount.setTypeface(FontCache.getTypeface(font));
            mTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11.0F) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mTextCount.setLetterSpacing(font.getLetterSpacing());
            mTextDate.setTypeface(FontCache.getTypeface(font));
            mTextDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11.0F) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mTextDate.setLetterSpacing(font.getLetterSpacing());
            // The editor sections get the same typeface, size difference and spacing;
            // replace-space is on only when getReplaceSpace is 1.
            mEditLayout.applyFontStyle(FontCache.getTypeface(font),
                    DeviceUtils.dp2px(this, font.getDiffTextSize()),
                    font.getLetterSpacing(),
                    font.getReplaceSpace() == 1);
            // The story keeps only the file name taken from the font's path. initListeners and
            // onEventMainThread look the font up again in FontCache by that name.
            storyPresenter.getStory().setFont(CacheFileUtils.extractFileName(font.getFilePath()));
            storyPresenter.markSaved();
            SettingsStore.getInstance().setDataEditField(font.getFontName());
        }
    }

    @Override
    public void insertImages(String[] images) {
        if (!isDestroyed()) {
            dismissLoading();
            mEditLayout.insertImages(images);
            if (images != null && images.length > 0) {
                SettingsStore.getInstance().addSecurityItemCount(images.length);
            }
        }
    }

    @Override
    public void setMood(int color) {
        if (!isDestroyed()) {
            dismissLoading();
            ToastUtils.showShort(this, color);
        }
    }

    @Override
    public void setFontSize3(int color) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, color);
        }
    }

    @Override
    public void setSectionType(int color) {
        if (!isDestroyed()) {
            dismissLoading();
            ToastUtils.showShort(this, color);
            StoryWidgetUpdater.updateAll(this);
            finish();
        }
    }

    @Override
    public void insertImageSection(String text, String description, String imagePath) {
        if (!isDestroyed()) {
            mEditLayout.showKeyboard();
        }
    }

    @Override
    public void insertTextSection(String text, String image) {
        if (!isDestroyed()) {
            mEditLayout.insertVideo(text, image);
            SettingsStore.getInstance().incrementSecurityViewCount();
        }
    }

    @Override
    public void showErrorRes(int resId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void applyColor(String color) {
        mEditLayout.setColor(color);
        SettingsStore.getInstance().setDataTextColor(color);
        storyPresenter.markSaved();
    }

    @Override
    public void setTransparentStatusBar() {
        if (!isDestroyed()) {
            mEditLayout.toggleBold();
            SettingsStore.getInstance().setDataTitleBold(styleUnderlineFlag);
            storyPresenter.markSaved();
        }
    }

    @Override
    public void getStatusBarMode() {
        if (!isDestroyed()) {
            mEditLayout.toggleItalic();
            SettingsStore.getInstance().setDataTitleItalic(styleBoldFlag);
            storyPresenter.markSaved();
        }
    }

    @Override
    public void toggleStrikeThrough() {
        if (!isDestroyed()) {
            mEditLayout.toggleStrikethrough();
            SettingsStore.getInstance().setDataTitleDimmed(styleStrikeFlag);
            storyPresenter.markSaved();
        }
    }

    @Override
    public void toggleUnderline() {
        if (!isDestroyed()) {
            mEditLayout.toggleUnderline();
            SettingsStore.getInstance().setDataTitleUnderline(styleItalicFlag);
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
        boolean styleActive = mEditLayout.isStyleActive();
        SettingsStore.getInstance().setDataEditEnabled(styleActive);
        storyPresenter.markSaved();
    }

    @Override
    public void showStory(Story story) {
        if (!isDestroyed() && story != null) {
            mEditLayout.setReplaceSpace(FontCache.shouldReplaceSpace(storyPresenter.getStory().getFont()));
            mEditTitle.setText(story.getTitle());
            mEditLayout.loadSections(story.getSections(), storyPresenter.getImageCacheDir());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume ends the initial-load period, so text-count changes after this point
        // schedule an autosave.
        firstLaunch = false;
        if (imagePickPending) {
            imagePickPending = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && storyPresenter != null && storyPresenter.getStory() != null) {
            outState.putString("storyLocalId", storyPresenter.getStory().getLocalId());
        }
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        if (savedInstanceState != null && storyPresenter != null) {
            String localId = savedInstanceState.getString("storyLocalId");
            if (!TextUtils.isEmpty(localId)) {
                storyPresenter.loadDraftById(localId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (storyPresenter != null) {
            storyPresenter.autoSave(mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount());
        }
    }

    @Override
    public void onTileSelected(Tile tile) {
        if (!isDestroyed() && !isNightMode) {
            mTileImageView.applyTileUnlessNight(tile, isNightMode);
            if (tile == null) {
                mLinearBar.setBackgroundColor(ResourceUtils.getColor(isNightMode ? R.color.night_background : R.color.light_background));
                applyBarColors(ResourceUtils.getColor(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color),
                        ResourceUtils.getColor(isNightMode ? R.color.night_text_main_color : R.color.light_text_main_color));
            } else {
                mLinearBar.setBackgroundColor(Color.TRANSPARENT);
                applyBarColors(ResourceUtils.parseColor(tile.getTintColor()),
                        ResourceUtils.parseColor(tile.getForegroundColor()));
            }
        }
    }

    /**
     * The tint goes to the four toolbar icons and the text colour to the title, date and count
     * labels.
     */
    private void applyBarColors(int tint, int textColor) {
        if (!isDestroyed()) {
            setImagesTint(tint, mImageRevoke, mImageRecover, mImageSave, mImageBack);
            mEditTitle.setTextColor(textColor);
            mTextDate.setTextColor(textColor);
            mTextCount.setTextColor(textColor);
        }
    }

    @Override
    protected void setImagesTint(int color, ImageView... imageFont) {
        for (ImageView view : imageFont) {
            if (!view.isSelected()) {
                view.setColorFilter(color);
            }
        }
    }

    @Override
    public void run() {
        if (!isDestroyed() && storyPresenter != null && mEditTitle != null && mEditLayout != null) {
            storyPresenter.autoSave(mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount());
        }
    }

    /**
     * Inserting an image marks the change and hides the panel, a text-count change updates the
     * label and schedules an autosave, and deleting media hands the section to the presenter. The
     * keyboard listener recolours the keyboard icon and, on hide, tells SmoothLayout the keyboard
     * is closed.
     */
    private void initEditorListeners() {
        mEditLayout.setOnInsertImageListener(this::saveAndRefresh);
        mEditLayout.setOnClickChangeListener(this::onOpenKeyboardClick);
        mEditLayout.setOnTextCountChangeListener(this::onTextCountChanged);
        mEditLayout.setOnDeleteMediaListener(this::onMediaDeleted);
        setKeyboardListener(new KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                if (mImageKeyboard != null) {
                    int color = isNightMode ? ResourceUtils.getColor(R.color.night_style_select_color) : ResourceUtils.getColor(R.color.light_style_select_color);
                    mImageKeyboard.setColorFilter(color);
                }
            }

            @Override
            public void onKeyboardHide() {
                if (mImageKeyboard != null) {
                    int color = isNightMode ? ResourceUtils.getColor(R.color.night_style_un_select_color) : ResourceUtils.getColor(R.color.light_style_un_select_color);
                    mImageKeyboard.setColorFilter(color);
                    mSmoothLayout.setKeyboardOpen(false);
                }
            }
        });
        // The editor reports span state back through the SectionToolbarCallback setters further
        // down.
        mEditLayout.setSpannableChangeListener(this);
    }

    /** Updates the story state and hides the tool panel. */
    void saveAndRefresh() {
        if (!isDestroyed()) {
            storyPresenter.markSaved();
            mSmoothLayout.hideDelayed();
        }
    }

    /**
     * Any editor click resets the panel to TYPE_0 but hides it only when the auto-open-keyboard
     * setting is on.
     */
    void onOpenKeyboardClick(View v) {
        mSmoothLayout.setType(SmoothLayout.TYPE_0);
        if (SettingsStore.getInstance().isAutoOpenKeyboard()) {
            mSmoothLayout.hideDelayed();
        }
    }

    void onTextCountChanged(int count) {
        // Each change removes the pending run and posts it again for 3000 ms later, so the save
        // follows 3 s after the last edit. For example, edits at 0 s and 2 s give a single save
        // near 5 s.
        mTextCount.setText(String.format("%s·字", count));
        if (storyPresenter != null && !firstLaunch) {
            DeviceUtils.removeCallbacks(this);
            DeviceUtils.postDelayed(this, 3000L);
            storyPresenter.markSaved();
        }
    }

    void onMediaDeleted(Section section) {
        // Records the change, then passes the deleted media's section to presenter.addSection.
        storyPresenter.markSaved();
        storyPresenter.addSection(section);
    }

    private void restoreDraft() {
        // Saved defaults are applied only when the presenter reports no content flag, and the call
        // is posted so it runs after initListeners has loaded the sections.
        if (storyPresenter != null && !storyPresenter.hasContentFlag()) {
            mEditLayout.post(this::applyPreferences);
        }
    }

    /**
     * Applies all saved user preferences to the editor
     * (bold, italic, alignment, color, etc.).
     */
    void applyPreferences() {
        // Everything is gated on isEncryptedCache; when that is false, no preference is applied.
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
            // An alignment of 0 calls clearStyles, 1 calls resetEditState, and any other value,
            // including 2, calls resetFormatting.
            int alignment = settings.getDataTitleAlign();
            if (alignment == 0) {
                mEditLayout.clearStyles();
            } else if (alignment == 1) {
                mEditLayout.resetEditState();
            } else {
                mEditLayout.resetFormatting();
            }
            String color = settings.getDataTextColor();
            // An empty or null saved colour leaves the editor's colour unchanged.
            if (!TextUtils.isEmpty(settings.getDataTextColor())) {
                mEditLayout.setColor(color);
            }
        }
    }

    @Override
    public void setMiuiStatusBarDark(boolean darkMode) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setBoldSelected(darkMode);
            styleUnderlineFlag = darkMode;
        }
    }

    @Override
    public void setItalic(boolean isItalic) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setItalicSelected(isItalic);
            styleBoldFlag = isItalic;
        }
    }

    @Override
    public void setLocked(boolean isBold) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setUnderlineSelected(isBold);
            styleItalicFlag = isBold;
        }
    }

    @Override
    public void setDraggable(boolean isUnderline) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setStrikeThroughSelected(isUnderline);
            styleStrikeFlag = isUnderline;
        }
    }

    @Override
    public void setTitle(String color) {
        if (styleFragment != null) {
            styleFragment.selectColor(color);
        }
    }

    @Override
    public void setIndex(int index) {
        if (styleFragment != null) {
            styleFragment.selectSize(index);
        }
    }

    @Override
    public void setFontSize(int textSize) {
        if (!isDestroyed() && styleFragment != null) {
            styleFragment.setAlignment(textSize);
        }
    }

    @Override
    public void setDeleteEnabled(boolean enabled) {
        if (!isDestroyed() && styleFragment != null) {
            styleFragment.setIndentSelected(enabled);
        }
    }

    @Override
    public void setSortEnabled(boolean enabled) {
    }

    @Override
    public void onBackPressed() {
        if (storyPresenter == null) {
            super.onBackPressed();
        } else if (storyPresenter.isSaved() && !mEditLayout.isEditTextEmpty()) {
            SelectDialog dialog = new SelectDialog(WriteStoryActivity.this);
            dialog.setItems(getResources().getStringArray(R.array.edit_story_action));
            dialog.setOnItemClickListener(this::onDeleteChoice);
            dialog.show();
        } else {
            storyPresenter.markDeleted();
            super.onBackPressed();
        }
    }

    /**
     * Item 0 asks for confirmation before deleting. Item 1 copies the template and mood picks,
     * autosaves and finishes. Other positions do nothing.
     */
    void onDeleteChoice(int position) {
        if (position == 0) {
            new ConfirmDialog(WriteStoryActivity.this)
                    .setTitleText("删除故事")
                    .setMessage("将要删除该故事，并从草稿箱中移除，不可恢复，是否删除？")
                    .setSureText("删除")
                    .setOnSureClickListener(this::onBackClick)
                    .show();
        } else if (position == 1) {
            storyPresenter.setShowTemplate(templateFragment.getSelectedTemplate());
            storyPresenter.setMood(tileFragment.getSelectedTileId());
            storyPresenter.autoSave(mEditTitle.getText().toString().trim(),
                    mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70),
                    mEditLayout.getTextCount());
            finish();
        }
    }

    void onBackClick(View v) {
        // The story is marked deleted before the asynchronous draft removal and finish.
        storyPresenter.markDeleted();
        storyPresenter.deleteDraftAsync();
        finish();
    }

    @Override
    public void attachPresenter(StoryContract.StoryView view) {
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (!isDestroyed()) {
            switch (event.getEvent()) {
                case 101:
                    finish();
                    break;
                case 33:
                    if (storyPresenter.getStory() != null && !TextUtils.isEmpty(storyPresenter.getStory().getFont())) {
                        Font font = FontCache.getFont(storyPresenter.getStory().getFont());
                        if (font == null) break;
                        mEditLayout.applyFontStyle(FontCache.loadTypeface(storyPresenter.getStory().getFont()),
                                font.getDiffTextSize(),
                                font.getLetterSpacing(),
                                font.getReplaceSpace() == 1);
                    }
                    if (fontFragment != null) {
                        fontFragment.applyStatusBarPadding();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews, so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
