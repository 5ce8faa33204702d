/*
 * Exports a user's stories to a single PDF file and records that file in the database. export()
 * builds a query filter from the chosen memento (or every memento except those with a private
 * password), a creation-date range and sort settings, then loads the stories. writePdfFile() draws
 * a cover page and then each story in order before writing the document to app storage. Drawing
 * shares mutable state across methods: textPaint, backgroundPaint, the tiled background bitmap,
 * pageNumber and yPosition. Because of that, each story's pages must be drawn strictly in
 * sequence: drawStoryBackground opens a story, then drawSections continues from the yPosition it
 * leaves. Progress text goes out through DeviceUtils.post and EventBus, and the callback gets
 * onExportEnd after either onExportComplete or onExportError.
 */
package com.zennonex.memento.view.export.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.IoUtils;
import com.zennonex.memento.util.NetworkUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.export.StringHolder;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.view.tile.TileAdapter;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 将故事导出为PDF文件。
 */
final class PdfExporter implements ExportContract.ExportView {

    /**
     * Receives onExportError, onExportComplete and onExportEnd from export(); onExportEnd is sent
     * from a finally block, so it follows success, an empty result and any exception alike.
     */
    private final ExportContract.ExportCallback listener;
    /**
     * When null, export() takes stories from all of the user's mementos except the
     * password-protected ones; otherwise only from this memento, matched by local id or server id.
     */
    private Memento memento;
    /**
     * Color string that fills the cover and plain story pages; it is also stored on the PDF
     * record.
     */
    private String backgroundColor;
    /**
     * Lower creation-date bound, inclusive. When endDate is 0 there is no upper bound; otherwise
     * endDate is an inclusive upper bound.
     */
    private long startDate;
    private long endDate;
    /**
     * Chooses which pair of saved sort settings follows the leading "overhead DESC" order: the
     * search order when true, the search-edit order when false.
     */
    private boolean includeOverhead;

    /**
     * Stories loaded by export(); their count is used in the progress message and stored as the
     * PDF's count.
     */
    private List<Story> stories;
    private final User user;
    /**
     * Mementos that have a non-empty private password, loaded in init(); their stories are
     * excluded only when no single memento was given.
     */
    private List<Memento> mementos;


    /**
     * Top y offset where content starts on every page, 1.5 times the status bar height. Integer
     * division runs first, so a 75 px status bar gives 75 / 2 = 37, then 37 * 3 = 111.
     */
    static final int storyContentHeight = DeviceUtils.getStatusBarHeight(MementoApplication.getInstance()) / 2 * 3;
    /**
     * Shared by all text drawing; writePdfFile swaps its typeface to each story's font before that
     * story is drawn.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tiled mood bitmap for the story being drawn, repainted on each new page of that story; it is
     * recycled and nulled before the next story and after the last one, so one story's tile never
     * carries into the next.
     */
    private Bitmap background;
    /**
     * Number given to the next PageInfo; it starts at 0 for the cover and is advanced after the
     * cover and before every page that drawSections adds.
     */
    private int pageNumber;
    /**
     * Current vertical drawing position on the open page. Painters return the next y, and it is
     * reset to storyContentHeight whenever a page is started.
     */
    private int yPosition;

    /**
     * The user is read from SettingsStore once here, and init() runs immediately, so the excluded
     * memento list and paint color are ready before export() is called.
     */
    PdfExporter(ExportContract.ExportCallback listener, Memento memento, long startDate, long endDate,
                String backgroundColor, boolean includeOverhead) {
        this.listener = listener;
        this.user = SettingsStore.getInstance().getUser();
        this.memento = memento;
        this.startDate = startDate;
        this.endDate = endDate;
        this.backgroundColor = backgroundColor;
        this.includeOverhead = includeOverhead;
        init();
    }

