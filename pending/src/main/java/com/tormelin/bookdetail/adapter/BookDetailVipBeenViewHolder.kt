/*
 * Shows a book-detail market entry whose type is 9 as a clickable text banner. The view binding is
 * created in initView, so bindData and refreshTheme do nothing until it has run. A click runs the
 * action named by the entry's href and then reports the click through onItemClicked. refreshTheme
 * restyles the same views for night or day mode.
 */
package com.tormelin.bookdetail.adapter

import android.view.View
import androidx.core.view.ViewCompat
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailViewCallBack
import com.tormelin.bookdetail.holder.BookMarketViewHolder
import com.tormelin.databinding.LayoutBookDetailVipBeenViewBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frameutil.ActionFactory
import com.tormelin.frameutil.ResourceExtractor
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingContent

class BookDetailVipBeenViewHolder(
    asyncViewStub: AsyncViewStub,
    val viewCallBack: BookDetailViewCallBack
) : BookMarketViewHolder(asyncViewStub, viewCallBack) {
    /**
     * Stays null until initView binds the inflated layout.
     */
    private var binding: LayoutBookDetailVipBeenViewBinding? = null

    override fun bindData(view: View?, dto: DetailBookMarketInfoDto?) {
        // A null entry leaves the previously shown text unchanged.
        if (dto == null) {
            return
        }

        binding?.run {
            contentText.text = dto.text
        } ?: return
    }

    override fun matchesType(dto: DetailBookMarketInfoDto?): Boolean {
        return dto != null && dto.type == 9
    }

    override fun initView(view: View) {
        binding = LayoutBookDetailVipBeenViewBinding.bind(view)

        view.setOnClickListener {
            // The entry is read at click time, so the href comes from whatever data holds when the
            // user taps.
            val dot = data as DetailBookMarketInfoDto
            ActionFactory.executeAction(it, dot.href)
            onItemClicked(false)

        }
    }

    override fun refreshTheme() {
        val binding = binding ?: return
        val rootView = binding.root
        // In night mode the side icons are tinted with the reading text color, so they match the
        // text.
        if (isNightMode) {
            applyNightBackground(rootView)
            val textColor = SettingContent.getInstance().getTextColor()
            binding.contentText.setTextColor(textColor)
            // A resource id of 0 removes the day-mode background from this view.
            binding.vIcon.setBackgroundResource(0)
            ViewCompat.setBackground(
                binding.leftIcon,
                ResourceExtractor.getTintedDrawable(textColor, R.drawable.book_detail_vip_been_view_content_icon_left)
            )
            ViewCompat.setBackground(
                binding.rightIcon,
                ResourceExtractor.getTintedDrawable(textColor, R.drawable.book_detail_vip_been_view_content_icon_right)
            )
        } else {
            // The day branch sets every styled view again, replacing the night tints and
            // background.
            rootView.setBackgroundResource(R.drawable.bg_book_detail_vip_been_view)
            binding.vIcon.setBackgroundResource(R.drawable.book_detail_vip_been_view_v_bg)
            binding.contentText.setTextColor(ResourceExtractor.getColor(R.color.book_detail_vip_been_view_content_text))
            binding.leftIcon.setBackgroundResource(R.drawable.book_detail_vip_been_view_content_icon_left)
            binding.rightIcon.setBackgroundResource(R.drawable.book_detail_vip_been_view_content_icon_right)
        }

    }
}
