/*
 * Shows a card's times title and button text. A tap routes the card's href with a callback that
 * calls reload.onReload when the action reports success, so the shelf top is fetched again. bind
 * hands the card to the base holder, onBindView finds both text views and attaches the tap, and
 * inflate2 fills them. A null card leaves the views as they were.
 */
package com.tormelin.shelf.shelftop

import android.view.View
import android.widget.TextView
import callback.ActionCallback
import com.tormelin.R
import com.tormelin.bookshelf.ShelfAdViewHolder
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.CardFreeBearLimit
import router.ActionRouter

/**
 * The limited free-reading card at the top of the shelf: its title and button; a tap runs its
 * link (buying it), after which the shelf loads its top again.
 */
class LimitCardHolder(
    viewStub: AsyncViewStub,
    val reload: ShelfAdViewHolder.ReloadCallback,
    private val listener: BookShelfTopGroupViewHolder.ShelfTopListener
) : AsyncViewStubHolder<CardFreeBearLimit>(viewStub) {

    private var titleView: TextView? = null
    private var buttonView: TextView? = null

    fun bind(card: CardFreeBearLimit?) {
        setData(card)
    }

    override fun onBindView(anchorView: View) {
        titleView = anchorView.findViewById(R.id.g13_panel_title)
        buttonView = anchorView.findViewById(R.id.g13_panel_button)
        anchorView.setOnClickListener { view ->
            val card = data ?: return@setOnClickListener
            // Only onExecuteSuccess is overridden, so reload runs on that callback alone.
            ActionRouter.route(view, card.href, object : ActionCallback() {
                override fun onExecuteSuccess() {
                    reload.onReload()
                }
            })
        }
    }

    override fun inflate2(anchorView: View?, data: CardFreeBearLimit?) {
        data ?: return
        titleView?.text = data.timesTitle
        buttonView?.text = data.btnTitle
    }
}
