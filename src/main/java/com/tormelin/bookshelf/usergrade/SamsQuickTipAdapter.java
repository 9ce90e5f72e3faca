/*
 * Adapts ProtocolData.HotProblemRepInfo items into a recycler list of short text chips, each with
 * an optional red dot. createAbsViewHolder inflates sms_quick_tip for every row. Each ViewHolder
 * looks up its two views once and gives the text a white background with rounded corners. bindData
 * then sets the name and shows the dot only when isRedNotice is true. The second constructor
 * ignores its int argument and behaves like the first.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import shape.DrawableUtils;
import uikit.DimenUtils;

public class SamsQuickTipAdapter extends AbsRecycleViewAdapter<ProtocolData.HotProblemRepInfo, SamsQuickTipAdapter.ViewHolder> {

    public SamsQuickTipAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public ViewHolder createAbsViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflate(R.layout.sms_quick_tip));
    }

    public SamsQuickTipAdapter(Context ctx, int i) {
        super(ctx);
    }

    public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.HotProblemRepInfo> {
        public TextView nameText;
        public View redDot;

        public ViewHolder(View itemView) {
            super(itemView, 0);
            this.nameText = (TextView) itemView.findViewById(R.id.text);
            this.redDot = itemView.findViewById(R.id.red);
            // The rounded white background is built once per holder, not on every bind.
            ViewCompat.setBackground(nameText, DrawableUtils.createRoundDrawable(itemView.getContext(), Color.WHITE,
                    0, 0,
                    DimenUtils.dpToPxF(10.0f)));
        }

        @Override
        public void bindData(ProtocolData.HotProblemRepInfo item, int position) {
            nameText.setText(item.name);
            redDot.setVisibility(item.isRedNotice ? View.VISIBLE : View.GONE);
        }
    }
}
