/*
 * Base page for one story in the detail view. The create factory picks a subclass by the story's
 * template name. The constructor inflates that subclass's layout and looks up the shared views,
 * and bindStory fills in the date, title, text count, fonts and colors. restoreScroll parses the
 * sections off the main thread, keeps them in sections, hands them to the DetailStoryView and then
 * restores the scroll offset. Subclasses add views by overriding initViews, applyTextColors and
 * bindStory, calling super first.
 */
package com.zennonex.memento.view.detail.story.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.R;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.story.layout.DetailStoryView;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.view.tile.TileAdapter;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.TileImageView;
import com.zennonex.memento.widget.media.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class StoryTemplateView extends FrameLayout {
    protected Story story;

    protected ScrollView scrollView;
    protected ViewGroup contentContainer;
    protected TileImageView backgroundView;
    protected FontTextView dayText;
    protected FontTextView monthText;
    protected FontTextView yearText;
    protected FontTextView titleText;
    protected FontTextView textCountText;

    private ImageView backButton;
    private ImageView editButton;
    private ImageView shareButton;

    protected DetailStoryView storyView;
    /**
     * Null until a parse succeeds. It is written on the parsing thread and read later on the main
     * thread.
     */
    protected List<Section> sections;

    protected boolean nightMode;

    protected RequestManager glideManager;

    protected LayoutInflater inflater;

    public StoryTemplateView(@NonNull Context context, LayoutInflater inflater) {
        this(context, null, inflater);
    }

    public StoryTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, LayoutInflater inflater) {
        super(context, attrs);
        this.inflater = inflater;
        // Night mode is read once, before initViews, so the background and every later bindStory
        // use the value from construction time.
        nightMode = SettingsStore.getInstance().useNightTheme();
        glideManager = Glide.with(this);
        // initViews runs from this constructor, so subclass overrides run before the subclass's
        // own constructor body and field initializers.
        initViews();
    }

    public static StoryTemplateView create(Context context, Story story, LayoutInflater inflater) {
        StoryTemplateView view;
        // Any template name other than the five listed falls back to DefaultStoryItemView. A null
        // name makes the string switch throw.
        switch (story.getShowTemplate()) {
            case "note":
                view = new NoteStoryView(context, inflater);
                break;
            case "qiedu":
                view = new QieduStoryItemView(context, inflater);
                break;
            case "magazine":
                view = new MagazineStoryItemView(context, inflater);
                break;
            case "newspaper":
                view = new NewspaperStoryItemView(context, inflater);
                break;
            case "jingmi":
                view = new JingmiStoryView(context, inflater);
                break;
            default:
                view = new DefaultStoryItemView(context, inflater);
                break;
        }
        return view;
    }

    public DetailStoryView getStoryView() {
        return storyView;
    }

    public int getScrollIndex() {
        // Returns 0 while no scroll view has been found.
        return scrollView == null ? 0 : scrollView.getScrollY();
    }

    protected abstract int getLayoutId();

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // The layout is attached to this view, so every findViewById below searches the subclass's
        // layout.
        inflater.inflate(getLayoutId(), this, true);
        setBackgroundColor(nightMode ? ResourceUtils.getColor2(R.color.night_background) : ResourceUtils.getColor2(R.color.light_background));
        backgroundView = (TileImageView) findViewById(R.id.iv_background);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        backButton = (ImageView) findViewById(R.id.iv_back);
        dayText = (FontTextView) findViewById(R.id.tv_day);
        monthText = (FontTextView) findViewById(R.id.tv_month);
        yearText = (FontTextView) findViewById(R.id.tv_year);
        titleText = (FontTextView) findViewById(R.id.tv_title);
        contentContainer = (ViewGroup) findViewById(R.id.detailView);
        textCountText = (FontTextView) findViewById(R.id.tv_text_count);
        contentContainer.setPadding(0, DeviceUtils.getStatusBarHeight(getContext()), 0, 0);
        storyView = (DetailStoryView) findViewById(R.id.detailStoryView);

        // Setting a listener, even an empty one, marks this view clickable.
        setOnClickListener(v -> {

        });
        scrollView = (ScrollView) findViewById(R.id.detailScrollView);
        // The scroll view takes focus before its children and requests it on each touch, which
        // pulls focus away from any focused child. Returning false lets the touch go on to normal
        // scrolling.
        scrollView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener((v, event) -> {
            v.requestFocusFromTouch();
            return false;
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {/* Trap event */
        return true;
    }

    public void setEditClickListener(OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }

    public void setShareClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    public void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public Story getStory() {
        return story;
    }

    public void bindStory(Story story, int index) {
        if (story != null) {
            this.story = story;
            // The count gets a fixed suffix; for example, a count of 120 shows as "120 · 字".
            textCountText.setText(String.format("%s · 字", story.getTextCount()));
            dayText.setText(DateUtils.formatDay(story.getCreateDate()));
            monthText.setText(String.format("%s.", DateUtils.chineseMonthOfMillis(story.getCreateDate())));
            yearText.setText(DateUtils.formatYear(story.getCreateDate()));
            titleText.setText(story.getTitle());
            titleText.setVisibility(TextUtils.isEmpty(story.getTitle()) ? GONE : VISIBLE);
            // findViewById returns null when the layout has no iv_background, so the tile is set
            // only where that view exists.
            if (backgroundView != null) backgroundView.setTileById(story.getMood(), nightMode);
            applyFonts();
            // This starts the background parse; the index is applied only after the sections have
            // been shown.
            restoreScroll(index);

            // Night mode uses the same night color for main and accent. In day mode the colors
            // come from the mood tile; a missing, unparsable or zero mood leaves the layout's own
            // colors.
            if (nightMode) {
                applyTextColors(ResourceUtils.getColor2(R.color.night_text_main_color), ResourceUtils.getColor2(R.color.night_text_main_color));
            } else if (!TextUtils.isEmpty(story.getMood())) {
                int mood = 0;
                try {
                    mood = Integer.parseInt(story.getMood());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                if (mood != 0) {
                    TileAdapter.initListeners();
                    // Mood ids start at 1 and the tile list starts at 0; for example, mood 3 reads
                    // tiles.get(2). A negative mood or one past the list size throws.
                    Tile tile = TileAdapter.tiles.get(mood - 1); // Adjust for the extra "none" value
                    applyTextColors(ResourceUtils.parseColor(tile.getForegroundColor()), ResourceUtils.parseColor(tile.getTintColor()));
                }
            }
        }
    }

    protected void applyFonts() {
        String font = story.getFont();
        // One dp-based size difference is shared by all five text views, so the date, title and
        // count scale together for the chosen font.
        float diffSize = DeviceUtils.dp2px(getContext(), FontCache.getDiffTextSize(font));

        textCountText.setTypeface(FontCache.loadTypeface(font));
        textCountText.setLetterSpacing(FontCache.getLetterSpacing(font));
        textCountText.setTextSizeDiff(diffSize);

        dayText.setTypeface(FontCache.loadTypeface(font));
        dayText.setLetterSpacing(FontCache.getLetterSpacing(font));
        dayText.setTextSizeDiff(diffSize);

        monthText.setTypeface(FontCache.loadTypeface(font));
        monthText.setLetterSpacing(FontCache.getLetterSpacing(font));
        monthText.setTextSizeDiff(diffSize);

        yearText.setTypeface(FontCache.loadTypeface(font));
        yearText.setLetterSpacing(FontCache.getLetterSpacing(font));
        yearText.setTextSizeDiff(diffSize);

        titleText.setTypeface(FontCache.loadTypeface(font));
        titleText.setLetterSpacing(FontCache.getLetterSpacing(font));
        titleText.setTextSizeDiff(diffSize);
    }

    protected void applyTextColors(int main, int accent) {
        titleText.setTextColor(main);
        dayText.setTextColor(main);
        monthText.setTextColor(main);
        yearText.setTextColor(main);
        textCountText.setTextColor(main);
    }

    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> imageInfos = new ArrayList<>();
        // sections stays null until restoreScroll's parse has succeeded, so this loop needs that
        // parse to have finished.
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                String imagePath = CacheFileUtils.resolveImagePath(((ImageSection) section).getFileName());
                imageInfos.add(new ImageInfo(imagePath));
            }
        }
        return imageInfos;
    }

    void restoreScroll(int scrollIndex) {
        // parseSections runs on a new thread and onNext runs on the main thread. The subscription
        // is not stored, so each bindStory starts an independent parse.
        Observable
                .create(this::parseSections)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        showSections((List<Section>) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void showSections(List<Section> sections) {
                        if (storyView != null) {
                            storyView.setSections(sections, "", story);
                            // Posted so the scroll happens after the new sections are laid out.
                            // ScrollView clamps scrollTo to the current content height, so
                            // scrolling at once could stop short.
                            scrollView.post(() -> scrollToPosition(scrollIndex));
                        }
                    }

                    private void scrollToPosition(int yPos) {
                        scrollView.scrollTo(0, yPos);
                    }

                });
    }

    private void parseSections(ObservableEmitter<List<Section>> subscriber) {
        // Content is parsed as a JSON list of sections. The cast expects parseSafely to return an
        // ArrayList or null.
        List<Section> sections = ((ArrayList<Section>) SectionJson.JsonUtils.parseSafely(story.getContent(),
                new TypeToken<List<Section>>() {
                }.getType()));

        if (sections != null && sections.size() > 0) {
            this.sections = sections;
            subscriber.onNext(sections);

            // Cache the media referenced by the sections
            CacheFileUtils.cacheSectionMedia(sections);
        } else {
            // Null or empty content is reported as an error, which the observer ignores: the story
            // view keeps what it had, and no scroll is restored.
            subscriber.onError(new Exception());
        }
    }
}
