package videoplayer

/** The keys of a player's progress Bundle (OnPlayEventChangedListener.onProgress). */
object PlayerEventKeys {
    /** The episode's index. */
    const val KEY_INDEX = "index"
    /** The media's length in seconds; 0 when it is not known. */
    const val KEY_TOTAL = "total"
    /** The position played, in ms. */
    const val KEY_CURRENT_TIME = "current_time"
}
