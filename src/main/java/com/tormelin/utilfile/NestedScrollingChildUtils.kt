package com.tormelin.utilfile

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Lets a part shown inside a scrolling list scroll on its own: none of its views takes part in
 * the list's nested scrolling.
 */
class NestedScrollingChildUtils {
    companion object {
        fun fixNestedScrolling(context: Context?, view: View?) {
            view ?: return
            view.isNestedScrollingEnabled = false
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    fixNestedScrolling(context, view.getChildAt(i))
                }
            }
        }
    }
}
