/*
 * Edits an existing story. start puts the result of story.cloneStory() into the intent.
 * initListeners then builds an UpdateStoryPresenter from that story, wires the EditorLinearLayout
 * callbacks and registers the style, font, template and tile fragments in the SmoothLayout panel.
 * Toolbar clicks, fragment callbacks and editor edits change the views and call
 * storyPresenter.markDirty. The presenter's dirty flag decides whether back asks before leaving
 * and whether onSaveInstanceState and EventBus event 404 save. Every save reads the title,
 * mEditLayout.getSections(), getTextOfSection(70) and getTextCount() from the views. The activity
 * implements StoryContract.View2 and passes itself to the presenter, so the presenter can call
 * showSections, showImages, showToast and showSuccessMessage.
 */
package com.zennonex.memento.view.update.story;

import android.app.Activity;
import android.content.Intent;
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
import com.zennonex.memento.widget.video.Video;
import com.zennonex.memento.widget.video.VideoPickerActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The listener interfaces let the style, font and tile fragments, the presenter and the editor's
 * section toolbar call straight back into this activity.
 */
public class UpdateStoryActivity extends BaseActivity implements View.OnClickListener, FontFragment.FontFragmentListener, StyleFragment.StyleListener, TileFragment.OnTileSelectedListener, StoryContract.View2, SectionToolbarCallback {

    // ================================
    // VIEW BINDINGS
    // ================================
    @Bind(R.id.editLayout)
    EditorLinearLayout mEditLayout;

    /**
     * Soft input is disabled on focus in initViews; the keyboard for the title opens only through
     * the iv_keyboard branch of onClick.
     */
    @Bind(R.id.et_title)
    FontEditText mEditTitle;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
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
    @Bind(R.id.iv_background)
    TileImageView mTileImageView;
    @Bind(R.id.iv_add_background)
    ImageView mImageBackground;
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
    @Bind(R.id.nightView)
    View mNightView;

    // ================================
    // FRAGMENTS
    // ================================
    private FontFragment fontFragment;
    /**
     * Created in initViews, earlier than the other fragments, which are created in initListeners.
     * The presenter callbacks null-check it for that reason.
     */
    private StyleFragment styleFragment;
    private TileFragment tileFragment;
    private StoryTemplateFragment storyTemplateFragment;
    /**
     * Created on the first tap on the date label and reused afterwards. Its listener writes back
     * through updateDateText.
     */
    private DateTimePickerDialog dateTimePickerDialog;

    // ================================
    // STATE MANAGEMENT - INLINE
    // ================================
    private UpdateStoryPresenter storyPresenter;
    /**
     * Set to true just before the image picker launches, and reset to false in importImages and
     * onResume.
     */
    private boolean pickingImage;
    /**
     * While this is true, updateWordCount does not mark the story dirty. showSections sets it to
     * false after loading, so counts reported before that point leave the story clean.
     */
    private boolean contentLoaded = true;
    /**
     * These initial values are light-mode colors. initViews recomputes both for night mode, and
     * applyColors overwrites unselectedColor with the tile's tint.
     */
    private int selectedColor = ResourceUtils.getColor2(R.color.light_style_select_color);
    private int unselectedColor = ResourceUtils.getColor2(R.color.light_style_un_select_color);

    // ================================
    // LIFECYCLE METHODS
    // ================================

    public static void start(Activity activity, Story story) {
        // Taps that ClickThrottle judges too fast, and a null story, return without starting
        // anything.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        if (story == null) {
            return;
        }

