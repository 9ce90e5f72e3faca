/*
 * Holds one video page's series and episode data and exposes their ids to tracking through
 * ChapterSource, falling back to "0" or -1 when parts are missing.
 */
package video.page

import app.tracking.TrackingHelper
import com.tormelin.netprotocol.data.EpisItem
import com.tormelin.netprotocol.data.EpisVo
import com.tormelin.netprotocol.data.SeriesVo
import com.tormelin.netprotocol.response.Response200191
import com.tormelin.video.data.ActivityItem

data class VideoPageData(
    val seriesId: String?,
    val type: Int,
    val episItem: EpisItem?,
    var seriesVO: SeriesVo? = null,
) : TrackingHelper.ChapterSource {
    companion object {
        const val TYPE_PRIMARY = 0
        const val TYPE_SECONDARY = 1

        private fun createResponse(): Response200191 {
            return Response200191(null)
        }

        private val responseLazy = lazy { createResponse() }

        /**
         * One empty response, created on first access and shared by every instance.
         */
        val cachedResponse: Response200191 by responseLazy
    }

    var activityItem: ActivityItem? = null

    /** The series, under the name the series dialogs read it by. */
    val seriesVo: SeriesVo?
        get() = seriesVO

    var title: String? = ""

    var response: Response200191? = null

    var episVo: EpisVo? = null
        set(value) {
            field = value
            // Copies the episode's first-watch flag into the series only while the series has
            // none. Once it is set, later episodes don't change it, and a null episode sets false.
            if (seriesVO?.isFirstWatch == null) {
                seriesVO?.isFirstWatch = value?.isFirstWatch ?: false
            }
        }

    override fun isEnabled(): Boolean {
        return (episItem?.isLock == true)
    }

    init {
        // Runs after title's initializer, so title ends up null when no series or series name is
        // given.
        this.title = seriesVO?.seriesName
    }

    override fun getBookId(): String? {
        return seriesVO?.seriesId?.toString() ?: 0L.toString()
    }

    override fun getChapterId(): String? {
        return episItem?.episId?.toString() ?: 0L.toString()
    }

    override fun getChapterIndex(): Int {
        return episItem?.episIndex ?: -1
    }

    override fun getSensorsData(): String? {
        return seriesVO?.sensorsData
    }
}
