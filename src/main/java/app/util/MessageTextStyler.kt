/*
 * Sets message text and status colours from colour resources, looked up through ContextCompat with
 * the given context; each call does nothing when the TextView is null. The top-level dp()
 * multiplies by the system display density, not by the context's.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chat.R

/**
 * Colours of the text and status lines of own and other messages.
 */
object MessageTextStyler {
    fun applyOwnText(context: Context, textView: TextView?) {
        textView?.setTextColor(ContextCompat.getColor(context, R.color.chat_own_message_text))
    }

    /**
     * The status lines of own and other messages both use the message_status_sent colour.
     */
    fun applyOwnStatus(context: Context, textView: TextView?) {
        textView?.setTextColor(ContextCompat.getColor(context, R.color.message_status_sent))
    }

    fun applyOtherText(context: Context, textView: TextView?) {
        textView?.setTextColor(ContextCompat.getColor(context, R.color.chat_other_message_text))
    }

    fun applyOtherStatus(context: Context, textView: TextView?) {
        textView?.setTextColor(ContextCompat.getColor(context, R.color.message_status_sent))
    }
}

/** Density-independent pixels to pixels. */
fun dp(value: Int): Float = value * Resources.getSystem().displayMetrics.density
