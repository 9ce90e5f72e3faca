package com.tormelin.welfare.dialog

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * The cue on a reward button whose countdown has run out: the button breathes (grows a little and
 * back, again and again) until hidden, to tell that it can be tapped now.
 */
class CountdownViewHelper {
    private var pulse: Animation? = null

    fun show(view: View) {
        if (pulse != null && view.animation === pulse) return
        val animation = ScaleAnimation(
            1f, SCALE, 1f, SCALE,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = DURATION_MILLIS
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }
        pulse = animation
        view.startAnimation(animation)
    }

    fun hide(view: View) {
        val animation = pulse ?: return
        if (view.animation === animation) view.clearAnimation()
        pulse = null
    }

    private companion object {
        const val SCALE = 1.06f
        const val DURATION_MILLIS = 600L
    }
}
