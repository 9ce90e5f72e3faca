/*
 * Adapts the coin bundle adapter to serve as the page adapter of the subscribe card pager. After
 * the normal bind, each item view is stretched to the pager's height and given horizontal padding.
 */
package com.tormelin.bookread.text.readfile

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.GridLayoutManager
import com.tormelin.ApplicationInit
import com.tormelin.netprotocol.data.RechargeMixingAreaVo
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2
import com.tormelin.zone.adapter.creator.ItemBinder
import dimen.dp
import t4.ActivityUtils

class ShopSubscribeSubAdapter(
    context: Context, itemCallback: ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>,
    manager: GridLayoutManager? = null,
    compactMode: Boolean = false
) : PayCoinBundleAdapter(context, itemCallback, manager,compactMode) {

    override fun onBindViewHolder(
        holder: AsyncRecycleViewHolder2<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>?,
        item: RechargeMixingAreaVo,
        position: Int,
        viewType: Int
    ) {
        super.onBindViewHolder(holder, item, position, viewType)

        // ViewPager2 requires its page views to fill the pager, so the height is forced to
        // MATCH_PARENT on every bind.
        holder?.itemView?.layoutParams?.apply {
             height = MATCH_PARENT
        }

        val normalPadding = 15f.dp
        val largePadding = ActivityUtils.dip2px(ApplicationInit.appContext, 21f)
        // Start padding is always 15dp, and end padding is 21dp except on the last item, which
        // gets 15dp. With three items, positions 0 and 1 get 21dp at the end and position 2 gets
        // 15dp.
        holder!!.itemView.setPaddingRelative(normalPadding, 0, if(position == itemCount - 1) normalPadding else largePadding, 0)
    }
}
