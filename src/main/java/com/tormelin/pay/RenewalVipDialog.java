package com.tormelin.pay;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.netprotocol.data.StoreSvipDto;

import app.tracking.PayConstants;
import v4.BaseViewHolder;

/**
 * Offers to renew a super VIP (a chargealert link's type 7): the offer's title, sub title and
 * the price on its button, which pays it. Without an offer it shows nothing, and its close
 * listener hears it gone at once.
 */
public final class RenewalVipDialog {
    public static final String TAG = "RenewalVipDialog";

    private RenewalVipDialog() {
    }

    public static void show(@Nullable FragmentActivity activity, @Nullable final StoreSvipDto svip,
                            BaseViewHolder.CloseListener closeListener) {
        if (svip == null) {
            if (closeListener != null) {
                closeListener.onClose();
            }
            return;
        }
        RenewalCardDialog.show(activity, closeListener, host -> {
            RenewalCardDialog.Holder holder = new RenewalCardDialog.Holder(host);
            holder.title = svip.title;
            holder.text = PriceTextUtil.getSubTitleText(svip);
            holder.bonus = svip.vipDiscountPercentage;
            holder.button = PriceTextUtil.getSvipSubPriceText(svip);
            holder.pay = () -> SubsInterfereHelper.INSTANCE.paySvip(host, svip, null, null, PayConstants.RENEWAL_VIP);
            return holder;
        }, TAG);
    }
}
