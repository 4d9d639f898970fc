/*
 * Shows a connection banner whose background tint and label follow the last setConnected call, and
 * which hides itself shortly after a connected state. The constructor inflates the layout and
 * tints the loading indicator. hideHandler runs on the main looper and holds at most one pending
 * hide, which setConnected cancels and posts again, so only the latest state decides when the
 * banner disappears.
 */
package com.valvolor.chat.view.custom

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import chat.R
import extensions.setBackgroundTint

class ConnectionStatusView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    init {
        inflate(context, R.layout.view_connection_status, this)

        // BlendModeColorFilter is only available from API 29; older versions use the PorterDuff
        // form of setColorFilter with the same colour and mode.
        if (Build.VERSION.SDK_INT >= 29) {
            this.findViewById<ProgressBar>(R.id.loading).indeterminateDrawable?.colorFilter =
                BlendModeColorFilter(
                    ContextCompat.getColor(context, R.color.connection_status_progress),
                    BlendMode.SRC_ATOP
                )
        } else {
            this.findViewById<ProgressBar>(R.id.loading).indeterminateDrawable?.setColorFilter(
                ContextCompat.getColor(context, R.color.connection_status_progress),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    private val hideHandler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { this.isGone = true }

    private fun setBackgroundColor(connected: Boolean) {
        val statusColor = if (connected) R.color.connection_status_connected else R.color.connection_status_disconnected
        findViewById<LinearLayout>(R.id.connectionStateViewRoot)
            .setBackgroundTint(ContextCompat.getColor(context, statusColor))
    }

    private fun setStatusText(connected: Boolean) {
        val statusText = if (connected) R.string.connection_status_connected else R.string.connection_status_disconnected
        findViewById<TextView>(R.id.statusLabel)?.text = context.getString(statusText)
    }

    fun setConnected(connected: Boolean) {
        this.isVisible = true
        setBackgroundColor(connected)
        setStatusText(connected)

        // Cancelling first stops a hide posted by an earlier connected call from hiding a later
        // disconnected banner. A disconnected state posts nothing, so the banner stays visible
        // until the next connected call, which hides it 1000 ms later.
        hideHandler.removeCallbacks(hideRunnable)
        if (connected) {
            hideHandler.postDelayed(hideRunnable, 1000)
        }
    }
}
