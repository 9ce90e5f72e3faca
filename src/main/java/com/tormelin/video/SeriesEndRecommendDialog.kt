/*
 * Shows the end-of-series recommendation dialog, with a title tip, a series cover, a "more" button
 * and a related-book entry. The companion show method creates the fragment and gives
 * DialogFragmentHelper an initializer, which builds a SeriesHolder and passes it the Response170.
 * The holder sets up its subviews in initView, fills them in bindView from both the response and
 * the episode's VideoPageData, and sends user actions back through Callback2. The nested listeners
 * hold the holder only through a WeakReference and do nothing once it has been collected.
 */
package com.tormelin.video

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity
import com.tormelin.R
import com.tormelin.common.SmartBarUtils
import com.tormelin.common.data.DrawablePulloverFactory
import com.tormelin.databinding.LayoutDialogSeriesEndRecommendBinding
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.RelatedBookVo
import com.tormelin.netprotocol.data.SeriesVo
import com.tormelin.netprotocol.response.Response170
import com.tormelin.video.adapter.VideoRelateBookViewHolder
import com.tormelin.zone.adapter.creator.ItemBinder
import uiutil.ActivityUtils
import ha.DrawableUtils
import textutil.StringUtils
import z4.ActionRouter
import uiutil.ResourceUtils2
import video.page.VideoPageData
import viewholder.BaseViewHolder
import java.lang.ref.WeakReference

class SeriesEndRecommendDialog : BaseDialogFragmentWithViewHolder<Response170, SeriesEndRecommendDialog.SeriesHolder>() {
    /**
     * onSeriesClick receives the response's series when the more button is tapped, just before the
     * dialog dismisses itself. Selection events from the right menu reach onSelect through
     * ForwardingCallback.
     */
    interface Callback2 : SeriesDialogListener, EpisodeSelectListener {
        fun onSeriesClick(series: SeriesVo)

        fun onSubscribeChanged(subscribed: Boolean)
    }

    override fun isOutsideTouchable(): Boolean = false

    override fun isCancelableOnOutside(): Boolean = true

    override fun isNeedSmartBar(): Boolean = true

    class SeriesHolder(
        activity: FragmentActivity, val episode: VideoPageData?,
        val callback: Callback2
    ) : BaseViewHolder<Response170>(
        activity,
        R.layout.layout_dialog_series_end_recommend
    ), View.OnClickListener {

        /**
         * Assigned only at the end of initView and cleared in onDestroy. onClick and exposeIfReady
         * treat null as "not ready or already torn down".
         */
        var binding: LayoutDialogSeriesEndRecommendBinding? = null
        var titleHolder: VideoTitleViewHolder? = null
        var rightMenuHolder: SeriesRightMenu? = null
        var relatedBookHolder: VideoRelateBookViewHolder? = null

        fun updateData(response: Response170) {}

        override fun initView(content: View) {
            content.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(activity), 0, 0)

            // Despite its name, this references the holder and not an activity. It is shared by
            // the right-menu callback and the related-book listener.
            val holderActivity = WeakReference(this)
            val binding = LayoutDialogSeriesEndRecommendBinding.bind(
                content
            )
            binding.titleGroup.apply {
                // The title holder gets the callback directly, while the right menu goes through
                // ForwardingCallback, holderRef and notifySelected before reaching
                // callback.onSelect.
                this@SeriesHolder.titleHolder = VideoTitleViewHolder(this, callback)
            }
            binding.rightMenuParent.apply {
                this@SeriesHolder.rightMenuHolder = SeriesRightMenu(this, ForwardingCallback(holderActivity))
            }
            binding.relatedBookStub.apply {
                this@SeriesHolder.relatedBookHolder = VideoRelateBookViewHolder(this).also {
                    it.setClickListener(ItemListener(holderActivity))
                }
            }

            // A horizontal shine: transparent white, then white at alpha 0x3b (59 of 255), then
            // transparent again.
            val shiningGradientColors = intArrayOf(
                "#00ffffff".toColorInt(),
                "#3bffffff".toColorInt(),
                "#00ffffff".toColorInt()
            )

            val shiningBackground =
                DrawableUtils.createGradient(context2, shiningGradientColors, GradientDrawable.Orientation.LEFT_RIGHT)
            binding.tip.background = shiningBackground

            val bookBackgroundColor = "#c9b3a0".toColorInt()
            binding.coverBackground.background = DrawableUtils.createRoundRect(
                context2, bookBackgroundColor, 0, 0, ResourceUtils2.getDimension(R.dimen.dp4).toInt()
            )

            val shuttleBackgroundColor = "#ffe4cb".toColorInt()
            binding.btnMore.background = DrawableUtils.createRoundRect(
                context2,
                shuttleBackgroundColor, 0, 0, ResourceUtils2.getDimensionPx(R.dimen.dp33).toInt()
            )

            val shuttleHint = ResourceUtils2.getString(R.string.more_comic_shorts)
            val arrows = ResourceUtils2.getTintedDrawable(
                "#6d3500".toColorInt(),
                R.drawable.right_more_blue
            )
            binding.ivMoreArrow.setImageDrawable(arrows)
            binding.tvMore.text = shuttleHint
            binding.btnMore.setOnClickListener(this)

            // Storing the binding last keeps onClick and exposeIfReady inert until every
            // sub-holder exists.
            this.binding = binding
        }

