/*
 * Message composer whose send button is enabled only when sending is allowed and the input holds
 * non-blank text. setSendingDisable sets the sendingEnabled flag, and a text watcher added at
 * construction re-checks the button on every edit; the image picker follows the flag alone.
 * configure wires the click actions, the hint and the themed text colour.
 */
package com.valvolor.chat.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.emoji2.widget.EmojiEditText
import chat.ChatStyle
import chat.R
import util.SimpleTextWatcher

class MessageInputView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Starts false, so both buttons stay disabled until setSendingDisable(false) is called.
     */
    private var sendingEnabled = false

    init {
        inflate(context, R.layout.view_message_input, this)
        bindSendButtonState()
        findViewById<ImageView?>(R.id.sendButton)?.isEnabled = false
        findViewById<ImageView?>(R.id.pickImageButton)?.isEnabled = false
    }

    fun configure(actionForSend: OnClickListener, actionForPickImage: OnClickListener, hint: String?) {
        findViewById<ImageView?>(R.id.pickImageButton)?.setOnClickListener(actionForPickImage)
        findViewById<ImageView?>(R.id.sendButton)?.setOnClickListener(actionForSend)
        findViewById<EmojiEditText?>(R.id.messageInput)?.hint = hint
        val textColor = ChatStyle.current.inputTextColor()
        findViewById<EmojiEditText>(R.id.messageInput).setTextColor(ContextCompat.getColor(context, textColor))
    }

    fun setSendingDisable(disabled: Boolean) {
        if (disabled) {
            sendingEnabled = false
            findViewById<ImageView?>(R.id.sendButton)?.isEnabled = false
            findViewById<ImageView?>(R.id.pickImageButton)?.isEnabled = false
        } else {
            sendingEnabled = true
            // The watcher only fires on edits, so the current text is checked here: a field
            // already holding "hi" enables send at once, while "  " keeps it disabled.
            findViewById<ImageView?>(R.id.sendButton)?.isEnabled =
                !findViewById<EmojiEditText>(R.id.messageInput)?.text.isNullOrBlank()
            findViewById<ImageView?>(R.id.pickImageButton)?.isEnabled = true
        }
    }

    private fun bindSendButtonState() {
        findViewById<EmojiEditText?>(R.id.messageInput)?.addTextChangedListener(
            SimpleTextWatcher(
                onChanged = {
                    findViewById<ImageView>(R.id.sendButton).isEnabled = !it.isNullOrBlank() && sendingEnabled
                }
            )
        )
    }

    /**
     * Setting empty text fires the watcher, which disables the send button.
     */
    fun clear() {
        findViewById<EmojiEditText?>(R.id.messageInput)?.setText("")
    }

    fun clearInputFocus() {
        findViewById<EmojiEditText>(R.id.messageInput).clearFocus()
    }

    fun getText(): String {
        return findViewById<EmojiEditText?>(R.id.messageInput)?.text.toString()
    }
}
