/*
 * Checks that a Gson instance with DateDeserializer registered for Date reads the space-separated
 * and the ISO "T…Z" timestamps to the same instant, and rejects a slash-separated form with
 * JsonParseException.
 */
package com.application.xeropan.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class DateDeserializerTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    @Test
    public void readsBothServerDateForms() {
        Calendar expected = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, which getInstance() would otherwise
        // carry over from the current time, so equality with the parsed dates does not depend on
        // when the test runs.
        expected.clear();
        expected.set(2024, Calendar.MARCH, 5, 14, 30, 0);
        assertEquals(expected.getTime(), gson.fromJson("\"2024-03-05 14:30:00\"", Date.class));
        assertEquals(expected.getTime(), gson.fromJson("\"2024-03-05T14:30:00Z\"", Date.class));
    }

    @Test(expected = JsonParseException.class)
    public void rejectsAnUnknownForm() {
        gson.fromJson("\"05/03/2024\"", Date.class);
    }
}
