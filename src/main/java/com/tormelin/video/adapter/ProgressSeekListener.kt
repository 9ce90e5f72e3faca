/*
 * Bridges drag events on the overlay seek bar to its VideoPagePlayerHolder. While the user drags,
 * each progress change refreshes the holder's time preview and is mirrored onto the bottom
 * layout's thin progress bar. When the drag ends, the holder hides the controls and asks its
 * callback to seek. The holder is reached through a weak reference, so the listener does not keep
 * it reachable.
 */
package com.tormelin.video.adapter

import android.widget.SeekBar
import com.tormelin.databinding.ActivityVideoPlayBottomLayoutBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.lang.ref.WeakReference

/**
 * SeekBar change listener to encapsulate seek logic and UI updates.
 */
class ProgressSeekListener(
    private val reference: WeakReference<VideoPagePlayerHolder>,
    private val binding: ActivityVideoPlayBottomLayoutBinding
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The preview is skipped once the holder has been collected. The thin bar is still
        // updated, because it is reached through the binding, not the holder.
        reference.get()?.updateSeekPreview(progress, seekBar?.max)
        binding.progressBar.progress = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    @SensorsDataInstrumented
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // A null seek bar only records the analytics click and does not end the seek.
        if (seekBar == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            return
        }
        // Hide the overlay when user stops seeking
        reference.get()?.onPlaybackSeekEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
