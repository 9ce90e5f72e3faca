package videodata

/**
 * Reads a subtitle script in the SubStation Alpha layout: the [V4+ Styles] (or [V4 Styles])
 * section becomes the info's content, each Dialogue line of [Events] a cue, placed by the Start,
 * End and Text columns its Format line names.
 */
object DataParser {
    private val time = Regex("""(\d+):(\d{1,2}):(\d{1,2})[.,](\d{1,3})""")

    fun parse(text: String): UrlData {
        var section = ""
        val style = StringBuilder()
        var format: List<String> = listOf("layer", "start", "end", "style", "name", "marginl", "marginr", "marginv", "effect", "text")
        val items = ArrayList<UrlData.Item>()
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.lowercase()
                continue
            }
            if (section.endsWith("styles]")) {
                if (line.isNotEmpty()) style.append(line).append('\n')
            } else if (section == "[events]") {
                val colon = line.indexOf(':')
                if (colon < 0) continue
                val value = line.substring(colon + 1).trim()
                when (line.substring(0, colon).trim().lowercase()) {
                    "format" -> format = value.split(',').map { it.trim().lowercase() }
                    "dialogue" -> {
                        // The text is the last column and may hold commas itself.
                        val cols = value.split(',', limit = format.size)
                        require(cols.size == format.size) { "dialogue line has ${cols.size} of ${format.size} columns" }
                        val text = cols[format.indexOf("text")].replace("\\N", "\n").replace("\\n", "\n")
                            .replace(Regex("""\{[^}]*\}"""), "")
                        items.add(UrlData.Item(millis(cols[format.indexOf("start")]), millis(cols[format.indexOf("end")]), text))
                    }
                }
            }
        }
        items.sortBy { it.start }
        return UrlData(UrlData.Info(if (style.isEmpty()) null else style.toString()), items)
    }

    /** h:mm:ss.cc to ms; fails on any other layout. */
    private fun millis(value: String): Long {
        val m = time.matchEntire(value.trim()) ?: throw IllegalArgumentException("bad subtitle time: $value")
        val (h, min, s, frac) = m.destructured
        val fraction = frac.padEnd(3, '0').toLong()
        return ((h.toLong() * 60 + min.toLong()) * 60 + s.toLong()) * 1000 + fraction
    }
}
