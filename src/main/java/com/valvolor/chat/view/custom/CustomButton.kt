/*
 * Inflates a labelled button layout; setLabelAndAction sets the label text and puts the click
 * listener on the root container, so taps anywhere in it, not only on the label, run the action.
 */
package com.valvolor.chat.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import chat.R

class CustomButton(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_custom_button, this)
    }

    fun setLabelAndAction(label: String, action: OnClickListener) {
        val button = this.findViewById<TextView>(R.id.labelText)
        button.text = label
        this.findViewById<FrameLayout>(R.id.buttonRoot).setOnClickListener(action)
    }
}
