package com.tormelin.zone.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.AdFreeListHeaderVo;

/**
 * The bubble over an ad-free offer while the reader still has ad-free reads: the offer's tip, or
 * the plain word when it has none.
 */
public class AdFreeBubbleHolder extends AsyncViewStubHolder<AdFreeListHeaderVo> {
    private TextView text;

    public AdFreeBubbleHolder(AsyncViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public boolean hasData(AdFreeListHeaderVo data) {
        return data != null && data.hasAdFreeNum;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        text = anchorView.findViewById(R.id.pay_bubble_text);
    }

    @Override
    public void inflate2(View anchorView, AdFreeListHeaderVo data) {
        if (TextUtils.isEmpty(data.adFreeTip)) {
            text.setText(R.string.s8_detail_ad_free);
        } else {
            text.setText(data.adFreeTip);
        }
    }
}
