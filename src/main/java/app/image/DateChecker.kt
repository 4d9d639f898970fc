/*
 * Checks whether an epoch-millisecond timestamp falls before the current calendar day, using the
 * device's default time zone.
 */
package app.image

import java.util.Calendar
import java.util.Date

interface DateChecker {

    companion object DateCheckerImpl {

        /**
         * Пока это не сегодняшняя дата
         */
        fun isNotToday(timestamp: Long): Boolean {
            val now = Calendar.getInstance()
            val date = Calendar.getInstance().apply {
                time = Date(timestamp)
            }

            // True when the timestamp's year or day of year is earlier than today's; for example,
            // day 99 against today's day 100 gives true.
            return date.get(Calendar.YEAR) < now.get(Calendar.YEAR) ||
                    date.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)
        }

    }
}