        Intent intent = new Intent(activity, UpdateStoryActivity.class);
        // The key "story" is read back in initListeners with getSerializableExtra, so the two keys
        // must match. overridePendingTransition(0, 0) turns off the enter animation.
        intent.putExtra("story", story.cloneStory());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The navigation bar follows the content background color of the current night or light mode.
     */
    @Override
    protected void applyBackground() {
        super.applyBackground();
        if (isNightMode)
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_content_background));
        else
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_content_background));
    }

    /**
     * The flag is set through a static call before the layout is inflated, so it is not tied to
     * this activity's editor instance.
     */
    @Override
    protected int getLayoutId() {
        // 强制关闭自动弹出键盘（仅在Story页面）
        EditorLinearLayout.setAutoOpenKeyboard(false);

        return R.layout.activity_write_story_v2;
    }

    /**
     * EventBus registration here must be balanced by the unregister call in onDestroy. Events can
     * arrive before initListeners creates the presenter, which is why onEventMainThread checks
     * storyPresenter for null.
     */
    @Override
    protected void initViews() {
        setStatusBarDark(false);
        EventBus.getDefault().register(this);
        styleFragment = StyleFragment.newInstance();
        switchFragment(R.id.smoothLayout, styleFragment);

        mEditTitle.disableSoftInputOnFocus();

        selectedColor = isNightMode ? ResourceUtils.getColor2(R.color.night_style_select_color) :
                ResourceUtils.getColor2(R.color.light_style_select_color);
        unselectedColor = isNightMode ? ResourceUtils.getColor2(R.color.night_style_un_select_color) :
                ResourceUtils.getColor2(R.color.light_style_un_select_color);

    }

    /**
     * Order matters here. The presenter must exist before setupEditorListeners, because those
     * callbacks call storyPresenter.markDirty. The tile and template fragments are built from the
     * story's mood and template before storyPresenter.init runs.
     */
    @Override
    protected void initListeners() {
        Story story = (Story) getIntent().getSerializableExtra("story");
        storyPresenter = new UpdateStoryPresenter(this, story);
        //初始化分段式编辑器 置于Presenter初始化之后
        setupEditorListeners();
        tileFragment = TileFragment.newInstanceFromId(story.getMood());
        storyTemplateFragment = StoryTemplateFragment.newInstance(story.getShowTemplate());

        storyPresenter.init();

        //初始化字体编辑框
        fontFragment = FontFragment.newInstance(story.getFont());
        switchFragment(R.id.smoothLayout, fontFragment);
        switchFragment(R.id.smoothLayout, storyTemplateFragment);
        switchFragment(R.id.smoothLayout, tileFragment);

        int color = isNightMode ? ResourceUtils.getColor2(R.color.night_style_select_color) :
                ResourceUtils.getColor2(R.color.light_style_select_color);

        mImageKeyboard.setColorFilter(color);

        //加载背景图片
        mTileImageView.setTileById(story.getMood(), isNightMode);

        // Passes the presenter's own mood tile. The identity check in onTileSelected then skips
        // setMood and markDirty, so opening a story does not make it dirty.
        onTileSelected(storyPresenter.getMoodTile());

        // ================== Section增删改查以及拖拽排序初始化 Start ==================
        mEditLayout.setContainerScrollView(mScrollView);

        // Only ACTION_UP is examined. When the listener returns true, the touch is consumed and
        // the ScrollView does not handle it; when it returns false, normal scrolling goes on.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 只有一个分段直接拉起键盘
                        if (mEditTitle.isFocused() && mEditLayout.getChildCount() == 1) {
                            // Example: with a screen height of 2400 and dp2px(130) returning 390,
                            // the threshold is 2010. A first text box 1500 high moves focus into
                            // the editor; a box 2100 high consumes the touch instead.
                            if (mEditLayout.getFirstEditTextHeight() < DeviceUtils.getScreenHeight(getApplicationContext()) - DeviceUtils.dp2px(getApplicationContext(), 130)) {
                                mEditLayout.focusEditText();
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            // 键盘是打开的 直接返回 不处理自定义View的隐藏
                            if (!mSmoothLayout.isLayoutShown() && mSmoothLayout.isKeyboardOpen()) {
                                return false;
                            }

                            // 只有一个分段直接隐藏imageAndFont的View
                            if (mEditLayout.getChildCount() == 1) {
                                if (mEditLayout.getFirstEditTextHeight() < DeviceUtils.getScreenHeight(getApplicationContext()) - DeviceUtils.dp2px(getApplicationContext(), 130)) {
                                    // Switches the panel to TYPE_0 and hides it before focusing
                                    // the single section, so the panel and the keyboard are not
                                    // both shown.
                                    mSmoothLayout.setType(SmoothLayout.TYPE_0);
                                    mSmoothLayout.hideDelayed();
                                    mEditLayout.focusEditText();
                                } else {
                                    return true;
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // ================== Section增删改查以及拖拽排序初始化 End ==================

        // ================== Font Start ==================
        String fontName = story.getFont();
        // The title, word count and date labels all take the story's font. Their base sizes are 20
        // and 11 dp, each with FontCache's size offset added.
        mEditTitle.setTypeface(FontCache.loadTypeface(fontName));
        mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 20) + FontCache.getDiffTextSize(fontName));
        mEditTitle.setLetterSpacing(FontCache.getLetterSpacing(fontName));

        mTextCount.setTypeface(FontCache.loadTypeface(fontName));
        mTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11) + FontCache.getDiffTextSize(fontName));
        mTextCount.setLetterSpacing(FontCache.getLetterSpacing(fontName));

        mTextDate.setTypeface(FontCache.loadTypeface(fontName));
        mTextDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this, 11) + FontCache.getDiffTextSize(fontName));
        mTextDate.setLetterSpacing(FontCache.getLetterSpacing(fontName));
        // The date label is formatted from the presenter's create date, the same value
        // updateDateText later changes.
        mTextDate.setText(DateUtils.formatRelative(storyPresenter.getCreateDate()));
        // ================== Font End ==================
    }

    /**
     * Each callback that could arrive after teardown checks isDestroyed first, so it never touches
     * a view or the presenter once the activity is gone.
     */
    private void setupEditorListeners() {

        mEditLayout.setOnInsertImageListener(new EditorLinearLayout.InsertImageListener() {
            @Override
            public void onInsertImage() {
                if (isDestroyed()) {
                    return;
                }

                // 插入图片后标记为已修改
                storyPresenter.markDirty();
            }
        });

        mEditLayout.setOnInitSectionListener(new EditorLinearLayout.InitSectionListener() {
            @Override
            public void onSectionInit() {
                if (isDestroyed()) {
                    return;
                }

                mSmoothLayout.hideDelayed();
            }
        });

        // These adapters are built by factory methods around this activity; they route editor
        // clicks, count changes and media deletions back to it.
        mEditLayout.setOnClickChangeListener(StoryEditorClickListener.create(this));
        mEditLayout.setOnTextCountChangeListener(StoryEditorIntListener.create(this));

        mEditLayout.setOnDeleteMediaListener(StorySectionListener.create(this));

        // Night mode is read on every show and hide, so the icon tint follows the current theme
        // rather than the one active when the listener was set.
        setKeyboardListener(new BaseActivity.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                // 键盘显示时，键盘图标使用选中色
                if (mImageKeyboard != null) {
                    int selectedColor = isNightMode ? ResourceUtils.getColor2(R.color.night_style_select_color) :
                            ResourceUtils.getColor2(R.color.light_style_select_color);
                    mImageKeyboard.setColorFilter(selectedColor);
                }
            }

            @Override
            public void onKeyboardHide() {
                // 键盘隐藏时，键盘图标变默认颜色
                if (mImageKeyboard != null) {
                    int unselectedColor = isNightMode ? ResourceUtils.getColor2(R.color.night_style_un_select_color) :
                            ResourceUtils.getColor2(R.color.light_style_un_select_color);
                    mImageKeyboard.setColorFilter(unselectedColor);

                    // 键盘收起时，更新SmoothLayout的状态
                    mSmoothLayout.setKeyboardOpen(false);
                }
            }
        });
        mEditLayout.setSpannableChangeListener(this);
    }

    /**
     * Always resets the panel to TYPE_0. It hides the panel only when the auto-open-keyboard
     * setting is on.
     */
    void onEditorClick(View view) {
        mSmoothLayout.setType(SmoothLayout.TYPE_0);
        if (SettingsStore.getInstance().isAutoOpenKeyboard()) {
            mSmoothLayout.hideDelayed();
        }
    }

    @Override
    public void setDeleteEnabled(boolean toggle) {
        if (isDestroyed()) {
            return;
        }
    }

    @Override
    public void setSortEnabled(boolean toggle) {
        if (isDestroyed()) {
            return;
        }
    }

    /**
     * Like each of the toolbar callbacks below, applies one change to mEditLayout and then marks
     * the presenter dirty, so the back prompt and background saves see the edit.
     */
    @Override
    public void setTransparentStatusBar() {
        mEditLayout.toggleBold();
        storyPresenter.markDirty();
    }

    @Override
    public void getStatusBarMode() {
        mEditLayout.toggleItalic();
        storyPresenter.markDirty();
    }

    @Override
    public void setFontSize2(int size) {
        mEditLayout.setFontSize(size);
        storyPresenter.markDirty();
    }

    @Override
    public void applyColor(String nameKey) {
        mEditLayout.setColor(nameKey);
        storyPresenter.markDirty();
    }

    @Override
    public void alignRight() {

        mEditLayout.resetFormatting();
        storyPresenter.markDirty();

    }

    @Override
    public void alignCenter() {

        mEditLayout.resetEditState();
        storyPresenter.markDirty();

    }

    @Override
    public void toggleIndent() {
        mEditLayout.isStyleActive();
        this.storyPresenter.markDirty();

    }

    @Override
    public void toggleUnderline() {

        mEditLayout.toggleUnderline();
        storyPresenter.markDirty();

    }

    @Override
    public void alignLeft() {

        mEditLayout.clearStyles();
        storyPresenter.markDirty();

    }

    @Override
    public void toggleStrikeThrough() {

        mEditLayout.toggleStrikethrough();
        storyPresenter.markDirty();

    }

    /**
     * Returns early when the activity is destroyed, or when no presenter exists yet (registration
     * happens in initViews, before initListeners). A code not listed in the switch is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed() || storyPresenter == null) {
            return;
        }

        switch (event.getEvent()) {
            // Saves without checking isDirty and passes false as the last argument. Case 404 saves
            // only when dirty and passes true.
            case 18: {
                storyPresenter.setShowTemplate(storyTemplateFragment.getSelectedTemplate());
                storyPresenter.saveStoryWithToast(mEditTitle.getText().toString().trim(), mEditLayout.getSections(),
                        mEditLayout.getTextOfSection(70), mEditLayout.getTextCount(), false);
            }
            break;
            case 101: {
                finish();
            }
            break;
            case 33: {
                // Re-applies the story's font to every section. It stops when FontCache has no
                // Font for that name, and in that case fontFragment is not updated either.
                if (storyPresenter.getStory() != null && !TextUtils.isEmpty(storyPresenter.getStory().getFont())) {
                    // 字体更改时重新应用
                    Font font = FontCache.getFont(storyPresenter.getStory().getFont());
                    if (font == null) {
                        break;
                    }

                    mEditLayout.applyFontStyle(FontCache.loadTypeface(storyPresenter.getStory().getFont()),
                            font.getDiffTextSize(), font.getLetterSpacing(), font.getReplaceSpace() == 1);
                }

                if (fontFragment != null) {
                    fontFragment.applyStatusBarPadding();
                }
            }
            break;
            case 404: {
                if (storyPresenter != null && storyPresenter.isDirty()) {
                    storyPresenter.setShowTemplate(storyTemplateFragment.getSelectedTemplate());
                    storyPresenter.saveStoryWithToast(mEditTitle.getText().toString().trim(), mEditLayout.getSections(),
                            mEditLayout.getTextOfSection(70), mEditLayout.getTextCount(), true);
                }
            }
            break;
        }
    }

    /**
     * Shows a loading dialog that showImages or showToast dismiss once the presenter has
     * compressed the files.
     */
    void importImages(String[] filePaths) {
        pickingImage = false;

        if (mEditLayout != null) {
            showLoading("正在导入图片...");
            storyPresenter.compressImages(filePaths);
        }
    }

    /**
     * Hands the picked videos to the presenter. The result comes back through showTextSection,
     * which inserts them into the editor.
     */
    void loadSections(List<Video> videos) {
        storyPresenter.compressVideo(videos);
    }

    // ================================
    // VIEW INTERFACE IMPLEMENTATION
    // ================================

    @Override
    public void attachPresenter(StoryContract.Presenter presenter) {
    }

    @Override
    public void onTileSelected(Tile tile) {

        // The fragment moves its selection only after this call, so the mood comes from the tile
        // passed in; the first call from initListeners passes the story's own tile.
        if (storyPresenter != null && tile != storyPresenter.getMoodTile()) {
            // A null tile stores an empty mood; otherwise the tile id is stored as a string, for
            // example tile 7 becomes "7".
            storyPresenter.setMood(tile == null ? "" : String.valueOf(tile.getId()));
            storyPresenter.markDirty();
        }

        // In night mode the background and colors are never changed here, even though the mood is
        // still recorded above.
        if (isDestroyed() || isNightMode) {
            return;
        }

        // 加载背景
        mTileImageView.applyTileUnlessNight(tile, isNightMode);

        // 加载颜色
        if (tile == null) {
            if (isNightMode) {
                mLinearBar.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
                applyColors(ResourceUtils.getColor2(R.color.night_text_main_color), ResourceUtils.getColor2(R.color.night_text_main_color));
            } else {
                mLinearBar.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
                applyColors(ResourceUtils.getColor2(R.color.light_text_main_color), ResourceUtils.getColor2(R.color.light_text_main_color));
            }
        } else {
            // Colour 0 is fully transparent, so the tile image shows through the tool bar. The
            // icon tint and text color are then parsed from the tile's color strings.
            mLinearBar.setBackgroundColor(0);
            applyColors(ResourceUtils.parseColor(tile.getTintColor()), ResourceUtils.parseColor(tile.getForegroundColor()));
        }
    }

    /**
     * The first argument tints the four top-bar icons and is remembered as unselectedColor. The
     * second argument colors the title, date and word-count text.
     */
    private void applyColors(int background, int light) {
        if (isDestroyed()) {
            return;
        }

        unselectedColor = background;
        setImagesTint(background, new ImageView[]{mImageRevoke, mImageRecover, mImageSave, mImageBack});

        mEditTitle.setTextColor(light);
        mTextDate.setTextColor(light);
        mTextCount.setTextColor(light);
    }

    /**
     * This and the presenter callbacks below only reflect the current formatting into
     * styleFragment's controls. They do nothing while styleFragment is null or the activity is
     * destroyed.
     */
    @Override
    public void setFontSize(int alignment) {
        if (isDestroyed() || styleFragment == null) {
            return;
        }

        styleFragment.setAlignment(alignment);
    }

    @Override
    public void setIndex(int index) {
        if (styleFragment != null) {
            styleFragment.selectSize(index);
        }
    }

    @Override
    public void setTitle(String key) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.selectColor(key);
        }
    }

    @Override
    public void setDraggable(boolean toggle) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setStrikeThroughSelected(toggle);
        }
    }

    @Override
    public void setLocked(boolean toggle) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setUnderlineSelected(toggle);
        }
    }

    @Override
    public void setItalic(boolean toggle) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setItalicSelected(toggle);
        }
    }

    @Override
    public void setMiuiStatusBarDark(boolean toggle) {
        if (styleFragment != null && !isDestroyed()) {
            styleFragment.setBoldSelected(toggle);
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_save, R.id.et_title, R.id.iv_keyboard, R.id.iv_add_background, R.id.iv_font_edit, R.id.iv_add_image, R.id.iv_font, R.id.iv_add_video, R.id.iv_template, R.id.tv_text_date, R.id.iv_revoke, R.id.iv_recover, R.id.iv_sort})
    public void onClick(View view) {

        // Sorting is handled before everything else. While sort mode is on, the check that follows
        // blocks every other button.
        if (view.getId() == R.id.iv_sort) {
            if (mEditLayout.isSwipeEnable()) {
                // 排序状态：关闭拖拽模式并恢复标题
                mEditLayout.setSwipeMode(false);
                // The mode is read again after setSwipeMode. The title and button are restored
                // only if the layout really left sort mode.
                if (!mEditLayout.isSwipeEnable()) {
                    mImageSort.setBackgroundColor(16777215);
                    mEditTitle.setEnabled(true);
                }
            } else {
                // 正常状态：启动拖拽模式
                mEditLayout.setSwipeMode(true);
                // setSwipeMode(true) can leave sort mode off. In that case only the toast is
                // shown, and the title stays editable.
                if (!mEditLayout.isSwipeEnable()) {
                    ToastUtils.showShort(this, "内容段落太少，无需排序");
                } else {
                    // 禁用标题编辑
                    mEditTitle.setEnabled(false);
                    // 高亮排序按钮
                    mImageSort.setBackgroundColor(ResourceUtils.getColor2(isNightMode ? R.color.night_edit_hint_color :
                            R.color.light_edit_hint_color));
                    // 收起键盘
                    mSmoothLayout.resetKeyboardState();
                }
            }
            return;
        }

        if (mEditLayout.isSwipeEnable()) {
            // 排序状态下屏蔽其他操作
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // The template and mood are taken from the fragments' current selections right
                // before saving, so a choice not yet committed elsewhere is still saved.
                storyPresenter.setShowTemplate(storyTemplateFragment.getSelectedTemplate());
                // The mood is the selected tile id, passed to setMood.
                storyPresenter.setMood(tileFragment.getSelectedTileId());
                storyPresenter.saveStory(mEditTitle.getText().toString().trim(), mEditLayout.getSections(), mEditLayout.getTextOfSection(70), mEditLayout.getTextCount());
                break;
            case R.id.et_title:
                if (SettingsStore.getInstance().isAutoOpenKeyboard()) {
                    mSmoothLayout.setType(SmoothLayout.TYPE_0);
                    mSmoothLayout.hideDelayed();
                }
                break;
            case R.id.tv_text_date:
                if (dateTimePickerDialog == null) {
                    dateTimePickerDialog = new DateTimePickerDialog(this);
                    dateTimePickerDialog.setListener(StoryDateListener.create(this));
                }

                // Reset to the presenter's current date each time, so the picker opens on the date
                // a previous pick set.
                dateTimePickerDialog.setTimeMillis(storyPresenter.getCreateDate());
                dateTimePickerDialog.show();
                break;
            case R.id.iv_font:
                // When the panel already holds TYPE_1, is visible and has isLayoutShown false,
                // only showType runs again and the fragment is not switched. The font-edit,
                // background and template buttons use the same pattern with TYPE_8, TYPE_7 and
                // TYPE_6.
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_1 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_1);
                    break;
                }
                mSmoothLayout.showType(SmoothLayout.TYPE_1);
                switchFragment(R.id.smoothLayout, styleFragment);
                break;
            case R.id.iv_font_edit:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_8 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_8);
                    break;
                }
                mSmoothLayout.showType(SmoothLayout.TYPE_8);
                switchFragment(R.id.smoothLayout, fontFragment);
                break;
            case R.id.iv_revoke:
                mEditLayout.undo();
                break;
            case R.id.iv_recover:
                mEditLayout.redo();
                break;
            case R.id.iv_add_image:
                int imageCount = mEditLayout.getImageCount();

                // 检查是否需要登录
                if (!storyPresenter.isLimited() && (SettingsStore.getInstance().getSecurityItemCount() >= 5 ||
                        imageCount >= 5)) {
                    ToastUtils.showShort(this, R.string.login_message_tip);
                    return;
                }
                // 所有用户都不能超过30张照片
                if (imageCount >= 30) {
                    ToastUtils.showShort(this, "最多只能添加30张照片");
                    return;
                }

                if (!storyPresenter.canAddMedia()) {
                    // Both dialogs send the user toward VIP. Forever-VIP users get the renew
                    // wording and a different confirm listener.
                    if (VipHelper.isForeverVip(storyPresenter.user)) {
                        new ConfirmDialog(this)
                                .setTitleText(R.string.renew_vip_forever_tip)
                                .setMessage(R.string.forever_media_not_more_tip)
                                .setSureText(R.string.renew_vip_forever)
                                .setOnSureClickListener(StoryConfirmDeleteListener.create(this))
                                .show();
                    } else {
                        new ConfirmDialog(this)
                                .setTitleText(R.string.open_vip_tip)
                                .setMessage(R.string.image_count_not_more_tip)
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener(StoryConfirmExitListener.create(this))
                                .show();
                    }
                    return;
                }

                int maxAddCount;
                // 计算本次最多可选择的图片数
                if (storyPresenter.isVip()) {
                    maxAddCount = 30 - imageCount;
                } else if (storyPresenter.isLimited()) {
                    maxAddCount = 10;
                } else {
                    maxAddCount = 5 - imageCount;
                }

                pickingImage = true;
                ImagePickerActivity.launchWithCount(this, StoryMediaListener.create(this), maxAddCount);
                break;
            case R.id.iv_add_video:
                int videoCount = mEditLayout.getVideoCount();

                // 检查是否需要登录
                if (!storyPresenter.isLimited() && SettingsStore.getInstance().getSecurityViewCount() >= 2) {
                    ToastUtils.showShort(this, R.string.login_message_tip);
                    return;
                }

                if (!storyPresenter.canAddVideo()) {
                    new ConfirmDialog(this)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.video_count_not_more_tip)
                            .setSureText(R.string.open_vip_text)
                            .setOnSureClickListener(StoryConfirmListener.create(this))
                            .show();
                    return;
                }
                if (!storyPresenter.isVip() && videoCount >= 2) {
                    new ConfirmDialog(this)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.video_count_not_more_tip)
                            .setSureText(R.string.open_vip_text)
                            .setOnSureClickListener(StoryConfirmCoverListener.create(this))
                            .show();
                    return;
                }

                if (videoCount >= 3) {
                    ToastUtils.showShort(this, "每篇故事当前最多只能添加3个视频");
                    return;
                }
                VideoPickerActivity.start(this, StoryVideoListener.create(this));
                break;

            case R.id.iv_add_background:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_7 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_7);
                    break;
                }
                mSmoothLayout.showType(SmoothLayout.TYPE_7);
                switchFragment(R.id.smoothLayout, tileFragment);
                break;
            case R.id.iv_template:
                if (mSmoothLayout.getType() == SmoothLayout.TYPE_6 && mSmoothLayout.getVisibility() == View.VISIBLE && !mSmoothLayout.isLayoutShown()) {
                    mSmoothLayout.showType(SmoothLayout.TYPE_6);
                    break;
                }
                mSmoothLayout.showType(SmoothLayout.TYPE_6);
                switchFragment(R.id.smoothLayout, storyTemplateFragment);
                break;

            case R.id.iv_keyboard:
                // 切换输入法
                mSmoothLayout.setType(SmoothLayout.TYPE_0);
                mSmoothLayout.hideDelayed();
                // If the title cannot take focus, the keyboard goes to the section editor;
                // otherwise it opens on the title field.
                if (!mEditTitle.isFocusable()) {
                    mEditLayout.focusEditText();
                } else {
                    KeyboardUtils.showSoftInput(mEditTitle);
                }
                break;
            default:
                break;
        }
    }

    // ================================
    // VIP 入口
    // ================================
    void openVipFromTemplate(View view) {
        // The view argument is not read. Each VIP entry point opens VIPActivity, and onCancelClick
        // finishes this activity.
        VIPActivity.start(this);
    }

    void openVipFromTile(View view) {
        VIPActivity.start(this);
    }

    void onCancelClick(View view) {
        finish();
    }

    void openVipFromFont(View view) {
        VIPActivity.start(this);
    }

    void openVipFromImage(View view) {
        VIPActivity.start(this);
    }

    @Override
    public void onFontSelected(Font font) {
        if (!isDestroyed()) {
            // Here the font's size offset is converted through dp2px before being added to the 20
            // and 11 dp bases. The editor receives the same converted offset.
            mEditTitle.setTypeface(FontCache.getTypeface(font));
            mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this,
                    20) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mEditTitle.setLetterSpacing(font.getLetterSpacing());

            mTextCount.setTypeface(FontCache.getTypeface(font));
            mTextCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this,
                    11) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mTextCount.setLetterSpacing(font.getLetterSpacing());

            mTextDate.setTypeface(FontCache.getTypeface(font));
            mTextDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(this,
                    11) + DeviceUtils.dp2px(this, font.getDiffTextSize()));
            mTextDate.setLetterSpacing(font.getLetterSpacing());

            mEditLayout.applyFontStyle(FontCache.getTypeface(font),
                    DeviceUtils.dp2px(this, font.getDiffTextSize()),
                    font.getLetterSpacing(), font.getReplaceSpace() == 1);

            // 更新字体
            storyPresenter.getStory().setFont(CacheFileUtils.extractFileName(font.getFilePath()));
            storyPresenter.markDirty();
        }
    }

    // ================================
    // IMAGE OPERATIONS CALLBACKS
    // ================================

    @Override
    public void showImages(String[] filePaths) {
        if (isDestroyed()) {
            return;
        }

        // Closes the loading dialog opened in importImages before the images are inserted at the
        // editor's current position.
        dismissLoading();
        mEditLayout.insertImages(filePaths);
    }

    // ================================
    // UI STATE UPDATES
    // ================================

    @Override
    public void showToast(int message) {
        if (isDestroyed()) {
            return;
        }

        dismissLoading();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showSections(String title, List<Section> sections) {
        if (isDestroyed()) {
            return;
        }

        mEditTitle.setText(title);

        // The space-replacement flag is set before loadSections, so the sections are built with
        // it. applyFontStyle then styles the loaded sections with the story's font.
        mEditLayout.setReplaceSpace(FontCache.shouldReplaceSpace(storyPresenter.getStory().getFont()));
        mEditLayout.loadSections(sections, storyPresenter.getCacheDir());
        mEditLayout.applyFontStyle(FontCache.loadTypeface(storyPresenter.getStory().getFont()),
                DeviceUtils.dp2px(this, FontCache.getDiffTextSize(storyPresenter.getStory().getFont())),
                FontCache.getLetterSpacing(storyPresenter.getStory().getFont()),
                FontCache.shouldReplaceSpace(storyPresenter.getStory().getFont()));

        // 所有Section加载完成后调用
        contentLoaded = false;
    }

    @Override
    public void showErrorMessage(int message) {

        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, message);

    }

    @Override
    public void showSuccessMessage(int message) {

        if (isDestroyed()) {
            return;
        }

        ToastUtils.showShort(this, message);
        // Calls StoryWidgetUpdater.updateAll before finishing, so the update runs while this
        // activity is still a valid context.
        StoryWidgetUpdater.updateAll(this);
        finish();
    }

    @Override
    public void showMediaSection(String originalSection, String section, String format) {

        if (isDestroyed()) {
            return;
        }
    }

    @Override
    public void showTextSection(String originalSection, String section) {
        if (isDestroyed()) {
            return;
        }

        // Both section strings go to mEditLayout.insertVideo, and the story is marked dirty.
        mEditLayout.insertVideo(originalSection, section);
        storyPresenter.markDirty();
    }

    void updateDateText(int year, int month, int day, int hour, int minute) {
        // 时间更新
        storyPresenter.setCreateDateTime(year, month, day, hour, minute);
        mTextDate.setText(DateUtils.formatRelative(storyPresenter.getCreateDate()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pickingImage) {
            pickingImage = false;
        }
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // Runs the presenter's init again after a state restore, but only if initListeners has
        // already created the presenter.
        if (storyPresenter != null) {
            storyPresenter.init();
        }
    }

    @Override
    public void showMessage(int message) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, message);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves only when this activity is on top and the story is dirty, passing true as the last
        // save argument, like event 404.
        if (!isTopActivity("UpdateStoryActivity")) {
            return;
        }

        if (storyPresenter != null && storyPresenter.isDirty()) {
            storyPresenter.setShowTemplate(storyTemplateFragment.getSelectedTemplate());
            storyPresenter.saveStoryWithToast(mEditTitle.getText().toString().trim(), mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70), mEditLayout.getTextCount(), true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 应用进入后台时才保存
        if (storyPresenter != null && !isAppForeground) {
            storyPresenter.setShowTemplate(storyTemplateFragment.getSelectedTemplate());
            storyPresenter.saveStoryWithToast(mEditTitle.getText().toString().trim(), mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70), mEditLayout.getTextCount(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initViews, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);

        // 清理presenter资源
        storyPresenter.onDestroy();
    }

    // ================================
    // PRIVATE UTILITY METHODS
    // ================================

    final void updateWordCount(int count) {
        // Counts reported during sort mode are ignored. Otherwise a count of 120 shows as "120·字",
        // and the story is marked dirty only after showSections has run.
        if (mEditLayout.isSwipeEnable()) {
            return;
        }
        mTextCount.setText(String.format("%s·字", count));
        // 标记为已修改
        if (storyPresenter != null && !contentLoaded) {
            storyPresenter.markDirty();
        }
    }

    void onSectionChanged(Section section) {
        // 记录分段变化并标记为已修改
        storyPresenter.addSection(section);
        storyPresenter.markDirty();
    }

    // ================================
    // 选择返回
    // ================================
    @Override
    public void onBackPressed() {
        // With unsaved changes, back shows a choice dialog built from R.array.update_story_action
        // instead of leaving. Without changes, it falls through to the default back behavior.
        if (storyPresenter.isDirty()) {
            SelectDialog dialog = new SelectDialog(this);
            dialog.setItems(getResources().getStringArray(R.array.update_story_action));
            dialog.setOnItemClickListener(StorySelectListener.create(this));
            dialog.show();
            return;
        }

        super.onBackPressed();
    }

    private void onExitChoice(int index) {
        // Index 0 asks for confirmation before exiting without saving. Index 1 takes the template
        // and mood as iv_save does, saves, and finishes at once. Any other index does nothing.
        if (index == 0) {
            new ConfirmDialog(this)
                    .setTitleText("退出当前编辑故事")
                    .setMessage("故事还有部分数据未保存，是否退出？")
                    .setSureText("退出")
                    .setOnSureClickListener(StoryConfirmSaveListener.create(this))
                    .show();
        } else if (index == 1) {
            storyPresenter.setShowTemplate(storyTemplateFragment.getSelectedTemplate());
            storyPresenter.setMood(tileFragment.getSelectedTileId());
            storyPresenter.saveStory(mEditTitle.getText().toString().trim(), mEditLayout.getSections(),
                    mEditLayout.getTextOfSection(70), mEditLayout.getTextCount());
            finish();
        }
    }
}
