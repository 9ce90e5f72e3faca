/*
 * Picks a video resolution and a matching media source, and lets the user change the resolution
 * through a choice dialog. The stored preference holds a resolution value, -1 for automatic, or
 * nothing, and getSavedResolution turns it into a concrete number, using the screen width for
 * automatic. chooseMediaForResolution records the value it settles on in shared state, which the
 * dialog then uses to mark the current option and to detect a change. Dialog choices are saved and
 * reported through ResolutionCallback.
 */
package com.tormelin.video

import com.tormelin.R
import com.tormelin.common.ToastUtil
import com.tormelin.databinding.ResolutionChangeToastViewLayoutBinding
import com.tormelin.netprotocol.data.EpisMediaVo
import com.tormelin.netprotocol.data.EpisVo
import com.tormelin.video.dialog.VideoItemChoiceDialog
import com.tormelin.video.dialog.VideoItemChoiceDialog.ChoiceItem
import preference.PreferenceManager
import activity.ActivityUtils
import resource.ResourceUtils2
import kotlin.math.abs

object ResolutionPicker {

    const val RESOLUTION_KEY = "resolution_key"
    const val SUFFIX_P = "P"
    const val SUFFIX_X = "X"

    /**
     * This is the resolution last settled on by chooseMediaForResolution or setSelectedResolution,
     * and 0 means none yet, so getSavedResolutionString falls back to the preference.
     */
    private var selectedResolution: Int = 0
    /**
     * Holds the lazily computed screen-based default, and 0 marks it as not computed yet.
     */
    private var cachedDefaultResolution = 0

    const val NO_RESOLUTION = 0 // 无分辨率
    const val AUTO_RESOLUTION = -1 // 自动分辨率
    const val DEFAULT_RESOLUTION = 1080 // 默认分辨率

    /**
     * Picks the supported value whose ratio to the screen width is closest to 1. For a 900-wide
     * screen, 720 and 1080 both differ by 0.2, and minByOrNull keeps the first one, 720.
     */
    fun getClosestSupportedResolution(): Int {
        val width = ActivityUtils.getScreenSize()[0]
        return SUPPORTED_RESOLUTIONS.minByOrNull { abs(it / width.toFloat() - 1f) }
            ?: SUPPORTED_RESOLUTIONS[2]
    }

    // 获取当前分辨率的字符串
    fun getSavedResolutionString(): String {
        return if (selectedResolution == NO_RESOLUTION) {
            getSavedResolution().toString()
        } else {
            selectedResolution.toString()
        }
    }

    // 获取当前选中的分辨率
    fun getSelectedResolution(): Int {
        return selectedResolution
    }

    /**
     * Computes the screen-based value once. The value always comes from SUPPORTED_RESOLUTIONS and
     * is never 0, so later calls return the cache.
     */
    fun getCachedDefaultResolution(): Int {
        if (cachedDefaultResolution != NO_RESOLUTION) {
            return cachedDefaultResolution
        }
        cachedDefaultResolution = getClosestSupportedResolution()
        return cachedDefaultResolution
    }


    // 支持的分辨率列表
    val SUPPORTED_RESOLUTIONS = listOf(480, 720, 1080)

    // 选择最佳媒体资源
    fun chooseMedia(lists: List<EpisMediaVo>): Pair<EpisMediaVo, EpisMediaVo?> {
        val savedResolution = getSavedResolution()
        return chooseMediaForResolution(lists, savedResolution)
    }

    // 根据指定分辨率选择对应的播放源和备用降级源
    // targetResolution: 目标分辨率
    // lists: 媒体资源列表
    fun chooseMediaForResolution(
        lists: List<EpisMediaVo>,
        targetResolution: Int
    ): Pair<EpisMediaVo, EpisMediaVo?> {
        // Tries, in order, an exact match, then the lowest resolution above the target, then the
        // highest available, then the target itself when lists is empty. With 480 and 720 and a
        // target of 1080, 720 is chosen.
        targetResolution.let { target ->
            lists.find { it.resolution == target }?.resolution
                ?: lists.filter { it.resolution >= target }
                    .minByOrNull { it.resolution }
                    ?.resolution
                ?: lists.maxByOrNull { it.resolution }?.resolution
                ?: target
        }.also { resolution ->
            // 设置选中的分辨率
            setSelectedResolution(resolution)
            // When lists is non-empty, the chosen value comes from one of its entries, so this
            // filter is non-empty.
            val filteredLists = lists.filter { it.resolution == resolution }
            if (filteredLists.isNotEmpty()) {
                // 有 h264 时优先 h265，并以 h264 作为备用源
                val h264Source = filteredLists.find { it.codec == "h264" }

                // When h264 is present, h265 plays first and h264 backs it up, so [h265, h264]
                // gives (h265, h264) and [h264] alone gives (h264, null).
                return if (h264Source != null) {
                    val h265Source = filteredLists.find { it.codec == "h265" }
                    val primarySource = h265Source ?: h264Source
                    val fallbackSource = if (primarySource == h265Source) h264Source else null
                    Pair(primarySource, fallbackSource)
                } else {
                    // Without h264, h265 is used if present, otherwise the first entry at this
                    // resolution, with no backup.
                    val h265Source = filteredLists.find { it.codec == "h265" }
                    val hlsSource = filteredLists.find { it.fileFormat == "hls" }
                    Pair(h265Source ?: filteredLists[0], null)
                }
            }
        }
        // fallback 选第一个
        return Pair(lists[0], null)
    }

