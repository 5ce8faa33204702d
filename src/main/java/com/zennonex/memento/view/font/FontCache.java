/*
 * Keeps process-wide static caches for fonts. It holds Typeface objects loaded from the app's
 * files/font directory, Font records keyed by font name, and Font records keyed by an integer id
 * while they download. register and loadTypeface both check for the file on disk, then the
 * Typeface cache, and only then read the file, deleting it if it cannot be read.
 * shouldReplaceSpace, getDiffTextSize and getLetterSpacing return per-font settings only when a
 * Typeface is cached and a Font is registered under the same name; otherwise they return neutral
 * defaults.
 */
package com.zennonex.memento.view.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存字体避免重复加载
 */

public final class FontCache {

    /**
     * 缓存相同的Typeface避免重复加载
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * 用于实时获取自定义字体属性
     */
    private static final Map<String, Font> fontByName = new HashMap<>();

    /**
     * 缓存正在下载中的字体
     */
    private static final Map<Integer, Font> fontById = new HashMap<>();

    /**
     * Looks the Typeface up by the file name extracted from the font's path, so it shares cache
     * entries with direct loadTypeface calls that use that file name.
     */
    public static Typeface getTypeface(Font font) {
        return loadTypeface(CacheFileUtils.extractFileName(font.getFilePath()));
    }

    public static Font getFont(String fontName) {
        return fontByName.get(fontName);
    }

    /**
     * 注册字体
     * @param font 字体实体
     */
    public static void register(Font font) {
        // The first Font registered under a name is kept; a later registration with the same name
        // does not replace its settings.
        if (!fontByName.containsKey(font.getFontName())) {
            fontByName.put(font.getFontName(), font);
        }
        // 如果没字体文件
        if (!CacheFileUtils.isFontCached(font.getFontName())) {
            return;
        }
        // 如果有缓存
        if (typefaceCache.containsKey(font.getFontName())) {
            return;
        }

        // Here the font name itself is used as the file name under files/font/.
        String fontPath = MementoApplication.getInstance().getFilesDir() + "/" + "font/" + font.getFontName();
        try {
            Typeface typeface = Typeface.createFromFile(fontPath);
            typefaceCache.put(font.getFontName(), typeface);
        } catch (Exception e) {
            e.printStackTrace();
            // 字体加载失败，删除字体文件
            FileUtils.deleteFile(fontPath);
        }
    }

    /**
     * 加载字体
     * @param fontName 字体名
     * @return Typeface
     */
    public static Typeface loadTypeface(String fontName) {
        // 如果字体名为空
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }

        // 如果没字体文件
        if (!CacheFileUtils.isFontCached(fontName)) {
            return Typeface.DEFAULT;
        }

        // 如果有缓存
        if (typefaceCache.containsKey(fontName)) {
            return typefaceCache.get(fontName);
        }

        // Reached only on a cache miss, so each readable font file is parsed once per process and
        // the same Typeface instance is returned afterwards.
        String fontPath = MementoApplication.getInstance().getFilesDir() + "/" + "font/" + fontName;
        Typeface typeface;
        try {
            typeface = Typeface.createFromFile(fontPath);
            typefaceCache.put(fontName, typeface);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure DEFAULT is returned and nothing is cached, so the next call goes through
            // the disk check again.
            typeface = Typeface.DEFAULT;
            // 字体加载失败，删除字体文件
            FileUtils.deleteFile(fontPath);
        }
        return typeface;
    }

    /**
     * 是否替换空格
     * @param fontName 字体名
     * @return boolean
     */
    public static boolean shouldReplaceSpace(String fontName) {
        // Requires a loaded Typeface, a non-empty name and a registered Font; only a replaceSpace
        // value of 1 counts as true.
        if (typefaceCache.containsKey(fontName) && !TextUtils.isEmpty(fontName) && fontByName.containsKey(fontName)) {
            Font font = fontByName.get(fontName);
            return font != null && font.getReplaceSpace() == 1;
        }
        return false;
    }

    /**
     * 获取差异字体大小
     * @param fontName 字体名
     * @return int
     */
    public static int getDiffTextSize(String fontName) {
        if (typefaceCache.containsKey(fontName) && !TextUtils.isEmpty(fontName) && fontByName.containsKey(fontName)) {
            Font font = fontByName.get(fontName);
            return font != null ? font.getDiffTextSize() : 0;
        }
        return 0;
    }

    /**
     * 获取字间距
     * @param fontName 字体名
     * @return float
     */
    public static float getLetterSpacing(String fontName) {
        // Unlike the two methods above, this does not check for an empty name; 0.05 is returned
        // whenever no Typeface is cached or no Font is registered under the name.
        if (!typefaceCache.containsKey(fontName)) {
            return 0.05F;
        }
        Font font = fontByName.get(fontName);
        return font == null ? 0.05F : font.getLetterSpacing();
    }

    /**
     * 缓存
     * @param id position
     * @param font font
     */
    public static void putFontById(int id, Font font) {
        // An id already present keeps its first Font until removeFontById clears it, so a second
        // download started for the same id does not overwrite the entry.
        if (!fontById.containsKey(id)) {
            fontById.put(id, font);
        }
    }

    public static Font getFontById(int id) {
        return fontById.get(id);
    }

    public static void removeFontById(int id) {
        fontById.remove(id);
    }

}