        /**
         * The three sub-holders are filled from episode, not from data, so they stay empty when
         * episode is null. Only the tip and the series group come from the response.
         */
        override fun bindView(content: View, data: Response170) {
            relatedBookHolder?.setData(episode?.seriesVo?.relatedBook)
            titleHolder?.setData(episode)
            rightMenuHolder?.setData(episode)

            val seriesVo = data.seriesVo
            binding?.run {
                // A null title becomes "", so null and empty titles both hide the tip.
                val title = data.title ?: ""
                val isEmptyTitle = StringUtils.isEmpty(title)
                tip.isGone = isEmptyTitle
                if (!isEmptyTitle) {
                    tip.text = title
                }

                // The series group is hidden when the response has no seriesVo, and the cover is
                // then not loaded.
                groupSeries.isGone = seriesVo == null
                if (seriesVo != null) {
                    DrawablePulloverFactory.createDrawablePullover().pullForImageView(seriesVo.coverUrl, 0, ivCover)
                }
            }
        }

        override fun onClick(v: View) {
            // The click is dropped when ActivityUtils.isClickAllowed returns false for this view
            // id with 800.
            if (!ActivityUtils.isClickAllowed(v.id, 800)) {
                return
            }
            // Without a series in the response, even the more button does nothing.
            val seriesVo = data?.seriesVo ?: return

            val viewId = v.id
            // Only btnMore is handled. It reports the series to the callback, then dismisses the
            // dialog.
            binding?.btnMore?.let { shuttleView ->
                if (viewId == shuttleView.id) {
                    callback.onSeriesClick(seriesVo)
                    dismiss()
                }
            }
        }

        /**
         * Exposure of the related book requires both initView (binding) and setData (data).
         * Otherwise the call is ignored.
         */
        override fun exposeIfReady() {
            if (binding == null) {
                return
            }
            if (data == null) {
                return
            }
            relatedBookHolder?.expose()
        }

        override fun onDestroy() {
            binding = null
        }

        /**
         * A null book is ignored. isLong tells RelatedBookLauncher.open whether this came from a
         * long press, and 1 is passed along with it.
         */
        private fun openBook(data: RelatedBookVo?, isLong: Boolean) {
            if (data == null) {
                return
            }

            RelatedBookLauncher.open(context2, data, isLong, 1)
        }

        fun notifySelected(pageData: VideoPageData?) {
            callback.onSelect(pageData)
        }

        class ItemListener(val holderRef: WeakReference<SeriesHolder>) :
            ItemBinder<RelatedBookVo?, AsyncViewStubHolder<RelatedBookVo?>> {
            /**
             * Acts only when the item's data has an ndaction. openBook runs only while the holder
             * is alive, but ActionRouter.navigate runs from the item's anchor view either way.
             */
            override fun onItemClick(holder: AsyncViewStubHolder<RelatedBookVo?>?) {
                holder?.let { itemHolder ->
                    itemHolder.data?.ndaction?.let {
                        holderRef.get()?.openBook(itemHolder.data, false)
                        ActionRouter.navigate(itemHolder.anchorView, it, null)
                    }
                }
            }

            /**
             * Long press opens the book with isLong true and does not check ndaction. Null data
             * stops inside openBook.
             */
            override fun onItemLongClick(holder: AsyncViewStubHolder<RelatedBookVo?>?) {
                holderRef.get()?.let { bubbleView ->
                    bubbleView.openBook(holder?.data, true)
                }
            }
        }

        class ForwardingCallback(val holderRef: WeakReference<SeriesHolder>) : EpisodeSelectListener {
            override fun onSelect(pageData: VideoPageData?) {
                holderRef.get()?.notifySelected(pageData)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets animateEnter to false after the base onCreate has run.
        animateEnter = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    companion object {
        const val TAG = "SeriesEndRecommendDialog"

        /**
         * Returns the same instance that was passed to DialogFragmentHelper.show. Its view holder
         * is created later, in ViewHolderInitializer.onCreateContent.
         */
        fun show(
            activity: Activity?, pageData: VideoPageData?, data: Response170,
            callback: Callback2
        ): SeriesEndRecommendDialog {
            val dialog = SeriesEndRecommendDialog()
            DialogFragmentHelper.show(
                activity, dialog, ViewHolderInitializer(pageData, callback, data),
                TAG
            )
            return dialog
        }

        class ViewHolderInitializer(
            val episode: VideoPageData?, val callback: Callback2,
            val data: Response170
        ) : DialogFragmentHelper.Initializer<SeriesEndRecommendDialog> {

            override fun onCreateContent(
                activity: FragmentActivity, dialogFragment: SeriesEndRecommendDialog
            ) {
                // The holder gets its data here, before it is attached to the fragment, so
                // bindView and exposeIfReady can find it.
                dialogFragment.viewHolder = SeriesHolder(activity, episode, callback).also {
                    it.setData(data)
                }
            }

        }
    }
}
