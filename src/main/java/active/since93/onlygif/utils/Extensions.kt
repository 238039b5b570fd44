/*
 * Kotlin extension helpers that set a view's visibility to visible, gone (takes no layout space)
 * or invisible (keeps its space), and show long-duration toasts.
 */
package active.since93.onlygif.utils

import android.content.Context
import android.view.View
import android.widget.Toast

fun View.showView() {
    this.visibility = View.VISIBLE
}

fun View.hideView() {
    this.visibility = View.GONE
}

fun View.invisibleView() {
    this.visibility = View.INVISIBLE
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
