/*
 * Shows a welfare task card that lists offer-wall game campaigns in a horizontal list, falling
 * back to a plain task panel when there are none. Campaigns come from OfferWallCampaigns, either
 * read on bind or pushed through onCampaignsChanged while the content view is attached to a
 * window; the registered flag keeps the listener add and remove paired across attach and detach.
 * Each render filters and caps the campaigns, appends a trailing more entry, and hands either the
 * list or the main task to the panel. Clicks on games, the view-all link and the content area go
 * to the welfare callback and are tracked as completeTaskClick events.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.util.Pair
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import model.WelfareItem

import adjoetask.GameListItem

import com.tormelin.R
import com.tormelin.bookread.text.browse.OfferWallCampaigns
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.databinding.WelfareItemAdjoeTaskBinding
import com.tormelin.netprotocol.data.TaskVo
import com.tormelin.utilfile.view.ViewUtils
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.welfare.adapter.adjoe.WelfareAdjoeGameAdapter
import com.tormelin.zone.adapter.creator.ExposeUtils
import com.tormelin.zone.adapter.creator.ItemBinder

import gamecampaign.CampaignData

import uikit.ActivityUtils
import com.tormelin.ApplicationInit as AppContextHolder

import app.tracking.Exposable
import app.tracking.PayConstants
import app.tracking.TrackingHelper

import v4.ItemViewHolder

class WelfareAdjoeTaskHolder(
    context: Context,
    val viewCallBack: WelfareCallBack
) : WelfareHolder(context, R.layout.welfare_item_adjoe_task),
    View.OnClickListener, Exposable, OfferWallCampaigns.CampaignsListener {
    private val binding = WelfareItemAdjoeTaskBinding.bind(itemView)
    /**
     * Game clicks ignore entries without data or task and the trailing more entry. An entry with
     * no campaign starts the task receive flow and any other opens its campaign, both tracked
     * first with the campaign name or the fixed fallback title.
     */
    private val gameAdapter = WelfareAdjoeGameAdapter(context, viewCallBack).apply {
        setItemListener(object : ItemBinder<GameListItem, ItemViewHolder<GameListItem>> {

            override fun onItemClick(holder: ItemViewHolder<GameListItem>) {
                val item = holder.data ?: return
                val task = item.task ?: return
                val campaign = item.campaign

                if (item.isMore)  return

                val anchorView = holder.anchorView
                val title = campaign?.name() ?: "我的游戏"
                trackCompleteClick(title)

                if (campaign == null) {
                    viewCallBack.onTaskReceive(anchorView, task)
                } else {
                    viewCallBack.onCampaignTaskClick(anchorView, task, campaign)
                }
            }

            override fun onItemExpose(holder: ItemViewHolder<GameListItem>) {
                // not used
            }
        }, true, true)
    }

    private val panelHolder = WelfareTaskPanelHolder(binding.panelDefault, viewCallBack).apply {
        this.setClickListenerConfig(TaskItemListener(this), true, true)
    }

    /**
     * Set while this holder is registered with OfferWallCampaigns. It keeps add and remove paired, so
     * repeated calls register at most once.
     */
    private var registered = false

    init {
        binding.gameList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.gameList.adapter = gameAdapter
        binding.gameList.isNestedScrollingEnabled = false
        // The item decorator gets horizontal gaps of 12dp, 3dp and 12dp, and nested scrolling is
        // off so the row does not take over the page's vertical scroll.
        val hPadding = ActivityUtils.dp2px(12f)
        binding.gameList.addItemDecoration(
            SimpleHGapItemDecorator(
                hPadding, ActivityUtils.dip2px(
                    AppContextHolder.appContext, 3f
                ), hPadding
            )
        )

        binding.viewAll.setOnClickListener(this)
        binding.adjoeContent.setOnClickListener(this)

        ExposeUtils.attach(binding.gameList)

        binding.adjoeContent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                startExposure()
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopExposure()
            }
        })

        // The attach listener only fires on later attachments, so a view already attached when the
        // holder is built registers here; the registered flag stops a second add.
        if (binding.adjoeContent.isAttachedToWindow) {
            startExposure()
        }
    }

    /**
     * Any exception from rendering is caught here, so it never reaches bindData or the campaign
     * listener.
     */
    fun bindCampaignsSafely(mainTask: TaskVo?, list: List<CampaignData.Campaign>?) {
        try {
            renderCampaigns(mainTask, list)
        } catch (_: Exception) {
        }
    }

    /**
     * Chooses between the game list and the fallback panel: with null or fully filtered input the
     * game panel is hidden and the panel shows mainTask, otherwise the panel is given null.
     */
    fun renderCampaigns(mainTask: TaskVo?, list: List<CampaignData.Campaign>?) {
        val campaigns = mutableListOf<GameListItem>()
        val campaignList = list

        if (campaignList != null) {
            // Installed campaigns are always kept; others need a non-blank name or, failing that,
            // a non-blank description. Only the first 10 that pass are used, so 14 valid campaigns
            // give 10 games plus the more entry, 11 items.
            campaignList.filter {
                when {
                    OfferWallCampaigns.isInstalled(it) -> true
                    it.name().isNullOrBlank() -> !it.description().isNullOrBlank()
                    else -> true
                }
            }.take(10).forEach {
                campaigns.add(GameListItem(it, mainTask, OfferWallCampaigns.isInstalled(it), false))
            }
        }

        val isEmpty = campaigns.isEmpty()

        ViewUtils.setVisible(binding.gamePanel, !isEmpty)

        if (!isEmpty) {
            // The trailing entry has no campaign and isMore set, so the game click handler drops
            // it.
            campaigns.add(GameListItem(null, mainTask, false, true))
            gameAdapter.setDataArray(campaigns)
            // The subtitle prefers a non-blank subhead, then a non-blank title, else an empty
            // string.
            binding.subTitle.setText(mainTask?.subhead?.takeUnless { it.isBlank() }
                ?: mainTask?.title?.takeUnless { it.isBlank() } ?: "")
        }

        panelHolder.setData(if (isEmpty) mainTask else null)
    }

    override fun bindData(item: WelfareItem?, position: Int) {
        // Binding reads the current campaign list; later changes come in through
        // onCampaignsChanged while registered.
        bindCampaignsSafely(item?.task, OfferWallCampaigns.currentCampaigns())
    }

    override fun expose() {
        super.expose()
        (data?.task)?.run {
            trackTaskView(this, true)
        }
    }

    fun trackTaskView(task: TaskVo, isVisible: Boolean = true) {
        TrackingHelper.trackExpose(
            itemView.context,
            PayConstants.WELFARE.code,
            task.sensorsData,
            null,
            null,
            isVisible
        )
    }

    /**
     * Shared by the view-all link and the content area; clicks rejected by isClickValid are
     * dropped, and both report the same view-all label.
     */
    override fun onClick(v: View) {
        if (!ActivityUtils.isClickValid(v)) return

        data?.task?.apply {
            viewCallBack.onTaskAction(v, this)
            trackCompleteClick("查看全部")
        }
    }

    /**
     * Registration follows the content view's window attachment, so campaign updates reach this
     * card only while that view is attached.
     */
    fun startExposure() {
        if (registered) {
            return
        }
        registered = true
        OfferWallCampaigns.addListener(this)
    }

    fun stopExposure() {
        if (!registered) {
            return
        }
        registered = false
        OfferWallCampaigns.removeListener(this)
    }

    /**
     * Re-renders only when the holder has bound data with a task, using the pushed list instead of
     * the one read at bind time.
     */
    override fun onCampaignsChanged(campaigns: List<CampaignData.Campaign>) {
        data?.task?.apply {
            bindCampaignsSafely(this, campaigns)
        }
    }

    fun trackCompleteClick(element_content: String) {
        (data?.task)?.run {
            TrackingHelper.trackClick(
                itemView.context,
                "completeTaskClick",
                PayConstants.WELFARE.code,
                this.sensorsData,
                null,
                Pair("element_content", element_content)
            )
        }
    }
}
