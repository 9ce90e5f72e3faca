package com.tormelin.bookread.text.readfile;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * A row of the pay panel's subscription modules: the module it shows, the recharge tracking data
 * of the offer its style holds (0 a card, 1 a super VIP, 6 a VIP; none for the others) and its
 * place in its list.
 */
public abstract class PayInfoSubModuleHolder<T extends SubscribeModule> extends AbsRecycleViewHolder<T> {
    public PayInfoSubModuleHolder(@NonNull View itemView) {
        super(itemView);
    }

    public String getSensorsData() {
        T module = getData();
        if (module == null) {
            return null;
        }
        switch (module.style) {
            case 0: {
                CardInfo card = module.newBonus;
                return card == null ? null : card.rechargeSensorsData;
            }
            case 1: {
                StoreSvipDto svip = module.svip;
                return svip == null ? null : svip.rechargeSensorsData;
            }
            case 6: {
                StoreSvipDto vip = module.vip;
                return vip == null ? null : vip.rechargeSensorsData;
            }
            default:
                return null;
        }
    }

    /** The row's place in its list, -1 while it is in none. */
    public int getModulePosition() {
        return getBindingAdapterPosition();
    }
}
