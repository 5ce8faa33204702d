/*
 * Builds an off-screen share card for a story and turns it into a bitmap for a listener. create
 * picks a template subclass; its constructor inflates the subclass layout and finds the shared
 * date, title and detail views. bindStory takes ready sections, while loadStory parses them from
 * the story content on a worker thread. Either path fills the header, sets the mood tile or night
 * colors, hands sections to the detail view, calls the subclass bindContent, then captures the
 * detail container 2000 ms later. A listener must be set first, or both bind methods do nothing.
 */
package com.zennonex.memento.view.detail.story.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ViewCapture;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.view.detail.story.layout.DetailStoryView;
import com.zennonex.memento.view.tile.TileAdapter;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.TileImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class StoryShareView extends ScrollView {

    /**
     * Assigned by both bind methods before bindContent runs; subclasses read the title from it.
     */
    protected Story currentStory;
    /**
     * Once true, a later bindStory skips rebinding and captures at once. loadStory's capture and
     * error paths set it back to false.
     */
    protected boolean initialized;
    /**
     * Read once in initViews, so a theme change after construction does not affect this view.
     */
    private boolean nightMode;

    protected DetailStoryView detailView;
    protected TileImageView backgroundImage;
    protected FontTextView dayText;
    protected FontTextView monthText;
    protected FontTextView yearText;
    protected FontTextView titleText;
    protected ViewGroup detailContainer;
    /**
     * Both bind methods return without doing anything while this is null.
     */
    ShareListener shareListener;

    /**
     * initViews runs here, so subclass overrides execute before the subclass constructor body.
     */
    public StoryShareView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StoryShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Selects the card by the story's template string, e.g. "magazine" gives
     * MagazineStoryShareView; any unlisted value gives the default card.
     */
    public static StoryShareView create(Context context, Story story) {
        StoryShareView view;
        switch (story.getShowTemplate()) {
            case "jingmi":
                view = new JingMiStoryShareView(context);
                break;
            case "qiedu":
                view = new QieDuStoryShareView(context);
                break;
            case "note":
                view = new NoteStoryShareView(context);
                break;
            case "magazine":
                view = new MagazineStoryShareView(context);
                break;
            case "newspaper":
                view = new NewspaperStoryShareView(context);
                break;
            default:
                view = new DefaultStoryShareView(context);
                break;
        }
        return view;
    }

    protected abstract int getLayoutId();

    /**
     * Inflates the subclass layout into this ScrollView (attach true). The shared views are looked
     * up afterwards, so every layout must define these ids for the base methods to find them.
     */
    protected void initViews() {
        nightMode = SettingsStore.getInstance().useNightTheme();
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        // The bind methods check this for null before setting the tile.
        backgroundImage = findViewById(R.id.share_iv_background);

        dayText = findViewById(R.id.share_tv_day);
        monthText = findViewById(R.id.share_tv_month);
        yearText = findViewById(R.id.share_tv_year);
        titleText = findViewById(R.id.share_tv_title);
        detailContainer = findViewById(R.id.shareDetailView);
        detailView = findViewById(R.id.shareDetailStoryView);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Passing false makes the next bindStory rebind the story instead of only recapturing.
     */
    public void setInit(boolean init) {
        this.initialized = init;
    }

    protected abstract void bindContent(Story story, List<Section> sections);

    /**
     * On the first call it binds the header, sections and colors, then schedules a capture. Later
     * calls, while initialized, ignore the arguments and capture the current content immediately.
     */
    public void bindStory(Story story, List<Section> sections) {
        if (shareListener != null) {
            if (initialized) {
                shareListener.onCaptured(ViewCapture.captureView(detailContainer));
            } else {
                currentStory = story;
                initialized = true;
                dayText.setText(DateUtils.formatDay(story.getCreateDate()));
                // Appends a period after the month text, e.g. "%s." with value X gives "X.".
                monthText.setText(String.format("%s.", DateUtils.chineseMonthOfMillis(story.getCreateDate())));
                yearText.setText(DateUtils.formatYear(story.getCreateDate()));
                titleText.setText(story.getTitle());
                titleText.setVisibility(TextUtils.isEmpty(story.getTitle()) ? GONE : VISIBLE);

                if(backgroundImage!=null){
                    // In night mode the tile is skipped; a flat night background color is set
                    // further down instead.
                    if(!nightMode)
                        backgroundImage.setTileById(story.getMood(), false);
                }
                detailView.setSections(sections, "", currentStory);
                bindContent(story, sections);

                // give the layout time to render before capturing it
                postDelayed(this::captureBitmap, 2000);

                if(nightMode){
                    backgroundImage.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
                    setTextColors(ResourceUtils.getColor2(R.color.night_text_main_color), ResourceUtils.getColor2(R.color.night_text_main_color));

                }else{
                    // The mood is read as a 1-based tile number: mood "3" selects tiles.get(2).
                    // Non-numeric text leaves tileId at 0, and the tile colors are skipped.
                    if(!TextUtils.isEmpty(story.getMood())){
                        int tileId = 0;
                        try{
                            tileId = Integer.parseInt(story.getMood());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(tileId!=0){
                            TileAdapter.initListeners();
                            final List<Tile> tiles = TileAdapter.tiles;
                            Tile tile = tiles.get(tileId-1);
                            setTextColors(ResourceUtils.parseColor(tile.getForegroundColor()), ResourceUtils.parseColor(tile.getTintColor()));
                        }
                    }
                }
            }
        }

    }

    /**
     * Any exception during capture is reported as a null bitmap, so listeners must accept null.
     */
    final void captureBitmap(){
        try {
            shareListener.onCaptured(ViewCapture.captureView(detailContainer));
        } catch (Exception e) {
            shareListener.onCaptured(null);
            e.printStackTrace();
        }
    }

    /**
     * Recolors only the date and title texts; tintColor is passed on for subclasses, which extend
     * this and call super.
     */
    protected void setTextColors(int textColor, int tintColor) {
        dayText.setTextColor(textColor);
        monthText.setTextColor(textColor);
        yearText.setTextColor(textColor);
        titleText.setTextColor(textColor);
    }

    /**
     * Same header and color setup as bindStory, but the sections come from the story's own
     * content. It does not check initialized, so each call rebinds.
     */
    public void loadStory(final Story story){
        if (shareListener != null) {
            currentStory = story;
            initialized = true;
            dayText.setText(DateUtils.formatDay(story.getCreateDate()));
            monthText.setText(String.format("%s.", DateUtils.chineseMonthOfMillis(story.getCreateDate())));
            yearText.setText(DateUtils.formatYear(story.getCreateDate()));
            titleText.setText(story.getTitle());
            titleText.setVisibility(TextUtils.isEmpty(story.getTitle()) ? GONE : VISIBLE);

            if (backgroundImage != null) {
                if (!nightMode)
                    backgroundImage.setTileById(story.getMood(), false);
            }

            // loadSections runs on a new thread; its list is delivered to onNext on the main
            // thread.
            Observable.create(emitter -> loadSections(emitter))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // The emitted item is the ArrayList built in loadSections.
                    onSections((List<Section>) o);
                }

                public void onSections(List<Section> sections) {
                    if (detailView != null) {
                        detailView.setSections(sections, "", currentStory);
                        bindContent(story, sections);

                        // Waits 2000 ms after the sections are shown, giving them time to lay out
                        // before capture.
                        postDelayed(this::resetAndCapture, 2000);
                    }
                }

                // Clears initialized before capturing, so a following bindStory rebinds. On
                // failure no callback is made, unlike captureBitmap, which reports null.
                final void resetAndCapture(){
                    try {
                        initialized = false;
                        shareListener.onCaptured(ViewCapture.captureView(detailContainer));
                    } catch (Exception e) {
                        initialized = false;
                        e.printStackTrace();
                    }
                }

                // Empty or unparseable content ends here: nothing is captured, the listener is not
                // called, and initialized is reset.
                @Override
                public void onError(Throwable e) {
                    initialized = false;
                }

                @Override
                public void onComplete() {

                }
            });


            // Colors are applied right away, before the sections arrive from the worker thread.
            if (nightMode) {
                backgroundImage.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
                setTextColors(ResourceUtils.getColor2(R.color.night_text_main_color), ResourceUtils.getColor2(R.color.night_text_main_color));

            } else {
                if (!TextUtils.isEmpty(story.getMood())) {
                    int tileId = 0;
                    try {
                        tileId = Integer.parseInt(story.getMood());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (tileId != 0) {
                        TileAdapter.initListeners();
                        final List<Tile> tiles = TileAdapter.tiles;
                        Tile tile = tiles.get(tileId - 1);
                        setTextColors(ResourceUtils.parseColor(tile.getForegroundColor()), ResourceUtils.parseColor(tile.getTintColor()));
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker thread. A non-empty list is emitted first and its media is cached
     * afterwards on the same thread. A null or empty result emits an error, and onComplete is
     * never signalled.
     */
    private void loadSections(ObservableEmitter e) {
        ArrayList sections = (ArrayList)SectionJson.JsonUtils.parseSafely(this.currentStory.getContent(), new TypeToken<List<Section>>() {
        }.getType());
        if (sections != null && sections.size() > 0) {
            e.onNext(sections);
            CacheFileUtils.cacheSectionMedia(sections);
        } else {
            e.onError(new Exception());
        }

    }

    /**
     * Receives the captured detail container, or null when captureBitmap fails.
     */
    public interface ShareListener{
        void onCaptured(Bitmap bitmap);
    }
}
