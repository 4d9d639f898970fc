/*
 * Converts timestamp strings to epoch milliseconds and formats epoch milliseconds as short local
 * date-time text.
 */
package com.application.xeropan.utils;

import org.threeten.bp.Instant;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import org.threeten.bp.format.DateTimeFormatter;

public class TimeUtils {

    public static Long getEpochMillisFromIso8601(String iso8601) {
        return Instant.parse(iso8601).toEpochMilli();
    }

    public static Long getEpochMillisFromRfc3339(String rfc3339) {
        // Accepts an explicit offset, which is applied before converting to the instant.
        return OffsetDateTime.parse(rfc3339, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli();
    }

    public static String makeTimeStamp(Long millis) {
        Instant dateTime = Instant.ofEpochMilli(millis);

        // Uses the device zone's offset at that instant, so daylight saving applies per timestamp;
        // output is abbreviated month, two-digit day and 24-hour time.
        ZonedDateTime zonedDateTime = dateTime.atZone(ZoneId.systemDefault().getRules().getOffset(dateTime));

        return getCustomFormat(zonedDateTime);
    }

    private static String getCustomFormat(ZonedDateTime zonedDateTime) {
        return zonedDateTime.format(DateTimeFormatter.ofPattern("MMM dd, HH:mm"));
    }
}
