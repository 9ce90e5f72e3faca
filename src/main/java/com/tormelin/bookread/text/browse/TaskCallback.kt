/*
 * Relays ActionRouter outcomes to a weakly held fragment: failure reports the task as failed, and
 * success marks it waiting for the user's return.
 */
package com.tormelin.bookread.text.browse

import action.ActionCallback
import java.lang.ref.WeakReference

class TaskCallback(val reference: WeakReference<BrowsePageTaskFragment>) : ActionCallback(0) {
    override fun onExecuteFail(e: Throwable?) {
        reference.get()?.notifyFailed()
    }

    override fun onExecuteSuccess() {
        reference.get()?.markWaiting()
    }
}
