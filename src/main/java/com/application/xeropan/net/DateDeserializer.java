/*
 * Gson deserializer that turns a JSON string into a Date by trying two timestamp patterns in
 * order, the space-separated one first and then the one with a literal T, and it returns the first
 * that parses.
 */
package com.application.xeropan.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date> {

    private final static String[] DATE_FORMATS = new String[] {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss"
    };


    @Override
    public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Try each supported format in turn
        for (String DATE_FORMAT : DATE_FORMATS) {
            try {
                // A new SimpleDateFormat on each attempt avoids sharing a formatter across
                // threads. It parses in the device's default time zone, and parse may leave
                // trailing text unread, so a string with extra characters after the seconds still
                // matches on its leading part.
                return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(element.getAsString());
            } catch (final ParseException e) {
            }
        }
        // Reached only when neither pattern matched; a ParseException above just moves on to the
        // next pattern, and this message lists both patterns.
        throw new JsonParseException("Unparseable date: \"" + element.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
    }


}
