/*
 * Seeds first-launch data. initWelcomeMemento copies bundled tile images and the splash image from
 * the app assets into an image_cache folder under the files directory. For a user without a uid
 * according to VipHelper, it then inserts one welcome memento and a story that points at it, both
 * built here. SettingsStore's card-dialog flag makes that insert happen only once. After
 * inserting, it posts a SyncDoneTask through DeviceUtils, which calls back into postSyncComplete
 * to broadcast completion on the default EventBus.
 */
package com.zennonex.memento.view.sync;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.IoUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.tile.TileAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

final class WelcomeDataInitializer {

    /**
     * TileAdapter.initListeners runs before the loop reads TileAdapter.tiles. Only tiles whose
     * type is 0 are copied, each passed to cp by its tile id.
     */
    private static void cacheTiles() {
        TileAdapter.initListeners();
        for (Tile tile : TileAdapter.tiles) {
            if (tile.getType() == 0) {
                cp(tile.getTileId());
            }
        }
    }

    /**
     * 初始化首次启动数据
     */
    static void initWelcomeMemento(User user) {
        // Tile images are cached first and for every user, so this runs even when the welcome
        // records are skipped.
        cacheTiles();
        // This is the same image_cache path that cp uses, so the splash and the tile images share
        // one folder.
        String cacheRootDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File file = new File(cacheRootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String assetName = "system_memento_splash.jpeg";
        String desPath = cacheRootDir + assetName;
        File splashFile = new File(desPath);
        // The asset is copied only when the target file is absent, so repeat calls do no copying.
        // A failed open or write is only printed, and the remaining steps still run.
        if (!splashFile.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = MementoApplication.getInstance().getAssets().open(assetName);
                FileUtils.writeStreamToFile(inputStream, desPath);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
        // Users with a uid only get the flag set. Because the flag is then set, later calls for
        // any user skip the welcome records too.
        if(VipHelper.hasUid(user)) {
            SettingsStore.getInstance().markCardDialogShown();
        } else {
            // The card-dialog flag serves as the once-only marker for the welcome data. The
            // memento is inserted first because the story copies its local id, then the flag is
            // set, then completion is posted.
            boolean isInit = SettingsStore.getInstance().isCardDialogShown();
            if(!isInit) {
                Memento memento = createWelcomeMemento(user);
                AppDBHelper.getInstance().insert(memento);
                Story story = createWelcomeStory(user, memento);
                AppDBHelper.getInstance().insert(story);
                SettingsStore.getInstance().markCardDialogShown();
                // This ends in postSyncComplete below, run through SyncDoneTask.
                DeviceUtils.post(SyncDoneTask.getInstance());
            }
        }
    }

    /**
     * Two events go out on the default EventBus in order: first a SyncProgress with sync type 5,
     * then an Event with code 100.
     */
    static void postSyncComplete() {
        SyncProgress progress = new SyncProgress();
        progress.setSyncType(5);
        EventBus.getDefault().post(progress);
        EventBus.getDefault().post(new Event(100));
    }

    /**
     * Links the story to the memento through the memento's local id. The create, write and update
     * dates come from three separate clock reads, so they can differ by a millisecond or more.
     */
    private static Story createWelcomeStory(User user, Memento memento) {
        Story story = new Story();
        story.setLocalId(UUID.randomUUID().toString());
        story.setUid(user.getUid());
        story.setLocalMementoId(memento.getLocalId());
        story.setCreateDate(System.currentTimeMillis());
        story.setWriteDate(System.currentTimeMillis());
        story.setUpdateDate(System.currentTimeMillis());
        story.setSyncStatus(1);
        // The cover and the single media key both name the splash file that initWelcomeMemento
        // copies into image_cache.
        story.setCoverId("system_memento_splash.jpeg");
        story.setMediaCount(1);
        story.setMediaKeys("system_memento_splash.jpeg");
        story.setTitle("欢迎使用记忆碎片");
        // The text count is set to a fixed 378 rather than computed from the content built below.
        story.setTextCount(378);
        story.setContent(buildWelcomeContent());
        return story;
    }

    /**
     * Builds an ordered list of text sections and one image section, holding rich text as inline
     * HTML. It serialises the list with the Gson from SectionJson.createExposeGson, and the JSON
     * array keeps the list order.
     */
    private static String buildWelcomeContent() {
        List<Object> sectionList = new ArrayList<>();
        TextSection textSection1 = new TextSection();
        textSection1.setText("　　<span style=\"color:#ff0000\">记忆碎片</span>是一款简洁、隐私、精美的记录分享应用，<span style=\"color:#ff0000\">一事</span>、<span style=\"color:#ff0000\">一物</span>、<span style=\"color:#ff0000\">一日</span>，离线记录，简单便捷。");
        sectionList.add(textSection1);
        ImageSection imageSection1 = new ImageSection();
        imageSection1.setFileName("system_memento_splash.jpeg");
        // The section carries the splash image's size as fixed numbers, 760 wide by 1001 high,
        // rather than reading it from the file.
        imageSection1.setWidth(760);
        imageSection1.setHeight(1001);
        sectionList.add(imageSection1);
        TextSection textSection2 = new TextSection();
        textSection2.setText("　　<span style=\"color:#436eee;font-size:20px\"><b>故事</b></span>");
        sectionList.add(textSection2);
        TextSection textSection3 = new TextSection();
        textSection3.setText("　　生活中充满故事，充满感悟，使用故事功能记录人生中的每一个精彩的故事。故事编辑器支持自动缩进、文本<span style=\"color:#00cd66\">颜色</span>、<span style=\"font-size:20px\">大小</span>、<b>加粗</b>、<i>斜体</i>、<del>删除线</del>、<u>下划线</u>、左中右对齐、图文混排、导入视频、精美模板等，我们还在加大力度开发各种功能。");
        sectionList.add(textSection3);
        TextSection textSection4 = new TextSection();
        textSection4.setText("　　<span style=\"color:#436eee;font-size:20px\"><b>旧物</b></span>");
        sectionList.add(textSection4);
        TextSection textSection5 = new TextSection();
        textSection5.setText("　　每一张照片，都是记忆的标本，记录生活中每一个珍贵的画面、最精彩的瞬间，在未来的时候才能细细回味这些难忘的记忆。");
        sectionList.add(textSection5);
        TextSection textSection6 = new TextSection();
        textSection6.setText("　　<span style=\"color:#436eee;font-size:20px\"><b>日子</b></span>");
        sectionList.add(textSection6);
        TextSection textSection7 = new TextSection();
        textSection7.setText("　　相信人生总有许多重要的日子，什么样的日子值得纪念？值得提醒？使用日子功能可以快速记录那些难忘的日子。");
        sectionList.add(textSection7);
        TextSection textSectionClear = new TextSection();
        textSectionClear.setText("<p style=\"text-align:center\"><span style=\"color:#436eee;font-size:20px\"><b>桌面小部件</b></span></p>");
        sectionList.add(textSectionClear);
        TextSection textSection8 = new TextSection();
        textSection8.setText("<p style=\"text-align:center\">我们有许多高效的桌面小部件，您可使用桌面小部件添加故事、日子等，小部件支持多种大小，总有一款适合您。</p>");
        sectionList.add(textSection8);
        TextSection textSection9 = new TextSection();
        textSection9.setText("<p style=\"text-align:center\"><b><span style=\"color:#333333;font-size:24px\">记忆碎片</span></b></p>");
        sectionList.add(textSection9);
        TextSection textSection10 = new TextSection();
        textSection10.setText("<p style=\"text-align:center\"><span style=\"color:#696969;font-size:14px\">写作、记录、分享</span></p>");
        sectionList.add(textSection10);
        TextSection textSection11 = new TextSection();
        textSection11.setText("");
        sectionList.add(textSection11);
        TextSection textSection12 = new TextSection();
        textSection12.setText("");
        sectionList.add(textSection12);
        // The resulting JSON string becomes the story content in createWelcomeStory.
        return SectionJson.createExposeGson().toJson(sectionList);
    }

    /**
     * The local id is a fresh random UUID, which createWelcomeStory later copies into the story.
     * Sync status 1 matches the value the story gets.
     */
    private static Memento createWelcomeMemento(User user) {
        Memento memento = new Memento();
        memento.setLocalId(UUID.randomUUID().toString());
        memento.setUid(user.getUid());
        memento.setCreateDate(System.currentTimeMillis());
        memento.setWriteDate(System.currentTimeMillis());
        memento.setUpdateDate(System.currentTimeMillis());
        memento.setSyncStatus(1);
        memento.setName("欢迎使用");
        memento.setCoverId("system_memento_splash.jpeg");
        return memento;
    }

    // Copies the tile asset into the image cache unless it is already there.
    private static void cp(String tileId) {
        // Tile files are read from the tile/ asset folder and written under image_cache, named by
        // tile id.
        String cacheRootDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File file = new File(cacheRootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String desPath = cacheRootDir + tileId;
        File splashFile = new File(desPath);
        // Only missing files are copied, so an existing copy is never refreshed. A failure is
        // printed, and cacheTiles then moves on to the next tile.
        if (!splashFile.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = MementoApplication.getInstance().getAssets().open("tile/" + tileId);
                FileUtils.writeStreamToFile(inputStream, desPath);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
    }
}
