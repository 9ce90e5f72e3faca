/*
 * Lists play-and-earn games through AbsRecycleViewAdapter2, which starts with no list. Every item
 * gets the same wrap-content layout and a GameHolder, whatever its type. Taps go through the
 * binder that setItemListener passes on to setItemBinder.
 */
package com.tormelin.welfare.adapter.adjoe

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import adjoetask.GameListItem
import com.tormelin.R
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.zone.adapter.AbsRecycleViewAdapter2
import com.tormelin.zone.adapter.creator.ItemBinder
import v4.ItemViewHolder

/**
 * The play-and-earn games side by side: each campaign's name, and "more" at the end.
 */
class WelfareAdjoeGameAdapter(context: Context, val callBack: WelfareCallBack) :
    AbsRecycleViewAdapter2<GameListItem, ItemViewHolder<GameListItem>>(context, null) {

    /** Taps and exposures of the games go to listener. */
    fun setItemListener(listener: ItemBinder<GameListItem, ItemViewHolder<GameListItem>>, click: Boolean, expose: Boolean) {
        setItemBinder(listener, click)
    }

    /**
     * The type is ignored, so every item shares one layout and holder kind.
     */
    override fun createItemConfig(type: Int): ItemConfig<ItemViewHolder<GameListItem>> =
        ItemConfig(R.layout.welfare_adjoe_game_item, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true, GameHolder())

    class GameHolder : ItemViewHolder<GameListItem>() {
        private var name: TextView? = null

        override fun initView(view: View) {
            // Stays null if the layout lacks the view, and bindData then sets nothing.
            name = view.findViewById(R.id.game_name)
        }

        override fun bindData(view: View?, data: GameListItem?) {
            // Only an isMore of exactly true shows the more text; otherwise the campaign's name is
            // shown, or null text when the item or its campaign is null.
            name?.text = if (data?.isMore == true) view?.context?.getString(R.string.s8_adjoe_more) else data?.campaign?.name()
        }
    }
}