    @Override
    public void init() {
        // 设置了私密密码的纪念册，导出全部故事时需排除
        MementoQuery mementoQuery = new MementoQuery();
        // Loads the password-protected mementos up front so export() can exclude them with "!="
        // terms when exporting everything.
        mementoQuery.setWhere("privatePwd!=''");
        mementos = AppDBHelper.getInstance().query(mementoQuery);

        try {
            // An unparsable color string is caught here and falls back to white, so the cover
            // still gets a fill.
            backgroundPaint.setColor(ResourceUtils.parseColor(backgroundColor));
        } catch (Exception e) {
            e.printStackTrace();
            backgroundPaint.setColor(Color.WHITE);
        }
    }

    /**
     * Runs the whole export synchronously: query, render, write and record. Any exception,
     * including the RuntimeException writePdfFile throws for an IOException, ends in
     * onExportError.
     */
    @Override
    public void export() {
        String where;
        try {
            // Every filter keeps the user's stories with syncStatus other than 2 and deleteStatus
            // 0 or 3. Only the all-mementos branch appends the exclusion of password-protected
            // mementos.
            if (memento == null) {
                where = appendExcludedMementos(String.format("uid='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                        user.getUid(), 2, 0, 3));
            } else {
                if (memento.isLocal()) {
                    where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and " +
                                    "(deleteStatus='%s' or deleteStatus='%s')", user.getUid(),
                            memento.getLocalId(), 2, 0, 3);
                } else {
                    where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and " +
                            "(deleteStatus='%s' or deleteStatus='%s')", user.getUid(), memento.getId(),
                            2, 0, 3);
                }
            }

            // With startDate 1000 and endDate 0 this appends " and createDate>='1000'". With
            // endDate 2000 it appends " and (createDate>='1000' and createDate<='2000')".
            if (endDate == 0) {
                where += String.format(" and %s", String.format("createDate>='%s'", startDate));
            } else {
                where += String.format(" and (%s)", String.format("createDate>='%s' and createDate<='%s'",
                        startDate, endDate));
            }

            StoryLoader storyLoader = new StoryLoader(true);
            // Both branches sort "overhead" descending first, so stories with a higher overhead
            // value come before the user's chosen secondary order.
            if (includeOverhead) {
                storyLoader.setWhere(where)
                        .setOrderColumns("overhead", SettingsStore.getInstance().getSearchOrderField())
                        .setOrderDirections("DESC", SettingsStore.getInstance().getSearchOrderType());
            } else {
                storyLoader.setWhere(where)
                        .setOrderColumns("overhead", SettingsStore.getInstance().getSearchEditOrderField())
                        .setOrderDirections("DESC", SettingsStore.getInstance().getSearchEditOrderType());
            }
            stories = AppDBHelper.getInstance().query(storyLoader);
            // An empty result is reported as an error and returns before any PDF is created; the
            // finally block below still sends onExportEnd and the refresh event.
            if (stories == null || stories.size() == 0) {
                listener.onExportError();
                return;
            }
            // The start message is queued before rendering; writePdfFile posts its own progress
            // steps as it goes.
            DeviceUtils.post(this::postExportStarted);
            writePdfFile();
            listener.onExportComplete();
            DeviceUtils.post(PdfExporter::showExportSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onExportError();
        } finally {
            // Runs after success, the empty-result return, and any caught exception.
            listener.onExportEnd();
            // Event(16) is posted whatever the outcome, so listeners refresh even after a failed
            // export.
            DeviceUtils.post(PdfExporter::postRefreshEvent);
        }
    }

    /**
     * Posted just before the finished document is written to disk.
     */
    static void postExportDone() {
        StringHolder sh = new StringHolder("导出完成，正在生成PDF文件");
        EventBus.getDefault().post(sh);
    }

    /**
     * Reads stories.size() when the posted task runs, so stories must already be loaded and
     * non-null.
     */
    final void postExportStarted() {
        StringHolder sh1 = new StringHolder(String.format("开始导出，共%s篇", stories.size()));
        EventBus.getDefault().post(sh1);
    }

    static void showExportSuccess() {
        ToastUtils.showShort(MementoApplication.getInstance(), "导出成功");
    }

    static void postRefreshEvent() {
        EventBus.getDefault().post(new Event(16));
    }


    /**
     * Appends one inequality per excluded memento, using localMementoId for local ones and
     * mementoId otherwise. For a local memento "L1" and a remote one with id 7 the result ends in
     * " and localMementoId!='L1' and mementoId!='7'". A null or empty list returns the input
     * unchanged.
     */
    private String appendExcludedMementos(String where) {
        if (mementos != null && mementos.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(" and ");
            for (int i = 0; i < mementos.size(); i++) {
                Memento memento = mementos.get(i);
                if (memento.isLocal()) {
                    builder.append("localMementoId!='").append(memento.getLocalId()).append("'");
                } else {
                    builder.append("mementoId!='").append(memento.getId()).append("'");
                }
                // The joiner " and " goes between terms only, so the last term is not followed by
                // a dangling operator.
                if (i < mementos.size() - 1) {
                    builder.append(" and ");
                }
            }
            return where + builder.toString();
        }
        return where;
    }

    /**
     * Draws every page into one PdfDocument held in memory, then writes it in one pass to
     * filesDir/export/ and inserts a PDF row describing the file.
     */
    private void writePdfFile() {
        PdfDocument pdfDocument = new PdfDocument();
        DeviceUtils.post(PdfExporter::postCoverGenerating);
        // The cover is drawn first and takes pageNumber 0.
        addCoverPage(user, pdfDocument);

        // One-based story counter used only in progress messages.
        int storyCount = 1;
        for (Story story : stories) {
            // The typeface must be set before the story's title and sections are drawn, because
            // textPaint is shared across all of them.
            Typeface typeface = FontCache.loadTypeface(story.getFont());
            textPaint.setTypeface(typeface);

            // Frees the previous story's tiled bitmap so a story without a tile background does
            // not repaint it on its added pages.
            if (background != null && !background.isRecycled()) {
                background.recycle();
                background = null;
            }
            // Each story begins below the top offset on a fresh first page.
            yPosition = storyContentHeight;
            addStoryPages(story, pdfDocument, storyCount);
            storyCount++;
        }
        // The loop only frees the bitmap before each story, so the last story's bitmap is freed
        // here.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }


        FileOutputStream fos = null;
        try {
            DeviceUtils.post(PdfExporter::postExportDone);
            String path = MementoApplication.getInstance().getFilesDir() + "/export/";
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdirs creates any missing parent folders; its return value is not checked, and
                // a failure shows up when the stream is opened.
                dir.mkdirs();
            }
            // The name joins uid and the current millisecond time, e.g. uid "u1" at 1700000000000
            // gives "u11700000000000.pdf".
            String fileName = user.getUid() + System.currentTimeMillis() + ".pdf";
            String filePath = path + fileName;
            fos = new FileOutputStream(new File(filePath));

            // Writes all finished pages. Every page must have been passed to finishPage before
            // this point, which drawSections does for each story's last page.
            pdfDocument.writeTo(fos);
            PDF pdf = new PDF();
            pdf.setFileName(fileName);
            pdf.setFilePath(filePath);
            pdf.setUid(user.getUid());
            pdf.setCreateDate(DateUtils.currentTimeMillis());
            // The size is read after writeTo, so it reflects the bytes just written. The stream is
            // not yet closed at this point.
            pdf.setSize(FileUtils.getFileSize(filePath));
            pdf.setBackgroundColor(backgroundColor);
            pdf.setCount(stories.size());
            AppDBHelper.getInstance().insert(pdf);
        } catch (IOException e) {
            // Wrapping the checked exception lets it propagate to export(), which reports it
            // through onExportError.
            throw new RuntimeException(e);
        } finally {
            IoUtils.closeQuietly(fos);
            // Runs even when writing fails, so the stream is closed and the document's native
            // resources are released on every path.
            pdfDocument.close();
        }
    }

