/*
 * Shows level images in a list, where each String item is passed to an image loader for the item's
 * ImageView. createItemConfig sizes items to itemSize, or to the dp24 dimension when itemSize is
 * null. onBindItem then resets the layout size to WRAP_CONTENT on every bind. LevelViewHolder gets
 * its binding in initView and skips loading until that binding exists.
 */
package com.tormelin.video.level

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.tormelin.R
import com.tormelin.common.data.DrawablePulloverFactory
import com.tormelin.databinding.VideoLevelItemLayoutBinding
import com.tormelin.zone.adapter.AbsRecycleViewAdapter2
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2
import appkit.ResourceUtils2 as ResourceUtils
import v4.ItemViewHolder

class VideoLevelAdapter(
    context: Context,
    val itemSize: Int? = null,
) : AbsRecycleViewAdapter2<String, VideoLevelAdapter.LevelViewHolder>(
    context,
    null
) {

    override fun createItemConfig(viewType: Int): AbsRecycleViewAdapter2.ItemConfig<LevelViewHolder> {
        // Used as both width and height, so the configured item is square.
        val itemWH = itemSize ?: ResourceUtils.getDimension(R.dimen.dp24).toInt()
        return AbsRecycleViewAdapter2.ItemConfig(
            R.layout.video_level_item_layout,
            itemWH,
            itemWH,
            false,
            LevelViewHolder()
        )
    }

    override fun onBindItem(asyncRecycleViewHolder2: AsyncRecycleViewHolder2<String, LevelViewHolder>) {
        // This runs on each bind and overrides the fixed size from createItemConfig.
        asyncRecycleViewHolder2.setLayoutSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    class LevelViewHolder : ItemViewHolder<String>() {
        var binding: VideoLevelItemLayoutBinding? = null

        override fun bindData(
            view: View?,
            data: String?
        ) {
            // 加载图片
            val binding = binding ?: return
            // A null item leaves the image view unchanged, so it can still show a recycled image.
            if (data == null) return
            DrawablePulloverFactory.createDrawablePullover().run {
                pullForImageView(data, binding.levelImage)
            }
        }

        override fun initView(view: View) {
            binding = VideoLevelItemLayoutBinding.bind(view)
        }
    }
}
