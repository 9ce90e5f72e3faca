/*
 * Lays out game tasks in rows of up to three cells: each adapter item is a list, and its first
 * three entries fill the left, middle and right cells. A row holder binds the row layout and wraps
 * its three async stubs in cell holders. bindData gives each cell its entry or null, and shows the
 * dividers before the middle and right cells only when those cells have data. Taps on a cell's
 * action button go to the shared WelfareViewCallBack.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import b6.DimenUtils
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.common.data.DrawablePulloverFactory
import com.tormelin.databinding.WelfareTaskGameListItemBinding
import com.tormelin.databinding.WelfareTaskGameListItemSubBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.GameTaskInfoVo
import com.tormelin.welfare.WelfareViewCallBack
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import com.tormelin.zone.adapter.AbsRecycleViewHolder
import ha.DrawableUtils
import t4.ActivityUtils
import resource.ResourceUtils2

/**
 * Each adapter item is one row's list; entries after the third are never shown.
 */
class WelfareTaskGameListAdapter(context: Context?, val viewCallBack: WelfareViewCallBack) :
    AbsRecycleViewAdapter<List<GameTaskInfoVo>, WelfareTaskGameListAdapter.WelfareTaskGameListHolder>(
        context
    ) {

    class WelfareTaskGameListHolder(
        context: Context?,
        @LayoutRes res: Int,
        val callBack: WelfareViewCallBack,
        group: ViewGroup? = null,
    ) :

        AbsRecycleViewHolder<List<GameTaskInfoVo>>(
            LayoutInflater.from(context).inflate(res, group, false), 0
        ) {

        /**
         * Example: a row at position 1 with two tasks fills the left and middle cells, passes null
         * to the right cell and sets divider3 INVISIBLE, so the row keeps a full row's width. At
         * position 0 the same list sets divider3 GONE. An empty list passes null to all three
         * cells.
         */
        override fun bindData(data: List<GameTaskInfoVo>, position: Int) {
            // Rows after the first keep the space of missing items
            val inVisibleType = if (position > 0) View.INVISIBLE else View.GONE
            val visible1 = data.size >= 1
            // Each cell gets useInvisible before setData, so setData runs with this row's mode.
            leftItem.useInvisible = position > 0
            leftItem.setData(if (visible1) data[0] else null)
            val visible2 = data.size >= 2
            middleItem.useInvisible = position > 0
            middleItem.setData(if (visible2) data[1] else null)
            binding.divider2.visibility = if (visible2) View.VISIBLE else inVisibleType
            val visible3 = data.size >= 3
            rightItem.useInvisible = position > 0
            rightItem.setData(if (visible3) data[2] else null)
            binding.divider3.visibility = if (visible3) View.VISIBLE else inVisibleType
        }

        var binding: WelfareTaskGameListItemBinding
        var leftItem: WelfareTaskGameListItemHolder
        var middleItem: WelfareTaskGameListItemHolder
        var rightItem: WelfareTaskGameListItemHolder


        init {
            binding = WelfareTaskGameListItemBinding.bind(itemView)
            leftItem = WelfareTaskGameListItemHolder(binding.item1, callBack)
            middleItem = WelfareTaskGameListItemHolder(binding.item2, callBack)
            rightItem = WelfareTaskGameListItemHolder(binding.item3, callBack)
        }


    }

    class WelfareTaskGameListItemHolder(
        view: AsyncViewStub,
        val callBack: WelfareViewCallBack
    ) :
        AsyncViewStubHolder<GameTaskInfoVo>(view), View.OnClickListener {

        /**
         * Set in onBindView; inflate2 reads it, so onBindView must run first or the lateinit
         * access throws.
         */
        lateinit var bind: WelfareTaskGameListItemSubBinding

        init {
            attachWhenVisible = true
        }

        override fun inflate2(view: View?, vo: GameTaskInfoVo?) {
            // A null task returns at once and leaves the views as they were.
            if (vo == null) return
            bind.completedFlag.visibility = when (vo.taskStatus == 2) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            bind.gameName.text = vo.gameName
            bind.playUser.text = vo.playUserStr

            DrawablePulloverFactory.createDrawablePullover()
                .pullForImageView(vo.gameImg, R.drawable.icon_default_game, bind.gameIcon)

            bind.redPoint.visibility = let {
                when (vo.hasRed) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            }
            bind.action.text = vo.btnText
            // Status 1 gets the orange background with white text. Every other status, including
            // the completed status 2, gets the pale background with the normal button colour.
            if (vo.taskStatus == 1){
                bind.action.setBackgroundResource(R.drawable.bg_fea865_16)
                bind.action.setTextColor(Color.WHITE)
            }else{
                bind.action.setBackgroundResource(R.drawable.bg_ffebf6_16)
                bind.action.setTextColor(ResourceUtils2.getColor(R.color.uniform_button_normal))
            }
        }

        /**
         * Only the action button registers this listener, in onBindView. The holder's current data
         * is cast to GameTaskInfoVo and passed along with the tapped view.
         */
        override fun onClick(v: View?) {
            v ?: return
            callBack ?: return
            when (v.id) {
                R.id.action -> callBack.onGameTaskClick(v, data as GameTaskInfoVo)
            }
        }

        override fun onBindView(view: View) {
            bind = WelfareTaskGameListItemSubBinding.bind(view)
            bind.action.setOnClickListener(this)
            // The red point takes a drawable from the shared shadow helper, coloured common_red
            // and white, and its shape is then forced to an oval.
            val bgDrawable = DrawableUtils.getShadowDrawable(
                view.context,
                ResourceUtils2.getColor(R.color.common_red),
                Color.WHITE,
                DimenUtils.dp2Px(1F),
                ActivityUtils.dip2px(ApplicationInit.appContext, 0F.toFloat())
            )
            bgDrawable.shape = GradientDrawable.OVAL
            bind.redPoint.background = bgDrawable
        }
    }

    /**
     * Every view type gets the same row layout. The parent supplies layout params only, since the
     * holder inflates with attachToRoot false.
     */
    override fun createAbsViewHolder(parent: ViewGroup, viewType: Int): WelfareTaskGameListHolder {
        return WelfareTaskGameListHolder(
            context, R.layout.welfare_task_game_list_item, viewCallBack, parent
        )
    }

}
