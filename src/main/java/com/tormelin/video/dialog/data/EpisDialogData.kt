/*
 * Splits the series' episode list into pages of PAGE_NUM items for an episode-picker dialog and
 * tracks which page holds the current episode. Assigning currentEpisItem reruns turnData, which
 * rebuilds datalist and currentTitleSel, so both always reflect the latest assignment. When
 * seriesListData.items is null, the previous pages and selection stay untouched. The same
 * selection is reported through the TrackingHelper.ChapterSource methods.
 */
package com.tormelin.video.dialog.data

import com.tormelin.netprotocol.data.EpisItem
import com.tormelin.netprotocol.data.SeriesVo
import com.tormelin.netprotocol.response.Response200192
import app.tracking.TrackingHelper

data class EpisDialogData(
    val seriesVO: SeriesVo,
    val seriesListData: Response200192,
) : TrackingHelper.ChapterSource {

    // dailog 缓存数据
    var currentEpisItem: EpisItem? = null /*当前选中对象*/
        set(value) {
            // The field is stored before turnData runs, so page building sees the new selection.
            field = value
            turnData()
        }
    var currentTitleSel: TitlePageData? = null
    var datalist = arrayListOf<TitlePageData>()

    private fun turnData() {
        seriesListData.items?.let { items ->
            datalist.clear()
            currentTitleSel = null
            var index = 0
            // Example with 45 items: pages of 20, 20 and 5 are titled "1 - 20", "21 - 40" and "41
            // - 45".
            val pages = items.chunked(PAGE_NUM)
            pages.forEach { pageData ->
                val isSelPage = pageData.contains(currentEpisItem)
                val range = pageData.run {
                    index++
                    val startIndex = (index - 1) * PAGE_NUM
                    if (size == PAGE_NUM) {
                        val endIndex = index * PAGE_NUM
                        "${startIndex + 1} - $endIndex"
                    } else if (size == 1) {
                        startIndex + 1
                    } else {
                        "${startIndex + 1} - ${size + startIndex}"
                    }
                }
                // range is either a String or an Int, so toString gives the title in both cases.
                val pageData = TitlePageData(range.toString(), pageData, currentEpisItem)
                datalist.add(pageData)
                if (isSelPage) {
                    currentTitleSel = pageData
                }
            }

            // Fall back to the first page when no page holds the current selection.
            if (currentTitleSel == null) {
                // With a null currentEpisItem no page matches, so the first page is chosen; an
                // empty list leaves it null.
                currentTitleSel = datalist.firstOrNull()
            }
        }
    }

    data class TitlePageData(
        val title: String,
        val dataList: List<EpisItem>,//分割后的数据
        val isSelData: EpisItem?//选中对象
    )

    companion object {
        const val PAGE_NUM = 20//每页20条
    }

    override fun isEnabled(): Boolean = false

    override fun getBookId(): String? = seriesVO.seriesId.toString()

    /**
     * With no selection this reports "0".
     */
    override fun getChapterId(): String? = (currentEpisItem?.episId ?: 0).toString()

    /**
     * With no selection this reports -1.
     */
    override fun getChapterIndex(): Int = currentEpisItem?.episIndex ?: -1

    override fun getSensorsData(): String? = seriesVO.sensorsData
}
