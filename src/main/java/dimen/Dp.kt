package dimen

/**
 * This many dp in pixels of the screen, rounded.
 */
val Float.dp: Int
    get() = DimenUtils.dp(this)
