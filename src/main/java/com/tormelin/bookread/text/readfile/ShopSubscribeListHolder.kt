/*
 * Shows a horizontally paged strip of subscribe cards in the coin list, backed by a ViewPager2 and
 * a lazily built ShopSubscribeSubAdapter. initView finds the pager, attaches the adapter, installs
 * a transformer that lets the next card peek in, and runs exposure again on each page change.
 * bindData hands the rows of a ChargeRowItem to the adapter. Exposure also runs whenever the
 * holder is attached, so both the first display and later swipes are reported.
 */
package com.tormelin.bookread.text.readfile

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.R
import com.tormelin.common.view.CountdownView
import com.tormelin.netprotocol.data.RechargeMixingAreaVo
import com.tormelin.widgets.CustomCountDowView
import com.tormelin.zone.adapter.creator.ExposeUtils
import com.tormelin.zone.adapter.creator.ItemBinder
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2
import dimen.dp
import recharge.ChargeRowItem
import app.tracking.Exposable
import views.ViewTags

class ShopSubscribeListHolder(
    context: Context, val itemCallback: ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>,
    countdownCallback: CountdownView.CountdownListener<CustomCountDowView>?,
    compactMode: Boolean
) : PayCoinBundleAdapter.BaseCoinHolder(countdownCallback), Exposable {
    var pager: ViewPager2? = null

    /**
     * Created on first access, which happens in initView. It gets the same item binder, compact
     * mode and countdown callback as this holder, and no grid layout manager.
     */
    val subAdapter by lazy {
        ShopSubscribeSubAdapter(context, itemCallback, null, compactMode).also {
            it.countdownCallback = countdownCallback
        }
    }

    override fun isClickEnabled() = false

    private fun clearState() {

    }

    override fun initView(convertView: View) {
        convertView.setOnClickListener(this)
        pager = convertView.findViewById(R.id.recyclerview_list)
        pager?.run {
            // Keeps one page on each side laid out, so the neighbouring card exists for the
            // transformer to shift into view.
            offscreenPageLimit = 1

            adapter = subAdapter
            // pages after the current one are pulled left so that the next card peeks in
            setPageTransformer { page, position ->
                val moveWidth = if (position < 0) {
                    0f
                } else {
                    position * -25f.dp
                }
                page.translationX = moveWidth
            }

            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(object : OnPageChangeCallBack2() {
                override fun onPageChanged(position: Int) {
                    ExposeUtils.expose(pager)
                }
            })

            ViewTags.applyScrollFlags(this, false, false)
        }

        // the inner RecyclerView of ViewPager2 should not show the over-scroll glow
        try {
            // A ViewPager2's first child is its internal RecyclerView. The type check and the
            // catch keep any other child, or any failure here, from breaking initView.
            pager?.getChildAt(0)?.run {
                if (this is RecyclerView) {
                    this.overScrollMode = 2
                }
            }
        } catch (e: Throwable) {

        }

        ViewTags.tagAdapterClass(pager, PayCoinBundleAdapter::class.java)
    }

    override fun bindData(convertView: View, data: RechargeMixingAreaVo) {
        // A row that is not a ChargeRowItem leaves the previous rows and pages unchanged.
        val row = data as? ChargeRowItem ?: return
        subAdapter.setDataArray(row.rows)
        pager?.adapter = subAdapter
    }

    override fun onRelease() {
    }

    override fun onAttach() {
        super.onAttach()
        ExposeUtils.expose(pager)
    }
}
