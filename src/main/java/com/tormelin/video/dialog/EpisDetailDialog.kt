/*
 * Builds a bottom sheet with one button per page of data.datalist and, below them, one button per
 * episode of the selected page. A page button stores its page in data.currentTitleSel and rebuilds
 * the episode row. An episode button asks the activity's VideoViewModel to load that episode and
 * closes the sheet. data has to be set before the view is created.
 */
package com.tormelin.video.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.tormelin.R
import com.tormelin.frame.dialogfragment.BaseDialogFragment
import com.tormelin.video.VideoViewModel
import com.tormelin.video.dialog.data.EpisDialogData

/**
 * The series' episodes, a page of EpisDialogData.PAGE_NUM at a time: a page title shows its
 * episodes, and an episode plays when tapped.
 */
class EpisDetailDialog : BaseDialogFragment() {
    var data: EpisDialogData? = null

    override fun isBottomSheet(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_epis_detail, container, false)
        // The local copy is non-null and is what the button listeners capture.
        val data = data ?: run {
            // Rebuilt by the system without its data: there is nothing to show.
            dismissAllowingStateLoss()
            return view
        }
        view.requireViewById<TextView>(R.id.epis_series_name).text = data.seriesVO.seriesName
        val pages = view.requireViewById<LinearLayout>(R.id.epis_pages)
        val episodes = view.requireViewById<LinearLayout>(R.id.epis_list)
        data.datalist.forEach { page ->
            pages.addView(Button(requireContext()).apply {
                text = page.title
                setOnClickListener {
                    // Changes the shared data object, so the chosen page stays selected while data
                    // is kept.
                    data.currentTitleSel = page
                    showPage(episodes, data)
                }
            })
        }
        showPage(episodes, data)
        return view
    }

    private fun showPage(episodes: LinearLayout, data: EpisDialogData) {
        episodes.removeAllViews()
        // With no selected page the episode row is left empty.
        val page = data.currentTitleSel ?: return
        page.dataList.forEach { item ->
            episodes.addView(Button(requireContext()).apply {
                // episIndex counts from zero and the label from one: index 0 shows "1".
                text = (item.episIndex + 1).toString()
                isSelected = item.episId == data.currentEpisItem?.episId
                setOnClickListener {
                    // The zero-based index is passed on as it is.
                    ViewModelProvider(requireActivity())[VideoViewModel::class.java].loadPageData(item.episIndex)
                    dismissAllowingStateLoss()
                }
            })
        }
    }
}
