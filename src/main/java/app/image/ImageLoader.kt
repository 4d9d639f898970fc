package app.image

import android.widget.ImageView

fun ImageView.loadImage(imageUri: String, resizeImage: Boolean = false) {
    val imageLoader = b2.a_2.a(context)

    // Request setup
    val request = n2.e_2(context)
        .a(imageUri)
        .g(this)
    request.e(true)
    request.f(l3.c_2.b)

    // When resizeImage is false, the q2.a_2() step is skipped.
    if (resizeImage) {
        request.b(q2.a_2())
    }

    imageLoader.a(request.c())
}
