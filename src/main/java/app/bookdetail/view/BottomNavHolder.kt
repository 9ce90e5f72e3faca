/*
 * Drives the book detail page's bottom bar, which has an add-to-shelf entry and a read button, and
 * binds it lazily through an AsyncViewStub. onBindView runs once the stub view exists and creates
 * the binding, the DownloadTipView helper, the read button background and both click listeners.
 * inflate2 then hands the detail data to the helper and sets shelf visibility and button text.
 * Both click handlers route through ActionRouter and report a click, while onExposed reports
 * exposure of the same two elements. As a countdown listener it forwards the end event to the
 * callback unless the view is destroyed.
 */
package app.bookdetail.view

import android.graphics.Color
import android.view.View
import activity.ActivityUtils
import analytics.JsonEvents
import graphics.DrawableUtils
import router.ActionRouter
import resource.ResourceUtils
import app.tracking.PayConstants
import com.alibaba.fastjson.JSONObject
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.bookdetail.data.BookDetailData
import com.tormelin.common.data.ObjectPoolCenter
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.LayoutBookDetailBottomNavBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.widgets.CustomCountDowView
import com.tormelin.zone.ndaction.PushToShelfNdAction

/**
 * 底部导航
 */
internal class BottomNavHolder(
    val view: AsyncViewStub,
    val viewCallBack: BookDetailCallBack
) :
    AsyncViewStubHolder<BookDetailData>(view), CountdownView.CountdownListener<CustomCountDowView> {

    /**
     * Null until onBindView runs; onExposed and updateDownloadButton return early while it is
     * still null.
     */
    var bottomNavBinding: LayoutBookDetailBottomNavBinding? = null
    private var downloadHelper: DownloadTipView? = null

    init {
        attachWhenVisible = true
    }

    override fun onExposed() {
        // Exposure can fire before the stub has inflated, and without a binding there is nothing
        // to refresh or report.
        val binding = bottomNavBinding ?: return
        downloadHelper?.refreshTip()

        // The third argument is true here and false in the click handlers, so exposure and click
        // reports for the same element key stay apart.
        viewCallBack.trackElement(
            binding.addShelfParent,
            PayConstants.AddShelf,
            true
        )

        viewCallBack.trackElement(
            binding.readBtn,
            PayConstants.StartRead,
            true
        )
    }

    override fun onTick(cv: CustomCountDowView?, time: Long) {

    }

    override fun onEnd(cv: CustomCountDowView?) {
        // Skips the callback when the countdown's view is already destroyed, so a late end event
        // does not reach the page.
        if (ActivityUtils.isViewDestroyed(cv)) {
            return
        }
        viewCallBack.onCountdownEnd()
    }

    override fun onBindView(view: View) {
        bottomNavBinding = LayoutBookDetailBottomNavBinding.bind(view).apply {

            downloadHelper = DownloadTipView(downloadParent, viewCallBack)

            val colorValue = Color.parseColor("#fb5a9c")
            // The same 19 dp value fills all eight radii entries, an x and a y radius for each
            // corner, so every corner is rounded alike.
            val cornerRadius = ActivityUtils.dp2pxFloat(19f)
            val buttonBg = DrawableUtils.createRoundDrawable(
                context2,
                colorValue,
                Color.TRANSPARENT,
                0,
                DrawableUtils.radii(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius
                )
            )
            readBtn.background = buttonBg

            // 防重复点击以根视图的id判断
            addShelfParent.setOnClickListener { onAddShelfClick(view, this@apply, it) }
            // Both handlers receive the same root view, so canClick sees one shared id for the two
            // buttons.
            readBtn.setOnClickListener { onReadClick(view, it) }
        }
    }

    /**
     * The item goes to the download helper, while refreshShelfState reads the holder's own data
     * property rather than this parameter.
     */
    override fun inflate2(view: View?, item: BookDetailData?) {
        val data = item
        //添加书架  下载书籍
        downloadHelper?.setDetailData(data)
        refreshShelfState()
    }

    private fun refreshShelfState() {
        val data = data
        // Missing data counts as not shelved, which shows the add-shelf entry.
        val inShelf = data?.isInShelf() ?: false
        updateDownloadButton(inShelf)
    }

    private fun updateDownloadButton(isShelfed: Boolean) {
        val binding = bottomNavBinding ?: return
        // Example: isInShelf true hides the add-shelf entry and uses btn_yes_download_continue;
        // false shows it and uses btn_yes_download_end.
        val shelfVisible = !isShelfed
        binding.addShelfParent.visibility = if (shelfVisible) View.VISIBLE else View.GONE
        val readBtnText =
            if (!isShelfed) ResourceUtils.getString(R.string.btn_yes_download_end) else ResourceUtils.getString(
                R.string.btn_yes_download_continue
            )
        binding.readBtn.text = readBtnText
    }

    private fun onAddShelfClick(rootView: View, binding: LayoutBookDetailBottomNavBinding, view: View) {
        if (!ActivityUtils.canClick(rootView.id, 800)) {
            return
        }

        //加入书架
        val item = data
        if (item != null) {
            // Without a bookId no shelf URL can be built, so the tap is dropped silently.
            val bookId = item.bookDefault?.bookId
            if (bookId != null) {
                val href: String = PushToShelfNdAction.buildPushUrl(bookId.toString()).toString()
                // Routes the shelf URL, then sets hasCollect locally right away, without waiting
                // for any result from the action.
                ActionRouter.execute(view,href, null)
                //更新收藏状态
                item.detailInfo?.navigation?.hasCollect = true

                viewCallBack.trackElement(
                    view,
                    PayConstants.AddShelf,
                    false
                )

                //加入书架后隐藏加书架按钮
                binding.addShelfParent.visibility = View.GONE
            }
        }
    }

    private fun onReadClick(rootView: View, view: View) {
        if (!ActivityUtils.canClick(rootView.id, 800)) {
            return
        }

        //点击开始阅读
        val item = data
        // With no data the tap is ignored; a null readLink is still passed on to ActionRouter.
        item?.let {
            val inAppLink =
                item.detailInfo?.navigation?.readLink
            ActionRouter.execute(view,inAppLink, null)

            viewCallBack.trackElement(
                view,
                PayConstants.StartRead,
                false
            )


            // The event object is reported and then released back to the JSONObject pool, so it
            // must not be touched after release, which is why release comes last.
            val headers = JsonEvents.createEvent(PayConstants.StartRead)
            JsonEvents.appendContext(headers, view.context)
            JsonEvents.report(headers)

            //回收复用
            ObjectPoolCenter.getInstance(JSONObject::class.java).release(headers)
        }
    }
}
