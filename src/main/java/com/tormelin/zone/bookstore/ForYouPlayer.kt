package com.tormelin.zone.bookstore

import android.os.Bundle
import android.view.View
import com.tormelin.video.player.VideoPlayerView
import videodata.UrlData
import videoplayer.OnPlayEventChangedListener
import videoplayer.PlayerEventKeys

/*
 * What the store's short-video page (BookStore157ViewHolder) asks of the player view, on the
 * player view's own members.
 */

/** An active player keeps the screen on. */
internal fun VideoPlayerView.setActive(active: Boolean) {
    keepScreenOn = active
}

internal fun VideoPlayerView.setSubtitle(subtitle: UrlData) {
    showSubtitle(subtitle)
}

/**
 * Tells listener when the episode played to its end, and its progress every half second while
 * the view is on the screen and plays; it takes the place of a listener set before.
 */
internal fun VideoPlayerView.setMOnPlayEventChangedListener(listener: OnPlayEventChangedListener) {
    onEnded = { listener.onComplete() }
    // The view's tag holds the attach listener of the listener set before: it goes, with its tick.
    (tag as? View.OnAttachStateChangeListener)?.let {
        it.onViewDetachedFromWindow(this)
        removeOnAttachStateChangeListener(it)
    }
    val tick = object : Runnable {
        override fun run() {
            if (!isPaused()) {
                listener.onProgress(Bundle().apply {
                    putInt(PlayerEventKeys.KEY_CURRENT_TIME, getCurrentPosition())
                })
            }
            postDelayed(this, 500)
        }
    }
    val attach = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            removeCallbacks(tick)
            post(tick)
        }

        override fun onViewDetachedFromWindow(v: View) {
            removeCallbacks(tick)
        }
    }
    addOnAttachStateChangeListener(attach)
    tag = attach
    if (isAttachedToWindow) {
        attach.onViewAttachedToWindow(this)
    }
}
