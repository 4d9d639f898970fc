/*
 * Adapts TextWatcher to a single lambda: only onTextChanged forwards, passing the whole current
 * text; the before and after callbacks do nothing.
 */
package util

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher that reports only the new text. */
class SimpleTextWatcher(private val onChanged: (CharSequence?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onChanged(s)
    }

    override fun afterTextChanged(s: Editable?) {}
}
