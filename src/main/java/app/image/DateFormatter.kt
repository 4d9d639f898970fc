/*
 * Turns epoch-millisecond timestamps into display strings in the device's time zone, and parses
 * ISO instant text back into epoch milliseconds.
 */
package app.image

import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

interface DateFormatter {

    companion object DateFormatterImpl {

        /**
         * A new formatter is built from the pattern on each call.
         */
        private fun formatWithPattern(offsetDateTime: OffsetDateTime, pattern: String): String {
            return offsetDateTime.format(DateTimeFormatter.ofPattern(pattern))
        }


        /**
         * Gives the 24-hour clock time only, with the date dropped, after moving the instant into
         * the system default zone.
         */
        fun formatTime(timestamp: Long): String {
            val instant = Instant.ofEpochMilli(timestamp)
            val zonedDateTime = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault())
            val formatter = DateTimeFormatter.ofPattern("HH:mm")
            return zonedDateTime.toLocalTime().format(formatter).toString()
        }

        fun formatDateTime(timestamp: Long, pattern: String = "d LLL HH:mm"): String {
            // The offset is taken from the zone rules at that same instant, so a daylight-saving
            // shift in force then is applied rather than the current one.
            val dateTime = Instant.ofEpochMilli(timestamp).atOffset(ZoneId.systemDefault().rules.getOffset(Instant.ofEpochMilli(timestamp)))
            return formatWithPattern(dateTime, pattern)
        }

        /**
         * There is no try here, so anything Instant.parse throws for bad input reaches the caller.
         */
        fun parseTimestamp(timeStamp: String) : Long {
            return Instant.parse(timeStamp).toEpochMilli()
        }

    }
}
