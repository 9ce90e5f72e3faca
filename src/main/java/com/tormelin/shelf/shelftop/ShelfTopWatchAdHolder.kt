package com.tormelin.shelf.shelftop

import android.view.View
import android.widget.TextView
import callback.ActionCallback
import com.tormelin.R
import com.tormelin.bookshelf.BookShelfActivity
import com.tormelin.bookshelf.ShelfAdViewHolder
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.response.Response_3525
import router.ActionRouter

/**
 * The watch-an-ad task at the top of the shelf: its title, the coins a view gives and the views
 * left today. A tap plays the ad through its link; once it ran, the shelf loads its top again.
 */
class ShelfTopWatchAdHolder(
    val shelfActivity: BookShelfActivity,
    viewStub: AsyncViewStub,
    private val listener: BookShelfTopGroupViewHolder.ShelfTopListener,
    val reload: ShelfAdViewHolder.ReloadCallback
) : AsyncViewStubHolder<Response_3525.VideoTaskInfo>(viewStub) {

    private var titleView: TextView? = null
    private var buttonView: TextView? = null

    fun bindData(info: Response_3525.VideoTaskInfo?) {
        setData(info)
    }

    override fun hasData(data: Response_3525.VideoTaskInfo?): Boolean {
        return data != null && data.leftTimes > 0
    }

    override fun onBindView(anchorView: View) {
        titleView = anchorView.findViewById(R.id.g13_panel_title)
        buttonView = anchorView.findViewById(R.id.g13_panel_button)
        anchorView.setOnClickListener { view ->
            val info = data ?: return@setOnClickListener
            ActionRouter.route(view, info.href, object : ActionCallback() {
                override fun onExecuteSuccess() {
                    reload.onReload()
                }
            })
        }
    }

    override fun inflate2(anchorView: View?, data: Response_3525.VideoTaskInfo?) {
        data ?: return
        titleView?.text = data.title
        buttonView?.text = if (data.btnText.isNullOrEmpty()) "+" + data.rewardCoins else data.btnText
    }
}
