/*
 * Drives the half-screen purchase page for a chapter that has a response. bindData copies the
 * response fields into payPara via fillPayPara. It then reads payPara.halfScreenItem to set the
 * separator, feed the adapter's model list, and bind the BalancePanel and the CheckboxHolder.
 * initViews creates the list and both child holders, so it must run before bindData. applyTheme,
 * onScrollPause, onPauseItems and expose forward to those children and to visible list rows.
 * ItemSpacingDecoration picks each row's top gap from its style and the previous row's style.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookshelf.BookShelfTableLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.netprotocol.response.BuyResponse;
import com.tormelin.zone.adapter.creator.ExposeUtils;

import b6.DimenUtils;
import c3.StringUtils;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

public class PayListHolder extends ShopScreenHolderBase<BookChapterInfo>
        implements AdsPanelHolder.AdsPanelListener, ReadViewCallbacks.RefreshListener, BookShelfTableLayout.ItemListener {
    public NewPayInfoView payInfoView;
    public TextView thankText;
    public TextView separatorText;
    public RecyclerView modelList;
    public HalfScreenModelAdapter adapter;
    public BalancePanel balancePanel;
    public CheckboxHolder multiAutoPanel;
    /**
     * Reused across binds; fillPayPara overwrites it only for the two known response types, so for
     * any other type the previous bind's values remain.
     */
    public PayParaView.PayPara payPara = new PayParaView.PayPara();

    public PayListHolder(ViewStub viewStub) {
        super(viewStub, 0);
    }

    @Override
    public void applyTheme() {
        if (rootView == null) {
            return;
        }
        boolean isNight = isNightTheme();

        separatorText.setTextColor(Color.parseColor(isNight ? "#99333333" : "#99757575"));

        ExposeUtils.clearExpose(modelList);

        if (balancePanel != null) {
            balancePanel.refreshTheme();
        }

        if (multiAutoPanel != null) {
            multiAutoPanel.refreshTheme();
        }
    }

    @Override
    public boolean isExposable() {
        return false;
    }

    @Override
    public void onScrollPause(ViewGroup container) {
        if (!isAttached()) {
            return;
        }

        if (multiAutoPanel != null) {
            multiAutoPanel.onScrollPause(container);
        }

        if (balancePanel != null) {
            balancePanel.onScrollPause(container);
        }

        if (modelList != null) {
            // Only children currently attached to the RecyclerView are visited, so rows scrolled
            // off screen get no call; holders of other types are skipped.
            for (int i = 0, n = modelList.getChildCount(); i < n; i++) {
                View child = modelList.getChildAt(i);
                RecyclerView.ViewHolder holder = modelList.getChildViewHolder(child);
                if (holder instanceof HalfScreenModelAdapter.ViewHolder) {
                    ((HalfScreenModelAdapter.ViewHolder) holder).onScrollPause(container);
                }
            }
        }
    }

    @Override
    public void onPauseItems() {
        if (!isAttached()) {
            return;
        }

        if (multiAutoPanel != null) {
            multiAutoPanel.onPauseItems();
        }

        if (balancePanel != null) {
            balancePanel.onPauseItems();
        }

        // Same walk as onScrollPause: visible rows only, other holder types skipped.
        if (modelList != null) {
            for (int i = 0, n = modelList.getChildCount(); i < n; i++) {
                View child = modelList.getChildAt(i);
                RecyclerView.ViewHolder holder = modelList.getChildViewHolder(child);
                if (holder instanceof HalfScreenModelAdapter.ViewHolder) {
                    ((HalfScreenModelAdapter.ViewHolder) holder).onPauseItems();
                }
            }
        }
    }

    @Override
    public void bindData(View parent, BookChapterInfo data) {
        // Runs first because every later step reads payPara, not data directly.
        fillPayPara(data, payPara);

        ProtocolData.HalfScreenInfo halfScreenItem = payPara.halfScreenItem;
        if (halfScreenItem == null) { // 数据异常
            return;
        }

        // Null and empty separators both end as the empty string, which hides separatorText below.
        String separator = "";
        if (!StringUtils.isEmpty(halfScreenItem.separator)) {
            separator = halfScreenItem.separator;
        }

        boolean isEmpty = StringUtils.isEmpty(separator);
        separatorText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            separatorText.setText(separator);
        }

        adapter.setReaderContext(readerContext);
        adapter.setDataArray(halfScreenItem.halfScreenItemList);
        // A fresh BalanceData is built on each bind, with coins and gifts copied from payPara.
        BalancePanel.BalanceData balance = new BalancePanel.BalanceData();
        balance.coins = payPara.money;
        balance.gifts = payPara.giftMoney;
        balancePanel.bind(balance);

        multiAutoPanel.bind(halfScreenItem.autoSubscribeNext);
    }

    @Override
    public boolean canBind(BookChapterInfo data) {
        if (data == null) {
            return false;
        }

        // Only a missing response is rejected here; its type is not checked, so fillPayPara may
        // leave payPara unchanged.
        return data.response != null;
    }

    public void hideContent() {
        setData(null);
    }

    /**
     * Copies the same fields from either response type. moneyEnough is taken from the response
     * only for Action_20018_Response and is forced to false for BuyResponse. A null response or
     * any other type leaves payPara as it was.
     */
    public static void fillPayPara(@NonNull BookChapterInfo data, PayParaView.PayPara payPara) {
        if (data.response == null) {
            return;
        }

        if (data.response instanceof Action_20018_Response) {
            Action_20018_Response response = (Action_20018_Response) data.response;
            payPara.speedDescription = response.speedDescription;
            payPara.halfScreenItem = response.halfScreenItem;
            payPara.wholeBookBuy = response.wholeBookBuyInfo;
            payPara.money = response.money;
            payPara.giftMoney = response.giftMoney;
            payPara.userGroup = response.userGroup;
            payPara.moneyEnough = response.isMoneyEnough;
            payPara.sensorsData = response.sensorsData;
        } else if (data.response instanceof BuyResponse) {
            BuyResponse response = (BuyResponse) data.response;
            payPara.speedDescription = response.speedDescription;
            payPara.halfScreenItem = response.halfScreenItem;
            payPara.wholeBookBuy = response.wholeBookBuyInfo;
            payPara.money = response.money;
            payPara.giftMoney = response.giftMoney;
            payPara.userGroup = response.userGroup;
            payPara.sensorsData = response.sensorsData;
            payPara.moneyEnough = false;
        }
    }

    @Override
    public void initViews(View parent) {
        // The inflated root must be a NewPayInfoView, or the cast throws. The minimum height is
        // half the second entry of getScreenSize with integer division, e.g. 2401 gives 1200.
        payInfoView = (NewPayInfoView) parent;
        int height = DimenUtils.getScreenSize()[1] / 2;
        payInfoView.setMinimumHeight(height);

        payInfoView.setTxtParagraph(readerContext);

        Context context = parent.getContext();
        thankText = parent.findViewById(R.id.thank);
        modelList = parent.findViewById(R.id.model);
        adapter = new HalfScreenModelAdapter(context, 0);
        modelList.setAdapter(adapter);
        modelList.setLayoutManager(new LinearLayoutManager(context));

        separatorText = parent.findViewById(R.id.unlock_hint);

        // Each child holder is attached to readerContext at construction, before bindData binds
        // it.
        balancePanel = new BalancePanel((ViewStub) findView(R.id.panel_balance), this);
        balancePanel.attachReader(readerContext);

        multiAutoPanel = new CheckboxHolder((ViewStub) findView(R.id.panel_multi_auto), 0);
        multiAutoPanel.attachReader(readerContext);

        // The decoration holds the same adapter, so spacing always follows the list that
        // setDataArray last supplied.
        modelList.addItemDecoration(new ItemSpacingDecoration(adapter));
    }

    @Override
    public void onRefresh() {
        // do nothing
    }

    public void onAttach() {
        // do nothing
    }

    @Override
    public void refresh() {
        ReadErrorHandler.retry(true, 1, null);
    }

    @Override
    public void expose() {
        if (!isAttached()) {
            return;
        }

        ExposeUtils.recordExpose(modelList);

        BookChapterInfo data = getData();

        // Uses the sensors data that the last bindData copied into payPara, and passes true as the
        // final flag; the click handlers in the sibling holders pass false.
        TrackingHelper.sendCountdownView(
                rootView,
                data,
                0,
                null,
                payPara.sensorsData,
                PayConstants.PAY_SOURCE.value,
                true);

        if (payInfoView != null) {
            payInfoView.expose();
        }

        if (balancePanel != null) {
            balancePanel.expose();
        }

        if (multiAutoPanel != null) {
            multiAutoPanel.expose();
        }
    }

    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public HalfScreenModelAdapter adapter;

        public ItemSpacingDecoration(HalfScreenModelAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Styles 1, 3, 4 and 6 count as spaced; null, as for the first row's missing predecessor,
         * does not.
         */
        public final boolean isSpacedStyle(ProtocolData.HalfScreenModel style) {
            if(style == null){
                return false;
            }

            return style.style == 1
                    || style.style == 6
                    || style.style == 3
                    || style.style == 4;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            ProtocolData.HalfScreenModel current = adapter.getItem(position);
            ProtocolData.HalfScreenModel previous = (position == 0) ? null : adapter.getItem(position - 1);

            switch (current.style) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Example: a style 3 row under a style 1 row gets 13dp, a style 2 row under
                    // style 1 gets 24dp since 2 is not spaced, and the first row always gets 24dp.
                    outRect.top = (isSpacedStyle(previous) && isSpacedStyle(current)) ? DimenUtils.dp(13.0F) : DimenUtils.dp(24.0F);
                    break;
                default:
                    // Any style outside 1 to 6 gets a flat 10dp, whatever precedes it.
                    outRect.top = DimenUtils.dp(10.0F);
                    break;
            }
            outRect.bottom = 0;
        }
    }
}
