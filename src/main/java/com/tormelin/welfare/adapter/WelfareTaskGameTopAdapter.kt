/*
 * Shows one game task per item as a card, whose background depends on its position and on whether
 * the task has a name. Each item holder binds the card layout and hands its async stub to a stub
 * holder. The adapter is the single click listener: the stub holder attaches it to the play button
 * and stores the task as that button's tag. onClick reads the tag back and forwards the task to
 * the WelfareViewCallBack.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import b6.DimenUtils
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.common.data.DrawablePulloverFactory
import com.tormelin.common.view.ShapeUtils
import com.tormelin.databinding.WelfareTaskGameTopItemBinding
import com.tormelin.databinding.WelfareTaskGameTopItemStubBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.GameTaskInfoVo
import com.tormelin.welfare.WelfareViewCallBack
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import com.tormelin.zone.adapter.AbsRecycleViewHolder
import ha.DrawableUtils
import t4.ActivityUtils
import resource.ResourceUtils2

class WelfareTaskGameTopAdapter(context: Context?, val welfareViewCallBack: WelfareViewCallBack) :
    AbsRecycleViewAdapter<GameTaskInfoVo, WelfareTaskGameTopAdapter.WelfareTaskGameTopHolder>(
        context
    ), View.OnClickListener {
    class WelfareTaskGameTopHolder(
        context: Context?,
        @LayoutRes res: Int,
        group: ViewGroup? = null,
        listener: View.OnClickListener
    ) :
        AbsRecycleViewHolder<GameTaskInfoVo>(
            LayoutInflater.from(context).inflate(res, group, false), 0
        ) {
        val binding: WelfareTaskGameTopItemBinding
        val stubHolder: WelfareTaskGameTopStubHolder

        init {
            binding = WelfareTaskGameTopItemBinding.bind(itemView)
            stubHolder = WelfareTaskGameTopStubHolder(binding.stub, listener)
        }

        /**
         * The index is updated before setData, so the stub works with this position and not the
         * one it was last bound to.
         */
        override fun bindData(data: GameTaskInfoVo, position: Int) {
            stubHolder.updateStyleIndex(position)
            stubHolder.setData(data)
        }
    }

    class WelfareTaskGameTopStubHolder(view: AsyncViewStub, val listener: View.OnClickListener) :
        AsyncViewStubHolder<GameTaskInfoVo>(view) {

        /**
         * Filled in onBindView. background00 is the coming-soon card; the other three are chosen
         * by styleIndex.
         */
        var background00: Drawable? = null
        var background01: Drawable? = null
        var background02: Drawable? = null
        var background03: Drawable? = null

        /**
         * Null until onBindView runs; inflate2 does nothing while it is null.
         */
        var binding: WelfareTaskGameTopItemStubBinding? = null

        // Selects the background: 0 and 1 have their own, all others share one
        var styleIndex: Int? = 0

        init {
            attachWhenVisible = true
        }

        fun updateStyleIndex(position: Int) {
            styleIndex = position
        }

        /**
         * Example: a task with an empty gameName shows background00 and the coming-soon text, with
         * the play button hidden, at any position. A named task at position 4 takes the else
         * branch and gets background03.
         */
        override fun inflate2(view: View?, vo: GameTaskInfoVo?) {
            vo ?: return
            val isComingSoon = vo.gameName.isNullOrEmpty()
            val binding = binding ?: return
            // The task is stored as a tag on the play button, so the adapter's single listener can
            // tell which card was tapped.
            binding.bgPlay.setTag(R.id.style_click_wrap_data, vo)
            DrawablePulloverFactory.createDrawablePullover()
                .pullForImageView(vo.gameImg, R.drawable.icon_default_game, binding.gameIcon)
            binding.btnText.text = vo.btnText
            // Status 1 shows the play button orange at full opacity; any other status shows it
            // white at one-third opacity.
            if (vo.taskStatus == 1){
                binding.bgPlay.setBackgroundResource(R.drawable.bg_ffa551_12)
                binding.bgPlay.alpha = 1F
            }else{
                binding.bgPlay.setBackgroundResource(R.drawable.bg_ffffff_12)
                binding.bgPlay.alpha = 0.33F
            }
            binding.redPoint.visibility = when (vo.hasRed) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            if (isComingSoon) {
                binding.bgImage.setImageDrawable(background00)
                binding.gameName.text = ResourceUtils2.getString(R.string.reward_task_comingsoon)
                binding.bgPlay.visibility = View.GONE
                binding.btnText.text = ""
            } else {
                binding.gameName.text = if (vo.taskStatus == 2) {
                    ShapeUtils.asDrawableText(
                        vo.gameName,
                        ResourceUtils2.getDrawable(R.drawable.icon_task_completed)
                    )
                } else {
                    vo.gameName
                }
                binding.bgPlay.visibility = View.VISIBLE
                binding.btnText.text = vo.btnText
                // Index 0 uses background01 and index 1 uses background02, one step up because
                // background00 is kept for coming-soon cards. A null index falls to background03.
                when (styleIndex) {
                    0 -> {
                        binding.bgImage.setImageDrawable(background01)
                    }

                    1 -> {
                        binding.bgImage.setImageDrawable(background02)
                    }

                    else -> {
                        binding.bgImage.setImageDrawable(background03)
                    }
                }
            }
        }

        /**
         * The binding is stored last, after the listener and backgrounds are in place; until then
         * inflate2 does nothing.
         */
        override fun onBindView(view: View) {
            val binding = WelfareTaskGameTopItemStubBinding.bind(view)
            binding.redPoint.background = DrawableUtils.getShadowDrawable(
                view.context,
                Color.parseColor("#f956a0"),
                Color.WHITE,
                DimenUtils.dp2Px(1F),
                ActivityUtils.dip2px(ApplicationInit.appContext, 12F.toFloat())
            )
            binding.bgPlay.setOnClickListener(listener)

            background00 = ResourceUtils2.getDrawable(R.drawable.bg_game_top_00)
            background01 = ResourceUtils2.getDrawable(R.drawable.bg_game_top_01)
            background02 = ResourceUtils2.getDrawable(R.drawable.bg_game_top_02)
            background03 = ResourceUtils2.getDrawable(R.drawable.bg_game_top_03)

            this.binding = binding
        }
    }

    /**
     * A missing tag or one that is not a GameTaskInfoVo is ignored, so only cards filled by
     * inflate2 forward clicks.
     */
    override fun onClick(v: View?) {
        v ?: return
        welfareViewCallBack ?: return
        when (v.id) {
            R.id.bg_play -> {
                val vo = v.getTag(R.id.style_click_wrap_data)
                if (vo is GameTaskInfoVo) {
                    welfareViewCallBack.onGameTaskClick(v, vo)
                }
            }
        }
    }

    /**
     * Every holder gets this adapter as its listener, so all play-button clicks end in onClick.
     */
    override fun createAbsViewHolder(parent: ViewGroup, viewType: Int): WelfareTaskGameTopHolder {
        return WelfareTaskGameTopHolder(
            context, R.layout.welfare_task_game_top_item, parent,
            this
        )
    }

    /**
     * Passes straight to the base class with nothing added.
     */
    override fun onBindViewHolder(holder: WelfareTaskGameTopHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }
}
