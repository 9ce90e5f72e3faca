package videodata

/**
 * An episode's subtitles as DataParser reads them: the script's style section (info), its cues in
 * time order (items) and the address they were loaded from (url).
 */
class UrlData(val info: Info, val items: List<Item>) {
    var url: String? = null

    /** The text of the script's style section, null when it has none. */
    class Info(val content: String?)

    /** One line of dialogue, shown from start to end (ms). */
    class Item(val start: Long, val end: Long, val text: String)

    /** The cue shown at position (ms), or null between cues. */
    fun itemAt(position: Long): Item? = items.firstOrNull { position >= it.start && position < it.end }
}