    static void postCoverGenerating() {
        StringHolder sh2 = new StringHolder("生成封面");
        EventBus.getDefault().post(sh2);
    }

    /**
     * 绘制主封面
     */
    private void addCoverPage(User user, PdfDocument pdfDocument) {
        // The cover is screen-sized and uses the current pageNumber, which is then advanced so the
        // first story page gets the next number.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        pageNumber++;
        Canvas canvas = page.getCanvas();

        // Full-page fill with the export color, drawn before the user card so the card sits on
        // top.
        canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);

        UserCardPainter userCardPainter = new UserCardPainter(user, pageInfo.getPageWidth(), pageInfo.getPageHeight());
        userCardPainter.drawCard(canvas);
        pdfDocument.finishPage(page);
    }


    private void addStoryPages(Story story, PdfDocument pdfDocument, int storyCount) {
        // A null parse result becomes an empty list, so a story whose content cannot be parsed
        // still gets its background and header page.
        ArrayList<Section> sections = (ArrayList<Section>) SectionJson.JsonUtils.parseSafely(story.getContent(),
                new TypeToken<List<Section>>() {
                }.getType());
        if (sections == null) {
            sections = new ArrayList<>();
        }

        // Media is cached before the page opens, so the image and video painters can draw from
        // local files.
        preloadMedia(sections, storyCount);
        int pageWidth = DeviceUtils.getScreenWidth(MementoApplication.getInstance());
        int pageHeight = DeviceUtils.getScreenHeight(MementoApplication.getInstance());
        // The first story page reuses the current pageNumber without advancing it; drawSections
        // advances it only when it opens another page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth,
                pageHeight, pageNumber).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        DeviceUtils.post(() -> postStoryGenerating(storyCount));
        // Order matters: drawStoryBackground paints the page, sets the background bitmap and
        // leaves yPosition below the story header, and drawSections continues from there.
        drawStoryBackground(story, page);
        drawSections(story, sections, page, pdfDocument);
        addStoryTail(story, pdfDocument, page);

    }

    static void postStoryGenerating(int storyCount) {
        StringHolder sh2 = new StringHolder(String.format("正在生成第%s篇故事正文", storyCount));
        EventBus.getDefault().post(sh2);
    }

    /**
     * Paints the story's first page from its mood, draws the story header with StoryTextRenderer
     * and leaves yPosition just below it. A background bitmap set here is reused on the story's
     * added pages.
     */
    private void drawStoryBackground(Story story, PdfDocument.Page page) {
        PdfDocument.PageInfo pageInfo = page.getInfo();
        Canvas canvas = page.getCanvas();
        if (!TextUtils.isEmpty(story.getMood())) {
            try {
                // The mood is a one-based tile position, so mood "3" reads
                // TileAdapter.tiles.get(2). A non-numeric mood or an out-of-range position throws,
                // and the catch below falls back to a plain fill.
                int position = Integer.parseInt(story.getMood());
                // Called before tiles are read, so the tile list is filled first.
                TileAdapter.initListeners();
                Tile tile = TileAdapter.tiles.get(position - 1);
                // Type 1 is a solid color tile: the shared backgroundPaint is recolored and then
                // restored below. In this case background stays null, so the story's added pages
                // use the export color rather than the tile color.
                if (tile.getType() == 1) {
                    backgroundPaint.setColor(ResourceUtils.parseColor(tile.getColor()));
                    canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                } else {
                    Bitmap backgroundBitmap = loadTileBitmap(tile.getTileId());
                    // If the tile image cannot be loaded, the page gets a plain fill with the
                    // current paint color.
                    if (backgroundBitmap == null) {
                        canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                    } else {
                        BitmapDrawable drawable = new BitmapDrawable(MementoApplication.getInstance().getResources(),
                                backgroundBitmap);
                        // Repeat mode on both axes tiles the small image across the whole page
                        // instead of stretching it.
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        drawable.setDither(true);
                        ImageView imageView = new ImageView(MementoApplication.getInstance());
                        imageView.setBackground(drawable);

                        // Measuring and laying out the ImageView to exactly the page size gives it
                        // real bounds, which the drawing cache needs before it can hold the tiled
                        // fill.
                        int measuredWidth = View.MeasureSpec.makeMeasureSpec(pageInfo.getPageWidth(),
                                View.MeasureSpec.EXACTLY);
                        int measuredHeight = View.MeasureSpec.makeMeasureSpec(pageInfo.getPageHeight(),
                                View.MeasureSpec.EXACTLY);
                        imageView.measure(measuredWidth, measuredHeight);
                        imageView.layout(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight());

                        imageView.setDrawingCacheEnabled(true);
                        // createBitmap copies the cache, so destroying the cache on the next line
                        // leaves the stored background usable for later pages of this story.
                        background = Bitmap.createBitmap(imageView.getDrawingCache());
                        imageView.destroyDrawingCache();
                        canvas.drawBitmap(background, 0, 0, backgroundPaint);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
            }
        } else {
            canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
        }
        // Restores the export color after a tile color may have replaced it, so later plain fills
        // use backgroundColor.
        backgroundPaint.setColor(ResourceUtils.parseColor(backgroundColor));
        yPosition = storyContentHeight;

        StoryTextRenderer storyTextRenderer = new StoryTextRenderer(story, pageInfo.getPageHeight(),
                pageInfo.getPageWidth());
        // The renderer returns the y below the header, and section drawing starts from that y.
        yPosition = storyTextRenderer.drawStory(canvas, textPaint, yPosition);
    }

    /**
     * Decodes the cached tile image synchronously through Tiny with default options; any failure
     * is logged and yields null.
     */
    private static Bitmap loadTileBitmap(String tileId) {
        Bitmap bitmap = null;
        try {
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            bitmap = Tiny.getInstance().source(CacheFileUtils.resolveImagePath(tileId)).asBitmap().withOptions(options)
                    .compressSync().bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void addStoryTail(Story story, PdfDocument pdfDocument, PdfDocument.Page page) {

    }

    /**
     * Lays out a story's sections top to bottom, starting new pages as the painters report
     * overflow or a full page, and finishes whichever page is open at the end. Added pages reuse
     * the background bitmap if one is live, otherwise a fill with backgroundPaint.
     */
    private void drawSections(Story story, List<Section> sections, PdfDocument.Page page, PdfDocument pdfDocument) {
        PdfDocument.PageInfo pageInfo = page.getInfo();
        Canvas canvas = page.getCanvas();
        TextSectionLayout textSectionLayout;
        ImageSectionPainter imageSectionPainter;
        VideoSectionPainter videoSectionPainter;
        // True for the first section and after any text section, false after an image or video. It
        // is passed to setCompact and setHasPrevious to adjust spacing.
        boolean startPage = true;
        int size = sections.size();
        int index = 0;
        for (Section section : sections) {
            if (section instanceof TextSection) {
                textSectionLayout = new TextSectionLayout(story, (TextSection) section, pageInfo.getPageHeight(),
                        pageInfo.getPageWidth());
                textSectionLayout.setCompact(startPage);
                yPosition = textSectionLayout.drawSection(canvas, textPaint, yPosition);
                startPage = true;
                // Keeps opening pages while text remains to draw or the layout returned y 0, so a
                // long text section can span several pages.
                while (textSectionLayout.getOverflowText() != null || yPosition == 0) {
                    pdfDocument.finishPage(page);
                    yPosition = storyContentHeight;
                    pageNumber++;
                    pageInfo = new PdfDocument.PageInfo.Builder(
                            DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                            DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber).create();
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();
                    if (background != null && !background.isRecycled()) {
                        canvas.drawBitmap(background, 0, 0, backgroundPaint);
                    } else {
                        canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                    }

                    // Overflow is cleared before each redraw, so the loop condition reflects only
                    // what the new draw reports.
                    textSectionLayout.setOverflowText(null);
                    yPosition = textSectionLayout.drawSection(canvas, textPaint, yPosition);
                }
                // Called once per text section, after all of its pages are drawn.
                textSectionLayout.release();
            } else if (section instanceof ImageSection) {
                imageSectionPainter = new ImageSectionPainter((ImageSection) section,
                        pageInfo.getPageHeight(), pageInfo.getPageWidth());
                imageSectionPainter.setHasPrevious(startPage);
                // index counts sections within the story, not within a page, so only the story's
                // first section is flagged here.
                imageSectionPainter.setFirstOnPage(index == 0);
                // nextY is the y after the image; it is applied only when the image fit and the
                // page still has room.
                int nextY = imageSectionPainter.drawSection(canvas, textPaint, yPosition);

                if (imageSectionPainter.isFitsOnPage()) {
                    // For the last section no page is opened and yPosition is not updated, because
                    // the closing finishPage below ends the page anyway.
                    if (index < size - 1) {
                        // A full page after a fitting image moves the next section to a fresh page
                        // at storyContentHeight.
                        if (imageSectionPainter.isPageFull()) {
                            pdfDocument.finishPage(page);
                            yPosition = storyContentHeight;
                            pageNumber++;
                            pageInfo = new PdfDocument.PageInfo.Builder(
                                    DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                                    DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber
                            ).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (background != null && !background.isRecycled()) {
                                canvas.drawBitmap(background, 0, 0, backgroundPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                            }
                        } else {
                            yPosition = nextY;
                        }
                    }
                } else {
                    // An image that did not fit is redrawn on a new page, but only when the page
                    // is full and more sections follow. Otherwise yPosition stays where it was.
                    if (imageSectionPainter.isPageFull() && index < size - 1) {
                        pdfDocument.finishPage(page);
                        yPosition = storyContentHeight;
                        pageNumber++;
                        pageInfo = new PdfDocument.PageInfo.Builder(
                                DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                                DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber
                        ).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        if (background != null && !background.isRecycled()) {
                            canvas.drawBitmap(background, 0, 0, backgroundPaint);
                        } else {
                            canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                        }
                        // The image is redrawn at the top of the new page. If that fills it as
                        // well, a further page is opened for the next section.
                        yPosition = imageSectionPainter.drawSection(canvas, textPaint, yPosition);

                        if (imageSectionPainter.isPageFull()) {
                            pdfDocument.finishPage(page);
                            yPosition = storyContentHeight;
                            pageNumber++;
                            pageInfo = new PdfDocument.PageInfo.Builder(
                                    DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                                    DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber
                            ).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (background != null && !background.isRecycled()) {
                                canvas.drawBitmap(background, 0, 0, backgroundPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                            }
                        }
                    }
                }
                startPage = false;
            } else if (section instanceof VideoSection) {
                // Video sections follow the same fit, full-page and last-section rules as images,
                // using their cover painter.
                videoSectionPainter = new VideoSectionPainter((VideoSection) section,
                        pageInfo.getPageHeight(), pageInfo.getPageWidth());
                videoSectionPainter.setHasPrevious(startPage);
                videoSectionPainter.setFirstOnPage(index == 0);
                int nextY = videoSectionPainter.drawSection(canvas, textPaint, yPosition);
                if (videoSectionPainter.isFitsOnPage()) {
                    if (index < size - 1) {
                        if (videoSectionPainter.isPageFull()) {
                            pdfDocument.finishPage(page);
                            yPosition = storyContentHeight;
                            pageNumber++;
                            pageInfo = new PdfDocument.PageInfo.Builder(
                                    DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                                    DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber
                            ).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (background != null && !background.isRecycled()) {
                                canvas.drawBitmap(background, 0, 0, backgroundPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                            }
                        } else {
                            yPosition = nextY;
                        }
                    }
                } else {
                    if (videoSectionPainter.isPageFull() && index < size - 1) {
                        pdfDocument.finishPage(page);
                        yPosition = storyContentHeight;
                        pageNumber++;
                        pageInfo = new PdfDocument.PageInfo.Builder(
                                DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                                DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber
                        ).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        if (background != null && !background.isRecycled()) {
                            canvas.drawBitmap(background, 0, 0, backgroundPaint);
                        } else {
                            canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                        }

                        yPosition = videoSectionPainter.drawSection(canvas, textPaint, yPosition);
                        if (videoSectionPainter.isPageFull()) {
                            pdfDocument.finishPage(page);
                            yPosition = storyContentHeight;
                            pageNumber++;
                            pageInfo = new PdfDocument.PageInfo.Builder(
                                    DeviceUtils.getScreenWidth(MementoApplication.getInstance()),
                                    DeviceUtils.getScreenHeight(MementoApplication.getInstance()), pageNumber
                            ).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            if (background != null && !background.isRecycled()) {
                                canvas.drawBitmap(background, 0, 0, backgroundPaint);
                            } else {
                                canvas.drawRect(0, 0, pageInfo.getPageWidth(), pageInfo.getPageHeight(), backgroundPaint);
                            }
                        }
                    }
                }
                startPage = false;
            }
            index++;
        }
        // Closes the story's last open page, which may be the first page if nothing overflowed.
        // addStoryPages relies on this before the next story starts a page.
        pdfDocument.finishPage(page);
    }

    // 当前故事中正在下载的图片/视频封面序号
    private int imageIndex = 1;

    /**
     * Caches every image and video-cover file of the story before drawing; the video file itself
     * is downloaded only on Wi-Fi. A null or empty list does nothing.
     */
    private void preloadMedia(List<Section> sections, int storyCount) {
        if (sections != null && sections.size() != 0) {
            // Reset for each story so the progress count restarts at 1.
            imageIndex = 1;
            for (Section section : sections) {
                if (section instanceof ImageSection) {
                    // The posted lambda reads the imageIndex field when it runs, not when it is
                    // queued, so the number shown depends on how far this loop has advanced by
                    // then.
                    DeviceUtils.post(() -> postImageDownloading(storyCount));
                    imageIndex++;
                    // Caching runs synchronously inside the loop, so each section's file is
                    // fetched before the next section is handled.
                    CacheFileUtils.cacheImageSection((ImageSection) section);
                } else if (section instanceof VideoSection) {
                    DeviceUtils.post(() -> postVideoCoverDownloading(storyCount));
                    imageIndex++;
                    VideoSection videoSection = (VideoSection) section;
                    CacheFileUtils.cacheVideoSection(videoSection);
                    if (NetworkUtils.isWifiConnected(MementoApplication.getInstance())) {
                        // The video file is fetched only on Wi-Fi, and with no callback. The cover
                        // cached just above is fetched on any connection.
                        CacheFileUtils.downloadVideo(videoSection.getFileName(), null);
                    }
                }
            }
        }
    }

    final void postImageDownloading(int storyCount) {
        // storyCount comes from the caller, while imageIndex is read from the shared field at the
        // moment this message is built.
        StringHolder sh2 = new StringHolder(String.format("下载第%s篇故事第%s张图片", storyCount, imageIndex));
        EventBus.getDefault().post(sh2);
    }

    private void postVideoCoverDownloading(int storyCount) {
        StringHolder sh2 = new StringHolder(String.format("下载第%s篇故事第%s个视频封面", storyCount, imageIndex));
        EventBus.getDefault().post(sh2);
    }

    /**
     * 22 dp converted to pixels through DeviceUtils.dp2px when the class loads, like
     * storyContentHeight, so the application instance must exist by then.
     */
    static final int dialogTextSize = DeviceUtils.dp2px(MementoApplication.getInstance(), 22.0F);
}
