package com.tormelin.utilfile.canvas

import android.graphics.Paint

/**
 * Text measuring for drawing on a canvas.
 */
object PaintUtils {
    private const val ELLIPSIS = "…"

    /**
     * The text as drawn with the paint within maxWidth px: whole if it fits, else cut and ended
     * with an ellipsis.
     */
    fun ellipsize(paint: Paint, text: String?, maxWidth: Int): String {
        if (text.isNullOrEmpty() || paint.measureText(text) <= maxWidth) {
            return text ?: ""
        }
        val room = maxWidth - paint.measureText(ELLIPSIS)
        if (room <= 0) {
            return ""
        }
        val count = paint.breakText(text, true, room, null)
        return text.substring(0, count) + ELLIPSIS
    }
}
