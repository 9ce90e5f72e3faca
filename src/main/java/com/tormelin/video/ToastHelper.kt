/*
 * Shows any CharSequence as a toast by first converting it to a String.
 */
package com.tormelin.video

import com.tormelin.common.ToastUtil

object ToastHelper {
    fun show(char: CharSequence) {
        ToastUtil.showToast(char.toString())
    }
}
