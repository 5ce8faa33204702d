/*
 * Holds the app's Gson entry points: a polymorphic parser keyed on each Section's "P" value, a
 * plain Gson parse that swallows errors, and a Gson limited to @Expose fields.
 */
package com.zennonex.memento.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.model.VideoSection;

import java.lang.reflect.Type;

/**
 * gson转换多态数据，见{@link PolymorphicParser}
 */
public final class SectionJson {
    /**
     * Built at class load; "P" values "0", "1" and "2", as strings or numbers, give TextSection,
     * ImageSection and VideoSection, and any other value yields a null element.
     */
    public static final PolymorphicParser<Section> sectionParser = new PolymorphicParser.Builder<Section>()
            .setTypeKey("P")
            .setTargetClass(Section.class)
            .registerSubtype("1", ImageSection.class)
            .registerSubtype("0", TextSection.class)
            .registerSubtype("2", VideoSection.class)
            .build();

    public static <T> T parseSafely(String json, Class<T> mT) {
        T instance = null;
        try {
            // Plain Gson without the section parser, so a Section target is not split into
            // subclasses; any parse exception yields null.
            instance = new Gson().fromJson(json, mT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }
    public static Gson createExposeGson() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * Story content (a Section list) through sectionParser, so each item comes back as its own
     * subtype.
     */
    public static final class JsonUtils {
        /**
         * Returns null on malformed json instead of throwing.
         */
        public static <V> V parseSafely(String json, Type type) {
            V instance = null;
            try {
                instance = sectionParser.parse(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return instance;
        }
    }
}
