package com.tormelin.video

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.util.Rational

/**
 * Puts the player screen into a picture-in-picture window shaped like the video, where the
 * device has the feature, and keeps whether the screen is in it.
 */
class PictureInPictureHelper(private val activity: Activity) {
    /** Set by the screen from onPictureInPictureModeChanged. */
    var inPip = false

    private var videoWidth = 0
    private var videoHeight = 0

    private fun supported(): Boolean =
        activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    /** The window takes the video's shape, within the 1:2.39 to 2.39:1 the system allows. */
    private fun params(): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
        if (videoWidth > 0 && videoHeight > 0) {
            val ratio = videoWidth.toFloat() / videoHeight
            builder.setAspectRatio(when {
                ratio > 2.39f -> Rational(239, 100)
                ratio < 1 / 2.39f -> Rational(100, 239)
                else -> Rational(videoWidth, videoHeight)
            })
        }
        return builder.build()
    }

    fun updateVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        if (inPip) {
            activity.setPictureInPictureParams(params())
        }
    }

    /** Moves the screen into the window, unless it is there already or is closing. */
    fun enterPip() {
        if (inPip || activity.isFinishing || !supported()) return
        try {
            activity.enterPictureInPictureMode(params())
        } catch (e: IllegalStateException) {
            // The screen does not allow picture-in-picture (manifest) or is not resumed.
        }
    }

    /** Back to full screen: the window's shape is forgotten until the video tells it again. */
    fun restore() {
        inPip = false
        videoWidth = 0
        videoHeight = 0
    }

    /** The page left the player while it plays in the window: the window closes with the screen. */
    fun finishPip() {
        if (inPip && !activity.isFinishing) {
            activity.finish()
        }
    }
}
