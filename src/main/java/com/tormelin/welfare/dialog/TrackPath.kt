package com.tormelin.welfare.dialog

import com.tormelin.common.ActivityStack

/** Where tracking says an element shows: the screen on top. */
object TrackPath {
    @JvmStatic
    fun current(): String? = ActivityStack.getInstance().topActivity?.javaClass?.simpleName
}
