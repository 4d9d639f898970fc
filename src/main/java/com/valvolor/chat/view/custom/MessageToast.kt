/*
 * Shows a message banner with text and an optional avatar, which animates in and then out on its
 * own. setContent must come first, because it stores the visibility listener. showTimed reports to
 * that listener with true when the in-animation starts and with false when the out-animation ends.
 */
package com.valvolor.chat.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.emoji2.widget.EmojiTextView
import chat.R
import app.image.loadImage
import util.ViewAnimations

class MessageToast(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    private var visibilityListener: ((Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.view_message_toast, this)
    }

    fun setContent(
        text: String,
        avatarUrl: String?,
        onClickListener: OnClickListener,
        listener: ((Boolean) -> Unit)?
    ) {
        findViewById<LinearLayout?>(R.id.toastRoot)?.setOnClickListener(onClickListener)
        avatarUrl?.let {
            findViewById<ImageView>(R.id.avatarImage).loadImage(it, true)
        }

        findViewById<EmojiTextView>(R.id.message).text = text

        visibilityListener = listener
    }

    fun showTimed() {
        findViewById<LinearLayout?>(R.id.toastRoot)?.isClickable = true

        // The out-animation is started only from the in-animation's end callback and is held back
        // by a startDelay of 2000. At its end the view is gone.
        ViewAnimations.animateIn(
            view = this,
            onStart = {
                this.isVisible = true
                visibilityListener?.invoke(true)
            },
            onEnd = {
                ViewAnimations.animateOut(
                    view = this,
                    startDelay = 2000,
                    onEnd = {
                        this.isGone = true
                        visibilityListener?.invoke(false)
                    }
                )
            }
        )
    }
}
