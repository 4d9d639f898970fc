package app.image

import to.d_2
import to.f_2
import to.j_2
import to.p_2
import vo.b_2

interface DateFormatter {

    companion object DateFormatterImpl {

        private fun formatWithPattern(offsetDateTime: j_2, pattern: String): String {
            return offsetDateTime.v(b_2.h(pattern))
        }


        fun formatTime(timestamp: Long): String {
            val instant = d_2.D(timestamp)
            val zonedDateTime = f_2.Z(instant, p_2.y())
            val formatter = b_2.h("HH:mm")
            return zonedDateTime.H().x(formatter).toString()
        }

        /**
         * A caller-supplied pattern replaces the default and reaches formatWithPattern unchanged.
         */
        fun formatDateTime(timestamp: Long, pattern: String = "d LLL HH:mm"): String {
            val dateTime = d_2.D(timestamp).s(p_2.y().j().a(d_2.D(timestamp)))
            return formatWithPattern(dateTime, pattern)
        }

        /**
         * There is no try here, so anything thrown by d_2.H for bad input reaches the caller.
         */
        fun parseTimestamp(timeStamp: String) : Long {
            return d_2.H(timeStamp).R()
        }

    }
}
