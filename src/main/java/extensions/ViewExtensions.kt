package extensions

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat

/** Sets the string resource as text unless it is 0 (no text). */
fun TextView?.setTextIfNeeded(textId: Int) {
    if (this != null && textId != 0) setText(textId)
}

fun View.setBackgroundTint(color: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}
