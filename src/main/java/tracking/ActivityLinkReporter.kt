package tracking

import app.tracking.LinkInfo

/**
 * Keeps the activity link that an item opened the app's page from, which the later events report
 * (LinkInfo.activityLink); an empty one changes nothing.
 */
object ActivityLinkReporter {
    @JvmStatic
    fun report(link: String?) {
        if (!link.isNullOrEmpty()) {
            LinkInfo.activityLink = link
        }
    }
}
