/*
 * Round-trips a bean through JsonConverter.toJson and JsonDeserializer2.fromJson, covering a
 * string, an int, a list, a set, an enum, a Date and a null field. The JSON text is checked only
 * at its start and end, because the days array, from a HashSet, sits between those two parts; the
 * set is compared as a whole after the round trip.
 */
package com.alipay.json.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonConverterTest {

    public enum Mood { HAPPY, CALM }

    /**
     * Only public fields and no accessors, so both converters reach the values through the fields;
     * note is left null to show that null fields are dropped.
     */
    public static class Entry {
        public String title;
        public int words;
        public List<String> tags;
        public Set<Integer> days;
        public Mood mood;
        public Date created;
        public String note;
    }

    @Test
    public void beanToJsonAndBack() {
        Entry entry = new Entry();
        entry.title = "trip";
        entry.words = 42;
        entry.tags = Arrays.asList("sea", "sun");
        entry.days = new HashSet<>(Arrays.asList(3, 14));
        entry.mood = Mood.CALM;
        entry.created = new Date(1765700000000L);

        String json = JsonConverter.toJson(entry);
        // Fields come out sorted by name; the null note is left out; the date is epoch millis.
        assertTrue(json, json.startsWith("{\"created\":1765700000000,\"days\":["));
        assertTrue(json, json.endsWith(",\"mood\":\"CALM\",\"tags\":[\"sea\",\"sun\"],\"title\":\"trip\",\"words\":42}"));

        Entry back = (Entry) JsonDeserializer2.fromJson(json, Entry.class);
        assertEquals("trip", back.title);
        assertEquals(42, back.words);
        assertEquals(entry.tags, back.tags);
        // Set equality ignores order, so the days compare equal however the JSON listed them.
        assertEquals(entry.days, back.days);
        assertEquals(Mood.CALM, back.mood);
        assertEquals(entry.created, back.created);
        assertEquals(null, back.note);
    }
}
