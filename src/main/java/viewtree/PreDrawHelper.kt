package viewtree

import android.view.View
import android.view.ViewTreeObserver

/**
 * Adds and removes a view's pre-draw listeners on its view tree.
 */
object PreDrawHelper {
    fun addPreDrawListener(view: View, listener: ViewTreeObserver.OnPreDrawListener) {
        view.viewTreeObserver.addOnPreDrawListener(listener)
    }

    fun removePreDrawListener(view: View, listener: ViewTreeObserver.OnPreDrawListener) {
        view.viewTreeObserver.removeOnPreDrawListener(listener)
    }
}
