package campaign

/**
 * The game campaigns of the play-and-earn offer wall, as the rewards page hears of them.
 */
class Campaign {
    /** A campaign: the game's name, its description and the package it installs. */
    open class CampaignInfo(
        private val title: String?,
        private val text: String?,
        val packageName: String?,
    ) {
        fun name(): String? = title

        fun description(): String? = text
    }
}
