/*
 * Makes a view bob vertically while it is visible, driven by callbacks from a VisibilityHelper.
 * Until the lazy animator exists, a shown event goes through showTip, which starts it once.
 * Creating the animator sets animatorReady, after which shown and hidden events start and cancel
 * it directly. reset clears the started flag, cancels an already-created animator and resets the
 * helper.
 */
package com.tormelin.changdutab

import android.animation.IntEvaluator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Interpolator
import utils.DimenUtils
import com.tormelin.widgets.VisibilityHelper
import kotlin.math.sin

class TipAnimController(
    val targetView: View
):VisibilityHelper.OnVisibilityChangedListener {
    /**
     * Set inside the lazy initializer, so checking it never forces the animator into existence.
     */
    private var animatorReady=false

    override fun onVisibilityChanged(shown: Boolean) {
        if (animatorReady){
            if (shown){
                startAnimation()
            }else{
                stopAnimation()
            }
        }else{
            if (shown){
                showTip()
            }
        }
    }

    val animator by lazy {
        animatorReady=true
        ObjectAnimator.ofObject(
            targetView,
            View.TRANSLATION_Y.name,
            IntEvaluator(), 0, DimenUtils.dpToPx(3f)
        ).apply {
            interpolator = TipInterpolator()
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            duration = 2800
        }
    }

    class TipInterpolator : Interpolator {

        private val tag: String = "TipInterpolator"
        val startOffset: Float = 0.2f
        private val period: Float = 0.14f
        private val cycleCount: Int = 2

        /**
         * Example: x=0.2 gives 0; x=0.27 gives offset 0.07, ratio 0.5, sin(π/2)=1; any x above
         * 0.48 gives 0, so there are two bumps early in each 2.8 s cycle.
         */
        fun computeWave(x: Float): Float {
            if (x < startOffset) {
                return 0f
            }
            val offset = x - startOffset
            if (offset / period - cycleCount > 0) {
                return 0f
            }
            val ratio = offset / period
            val ratioStart = ratio.toInt()
            // The degree conversion cancels out, leaving sin(π·fraction), one half-sine rising
            // from 0 to 1 and back per period.
            return sin((ratio - ratioStart) * 180 * Math.PI / 180.0f).toFloat()
        }

        override fun getInterpolation(input: Float): Float {
            return computeWave(input)
        }
    }

    val visibilityHelper = VisibilityHelper(targetView, this, true,true)

    private fun stopAnimation() {
        animator.cancel()
    }

    private fun startAnimation() {
        animator.start()
    }

    fun reset(){
        started=false
        if(animatorReady){
            animator.cancel()
        }
        visibilityHelper.reset()
    }

    private var started=false
    fun showTip() {
        // Starts only while the helper reports the view shown, and only once until reset clears
        // started.
        if(!visibilityHelper.isShown)return
        if(started)return
        started=true
        startAnimation()
    }
}
