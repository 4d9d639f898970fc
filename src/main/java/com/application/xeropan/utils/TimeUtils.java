package com.application.xeropan.utils;

import to.DateTime;
import to.DateTimeParser;
import to.ProfileData;
import to.ZonedDateTime;

import vo.DateFormats;

public class TimeUtils {

    /**
     * Parses an ISO 8601 string into epoch milliseconds.
     */
    public static Long getEpochMillisFromIso8601(String iso8601) {
        return DateTime.parseIso8601(iso8601).toEpochMillis();
    }

    public static Long getEpochMillisFromRfc3339(String rfc3339) {
        return DateTimeParser.parse(rfc3339, DateFormats.RFC3339).toInstant().toEpochMillis();
    }

    /**
     * Formats as a short month name, two-digit day and 24-hour time, using the profile zone's
     * offset at that instant.
     */
    public static String makeTimeStamp(Long millis) {
        DateTime dateTime = DateTime.ofEpochMillis(millis);

        ZonedDateTime zonedDateTime = dateTime.atZone(ProfileData.getInstance().getZone().getOffset(dateTime));

        return getCustomFormat(zonedDateTime);
    }

    private static String getCustomFormat(ZonedDateTime zonedDateTime) {
        return zonedDateTime.format(DateFormats.ofPattern("MMM dd, HH:mm"));
    }
}
