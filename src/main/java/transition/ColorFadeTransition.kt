/*
 * Animates a view's background from a fixed start colour to a fixed end colour during a scene
 * change. Both capture methods record the constructor's colours instead of reading the view, so
 * any animator it makes runs from startColor to endColor.
 */
package transition

import android.animation.Animator
import android.animation.ValueAnimator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

/**
 * A scene transition that fades a target's background from one colour to another, as the player
 * does from clear to black when it opens.
 */
class ColorFadeTransition(private val startColor: Int, private val endColor: Int) : Transition() {

    override fun captureStartValues(transitionValues: TransitionValues) {
        transitionValues.values[PROP_COLOR] = startColor
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        transitionValues.values[PROP_COLOR] = endColor
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // A view with no end values gets no animator, and its background stays as it is.
        val view = endValues?.view ?: return null
        val from = startValues?.values?.get(PROP_COLOR) as? Int ?: startColor
        val to = endValues.values[PROP_COLOR] as? Int ?: endColor
        return ValueAnimator.ofArgb(from, to).apply {
            // Each frame sets the current ARGB colour as the view's background colour.
            addUpdateListener { view.setBackgroundColor(it.animatedValue as Int) }
        }
    }

    companion object {
        private const val PROP_COLOR = "transition:ColorFadeTransition:color"
    }
}
