/*
 * Shows a chat list's empty state either as a custom view inside a container or as a title and
 * description pair; each showEmptyState call hides whichever form it does not use.
 */
package com.valvolor.chat.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import chat.R
import extensions.setTextIfNeeded

class ChatListEmptyView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    init {
        inflate(context, R.layout.view_chat_list_empty, this)
    }

    /**
     * title and description are only passed to setTextIfNeeded when view is null, so a call with a
     * custom view leaves the labels' text as it was.
     */
    fun showEmptyState(
        title: Int,
        description: Int,
        view: View?
    ) {
        // Without a custom view, or when it cannot be attached, the title and description are shown
        view?.let {
            findViewById<FrameLayout>(R.id.customViewContainer)?.isVisible = true
            findViewById<TextView>(R.id.titleLabel)?.isGone = true
            findViewById<TextView>(R.id.descriptionLabel)?.isGone = true
            // Clearing the container first keeps at most one custom view in it across repeated
            // calls.
            findViewById<FrameLayout>(R.id.customViewContainer)?.removeAllViews()
            findViewById<FrameLayout>(R.id.customViewContainer)?.addView(it)
        } ?: run {
            findViewById<FrameLayout>(R.id.customViewContainer)?.isVisible = false
            findViewById<TextView>(R.id.titleLabel)?.isGone = false
            findViewById<TextView>(R.id.descriptionLabel)?.isGone = false
            findViewById<TextView>(R.id.titleLabel).setTextIfNeeded(title)
            findViewById<TextView>(R.id.descriptionLabel).setTextIfNeeded(description)
        }
    }
}
