package com.tormelin.video

/**
 * What the player's series dialogs report: their title bar's back (VideoTitleCallback).
 */
interface SeriesDialogListener : VideoTitleCallback