    /**
     * A stored -1 means automatic and maps to the screen-based default. A 0, the value returned
     * for a missing key, maps to 1080, and any other value is returned as stored.
     */
    fun getSavedResolution(): Int {
        val saved = PreferenceManager.getPreferences().getInt(RESOLUTION_KEY, 0)
        if (-1 == saved) {
            return getCachedDefaultResolution()
        }
        if (saved == 0) {
            return DEFAULT_RESOLUTION
        }
        return saved
    }

    /**
     * 判断是否为自动分辨率
     */
    fun isAutoResolution(): Boolean {
        // Reads with 1080 as the default, so only an explicitly stored -1 counts as automatic.
        return -1 == PreferenceManager.getPreferences().getInt(RESOLUTION_KEY, DEFAULT_RESOLUTION)
    }

    /**
     * 清除保存的分辨率设置
     */
    fun clearSavedResolution() {
        saveResolution(-1)
    }

    /**
     * 设置当前选中的分辨率
     * @param resolution 要设置的分辨率值
     */
    fun setSelectedResolution(resolution: Int) {
        selectedResolution = resolution
    }

    fun saveResolution(resolution: Int) {
        PreferenceManager.getPreferences().putInt(RESOLUTION_KEY, resolution)
    }

    /**
     * 显示分辨率选择对话框 (公共方法)
     */
    fun showResolutionDialog(
        activity: VideoPlayerActivity,
        episVo: EpisVo?,
        callback: ResolutionCallback
    ) {
        // Returns without showing anything when there is no episode or media list, or, further
        // down, when no entry is 480, 720 or 1080.
        val medias = episVo?.episMedia ?: return

        // 过滤出SUPPORTED_RESOLUTIONS中支持的分辨率
        val supportedMedia = medias.filter { media ->
            media.resolution in SUPPORTED_RESOLUTIONS
        }
        if (supportedMedia.isEmpty()) return

        // 按分辨率分组
        val groupedByResolution = supportedMedia.groupBy { it.resolution }

        // 降序排列分辨率
        val sortedResolutions =
            groupedByResolution.keys.sortedWith(ResolutionPicker.DescendingIntComparator())

        // 构建选项列表
        val choiceItems = ArrayList<ChoiceItem>()

        val isOptimalSelected = ResolutionPicker.isAutoResolution()
        // The automatic option goes first with value -1, which onResolutionSelected recognises as
        // NO_RESOLUTION - 1.
        choiceItems.add(
            ChoiceItem(
                NO_RESOLUTION - 1f,
                R.mipmap.resolution_auto_icon,
                ResourceUtils2.getString(R.string.auto_play_text),
                isOptimalSelected
            )
        )
        // 添加分辨率选项
        for (res in sortedResolutions) {
            // A concrete option is checked only when automatic is off and it equals the selected
            // resolution, or the saved one if nothing has been selected yet.
            val isSelected = !isOptimalSelected && res == getSavedResolutionString().toInt()
            choiceItems.add(
                ChoiceItem(
                    res.toFloat(),
                    0,
                    res.toString() + SUFFIX_P,
                    isSelected
                )
            )
        }

        // 显示对话框
        VideoItemChoiceDialog.show(
            activity,
            choiceItems,
        ) { choiceItem: ChoiceItem ->
            this@ResolutionPicker.onResolutionSelected(activity, callback, choiceItem)
        }
    }

    class DescendingIntComparator : Comparator<Int> {
        override fun compare(a: Int, b: Int): Int {
            return b.compareTo(a)
        }
    }

    private fun onResolutionSelected(
        activity: VideoPlayerActivity,
        callBack: ResolutionCallback,
        choiceItem: ChoiceItem
    ) {
        // 处理正常分辨率选择
        val selectedResolution = choiceItem.value.toInt()
        // 创建一个变量来存储实际使用的分辨率
        val actualResolution: Int

        // For automatic, the effective resolution is the screen-based default, but -1 itself is
        // what gets saved below, which keeps the preference on automatic.
        if (selectedResolution == NO_RESOLUTION - 1) {
            // 自动分辨率
            actualResolution = getCachedDefaultResolution()
        } else {
            // 用户手动选择的分辨率
            actualResolution = selectedResolution
        }

        // 检查分辨率是否实际更改
        var nowResolution = selectedResolution;//要设置的新分辨率

        var needRefresh = false
        // A change is judged against the effective resolution. For example, with 720 current and
        // Auto chosen on a screen nearest 1080, the values differ, so the custom toast shows and
        // the callback gets needsReplay true.
        if (getSavedResolutionString().toInt() != actualResolution) {
            val savedDefaultResolutionBinding: ResolutionChangeToastViewLayoutBinding? =
                ResolutionChangeToastViewLayoutBinding.inflate(activity.layoutInflater, null, false)
            savedDefaultResolutionBinding!!.resolutionText.text = choiceItem.text
            ToastUtil.showView(savedDefaultResolutionBinding.root)
            needRefresh = true
        } else {

            // When the resolution is the same, only a plain message is shown and the callback gets
            // false.
            ToastUtil.showToast(R.string.changed_play_resolution)
        }

        // 保存用户选择的分辨率
        saveResolution(nowResolution)

        // 调用回调
        callBack.onResolutionChosen(choiceItem, needRefresh)
    }

    interface ResolutionCallback {
        /**
         * 当用户在对话框中选择分辨率时调用
         * @param choiceItem 包含所选分辨率信息的 ChoiceItem 对象
         * @param needsReplay 指示分辨率是否实际更改
         */
        fun onResolutionChosen(choiceItem: ChoiceItem, needsReplay: Boolean)
    }
}
