// Stand-in for the SVGA player library's scale info (see SVGAVideoEntity): where and how large an
// animation of the video's size sits on a canvas, for the scale types an ImageView takes.
package com.opensource.svgaplayer.utils

import android.widget.ImageView

class SVGAScaleInfo {
    var tranFx = 0f
    var tranFy = 0f
    var scaleFx = 1f
    var scaleFy = 1f

    fun performScaleType(canvasWidth: Float, canvasHeight: Float, videoWidth: Float, videoHeight: Float,
                         scaleType: ImageView.ScaleType) {
        if (canvasWidth <= 0f || canvasHeight <= 0f || videoWidth <= 0f || videoHeight <= 0f) return
        val fitX = canvasWidth / videoWidth
        val fitY = canvasHeight / videoHeight
        val scale = when (scaleType) {
            ImageView.ScaleType.FIT_XY -> {
                scaleFx = fitX; scaleFy = fitY; tranFx = 0f; tranFy = 0f
                return
            }
            ImageView.ScaleType.CENTER -> 1f
            ImageView.ScaleType.CENTER_CROP -> maxOf(fitX, fitY)
            else -> minOf(fitX, fitY)
        }
        scaleFx = scale
        scaleFy = scale
        tranFx = (canvasWidth - videoWidth * scale) / 2f
        tranFy = (canvasHeight - videoHeight * scale) / 2f
    }
}
