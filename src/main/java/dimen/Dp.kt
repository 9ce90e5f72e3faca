package dimen

import android.content.res.Resources

/**
 * This many dp in pixels of the screen, rounded.
 */
val Float.dp: Int
    get() = DimenUtils.dp(this)

/**
 * This many dp in pixels of the screen, unrounded.
 */
val Float.dpF: Float
    get() = this * Resources.getSystem().displayMetrics.density
