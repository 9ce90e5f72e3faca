/*
 * Shows a discount-card countdown strip inside an async view stub, and opens a tip popup when its
 * click area is tapped. Each override is a hook of AsyncViewStubHolder. hasData decides whether
 * there is anything to show, and onBindView creates the binding and wires the click and countdown
 * listeners. inflate2 fills the tips text and attaches exposure data, and refresh2 recolours the
 * countdown for day or night mode. The binding stays null until onBindView, so the other hooks do
 * nothing before that. The popup is stored only once it is shown, which lets dismissTipsPopup
 * close it later.
 */
package com.tormelin.bookread.text.readfile.discount

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.tormelin.AndroidCompatUtils
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.LayoutChapterPayDiscountBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.frame.window.PopupHelper
import com.tormelin.frame.window.TipPopupWindow
import res.ResourceUtils2
import com.tormelin.netprotocol.data.DiscountCardInfoDto
import com.tormelin.setting.SettingContent
import com.tormelin.utils.ActiveExposeHelper
import com.tormelin.widgets.CustomCountDowView
import java.lang.ref.WeakReference

/***
 * 章节付费-打折卡倒计时
 */
class ChapterPayDiscountViewHolder(viewStub: AsyncViewStub) :
    AsyncViewStubHolder<DiscountCardInfoDto>(viewStub) {

    /**
     * Assigned in onBindView; every later method checks it for null before touching views.
     */
    private var binding: LayoutChapterPayDiscountBinding? = null
    var visible: Boolean = false
    /**
     * Read only once, when onBindView hands it to the countdown view, so a listener assigned after
     * binding is never passed on.
     */
    @JvmField var countDownListener: CountdownView.CountDownListener<CustomCountDowView>? = null

    /**
     * A null dto gives null tips, so data counts as present only when tips is non-null and
     * non-empty.
     */
    override fun hasData(dto: DiscountCardInfoDto?): Boolean {
        return !dto?.tips.isNullOrEmpty()
    }

    override fun onBindView(view: View) {
        binding = LayoutChapterPayDiscountBinding.bind(view)

        binding?.clickArea?.setOnClickListener {
            onTipsClick(it)
        }
        binding?.countdownView?.setOnCountdownListener(1000, countDownListener)
    }

    /**
     * The time text and word text use the same pair of colour resources; only the time background
     * has its own pair.
     */
    override fun refresh2() {
        val isDayMode = SettingContent.getInstance().isDayMode()

        binding?.apply {
            countdownView.setTimeBgColor(
                ResourceUtils2.getColor(
                    if (isDayMode) {
                        R.color.chapter_pay_discount_layout_content_time_bg
                    } else {
                        R.color.chapter_pay_discount_layout_content_time_bg_night
                    }
                )
            )

            countdownView.setTimeTextColor(
                ResourceUtils2.getColor(
                    if (isDayMode) {
                        R.color.chapter_pay_discount_layout_content_time_text
                    } else {
                        R.color.chapter_pay_discount_layout_content_time_text_night
                    }
                )
            )

            countdownView.setWordTextColor(
                ResourceUtils2.getColor(
                    if (isDayMode) {
                        R.color.chapter_pay_discount_layout_content_time_text
                    } else {
                        R.color.chapter_pay_discount_layout_content_time_text_night
                    }
                )
            )
        }

    }

    /**
     * Returns with no change when the view, the binding or the dto is missing; otherwise it binds
     * activeData to the countdown view so onExposed can later report against it.
     */
    override fun inflate2(view: View?, dto: DiscountCardInfoDto?) {
        if (view == null) {
            return
        }
        val binding = binding ?: return

        if (dto == null) {
            return
        }

        binding.tipsText.text = dto.tips
        ActiveExposeHelper.bind(dto.activeData, binding.countdownView)
    }

    /**
     * Exposure is reported only once both the binding and the data exist.
     */
    override fun onExposed() {
        if (binding == null) {
            return
        }
        if (this.data == null) {
            return
        }
        ActiveExposeHelper.expose(this.data?.activeData, binding?.countdownView)
    }

    private var tipsPopup: TipPopupWindow? = null

    /**
     * Any exception from dismiss is swallowed, and the field is cleared only when dismiss does not
     * throw.
     */
    fun dismissTipsPopup() {
        try {
            tipsPopup?.dismiss()
            tipsPopup = null
        } catch (e: Exception) {
        }
    }

    /**
     * The popup opens only if the view belongs to an activity, the remark is non-empty, and the
     * click passes an 800 ms interval check keyed on the view id.
     */
    private fun onTipsClick(view: View) {
        if (AndroidCompatUtils.getActivity(view) == null) {
            return
        }
        val mData = data
        val remark = mData?.remark
        if (remark.isNullOrEmpty()) {
            return
        }

        if (!com.tormelin.frame.Utils.checkClickInterval(view.id, 800)) {
            return
        }

        // The callback reaches this holder only through a weak reference, so it never holds the
        // holder strongly.
        val reference = WeakReference(this)
        PopupHelper.show(
            view,
            com.tormelin.mainutil.tutil.Utils.dipToPx(66f),
            com.tormelin.frame.Utils.dipToPx(
                ApplicationInit.appContext,
                -3f
            ),
            0,
            true,
            object : PopupHelper.Callback {
                // The content is the remark, and night styling is the inverse of day mode. The
                // width is fixed at 218 dp and the triangle offset at 5 dp.
                override fun create(context: Context): TipPopupWindow {
                    val tipsPopup = TipPopupWindow(
                        context,
                        remark,
                        !SettingContent.getInstance().isDayMode()
                    )
                    tipsPopup.setWidth(com.tormelin.mainutil.tutil.Utils.dipToPxInt(218f))
                    tipsPopup.contentView.setTriangleOffset(com.tormelin.frame.Utils.dipToPx(ApplicationInit.appContext, 5f))
                    return tipsPopup
                }

                override fun onShow(t: PopupWindow?) {
                    // Stores the shown window for dismissTipsPopup; nothing is stored if the
                    // holder has already been collected.
                    reference.get()?.tipsPopup = t as TipPopupWindow?
                }
            })

    }

}
