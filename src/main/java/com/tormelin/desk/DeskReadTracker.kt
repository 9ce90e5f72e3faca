package com.tormelin.desk

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The reader that the home-screen widget follows: the reader binds itself when it shows a
 * chapter, and unbinds when it goes. A reader that is finishing counts as gone.
 */
object DeskReadTracker {
    private var reader: WeakReference<Activity>? = null

    fun bind(activity: Activity) {
        reader = WeakReference(activity)
    }

    /** Drops the reader, if it is the bound one. */
    fun unbind(activity: Activity) {
        if (reader?.get() === activity) {
            reader = null
        }
    }

    /** The bound reader while it is open, else null. */
    fun current(): Activity? {
        val activity = reader?.get() ?: return null
        return if (activity.isFinishing || activity.isDestroyed) null else activity
    }
}
