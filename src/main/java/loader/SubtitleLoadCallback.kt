package loader

/**
 * Asked by the player view to load the subtitles of the episode it plays, from their address.
 */
interface SubtitleLoadCallback {
    fun load(url: String)
}
