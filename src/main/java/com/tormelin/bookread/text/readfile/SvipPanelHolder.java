package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.widgets.CustomCountDowView;

/**
 * The super VIP offer of a pay panel, built in its stub when an offer comes: its sub title and
 * button text, and, while its activity runs, the countdown of the time it has left. A tap and the
 * offer being seen go to the VipItemListener; a tap also asks the page for a new layout.
 */
public class SvipPanelHolder extends AsyncViewStubHolder<StoreSvipDto> implements VipItemView {
    public final boolean firstShow;
    public VipItemView.VipItemListener itemListener;
    public CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    public BaseSlotPage.Callback2 layoutCallback;
    public View pageView;
    public TextView titleView;
    public TextView priceView;
    public CustomCountDowView countdownView;

    public SvipPanelHolder(AsyncViewStub stub) {
        this(stub, false);
    }

    public SvipPanelHolder(AsyncViewStub stub, boolean firstShow) {
        super(stub);
        this.firstShow = firstShow;
    }

    public void setItemListener(VipItemView.VipItemListener listener) {
        this.itemListener = listener;
    }

    public void setVipItemListener(VipItemView.VipItemListener listener) {
        this.itemListener = listener;
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownListener = listener;
    }

    public void setCountdownCallback(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownListener = listener;
    }

    public void setLayoutCallback(BaseSlotPage.Callback2 callback) {
        this.layoutCallback = callback;
    }

    /** The panel on the top of the shelf (the pay panels' is the default, 0). */
    public static final int STYLE_SHELF = 1;
    public int displayStyle;
    /** Where the panel's purchase goes: the page's recharge flow, shared with its other panels. */
    public com.tormelin.recharge.RechargeManager rechargeManager;

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public void setRechargeManager(com.tormelin.recharge.RechargeManager rechargeManager) {
        this.rechargeManager = rechargeManager;
    }

    public void setListener(VipItemView.VipItemListener listener) {
        this.itemListener = listener;
    }

    /** The holder the panel stands in hears the end of its countdown. */
    public void setHost(CountdownView.CountdownListener<CustomCountDowView> host) {
        this.countdownListener = host;
    }

    /** The page the panel stands on now. */
    public void onAttachContent(View pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        titleView = anchorView.findViewById(R.id.title);
        priceView = anchorView.findViewById(R.id.price);
        countdownView = findCountdown(anchorView);
        anchorView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(this);
            }
            if (layoutCallback != null) {
                layoutCallback.onContentChanged();
            }
        });
    }

    static CustomCountDowView findCountdown(View view) {
        if (view instanceof CustomCountDowView) {
            return (CustomCountDowView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomCountDowView found = findCountdown(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void inflate2(View anchorView, StoreSvipDto data) {
        if (titleView != null) {
            titleView.setText(data.subTitle);
        }
        if (priceView != null) {
            priceView.setText(data.btnText);
        }
        if (countdownView != null) {
            int secondsLeft = data.activeData == null ? 0 : data.activeData.actLeftTime;
            countdownView.setVisibility(secondsLeft > 0 ? View.VISIBLE : View.GONE);
            if (secondsLeft > 0) {
                countdownView.setOnCountdownListener(1000, countdownListener);
                countdownView.start(secondsLeft * 1000L);
            } else {
                countdownView.stop();
            }
        }
    }

    @Override
    public void onExposed() {
        if (itemListener != null) {
            itemListener.onItemExposed(this);
        }
    }

    @Override
    public View getItemRoot() {
        return getView();
    }

    @Override
    public StoreSvipDto getItemData() {
        return data;
    }

    @Override
    public int getItemPosition() {
        return 0;
    }
}
