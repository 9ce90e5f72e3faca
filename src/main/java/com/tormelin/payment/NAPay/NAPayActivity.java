/*
 * Shows a two-column grid of charge items received through the presenter and lets the user pick
 * one and start paying through channel panels. onCreate registers for pay events, builds the views
 * and asks the presenter for items. The presenter answers through showChargeItems, which fills the
 * adapter, drives a countdown and toggles panels. Selection state lives on the item objects held
 * by the model, so after selectItem the adapter only needs a redraw. A payment success reloads the
 * items at once and again two seconds later, and marks the result OK for the caller.
 */
package com.tormelin.payment.NAPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.data.ChargeItem_3703;
import com.tormelin.netprotocol.response.Response_3703;
import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.event.PayEventListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import countdown.CountDownHelper;
import app.startup.ReportHelper;
import com.tormelin.ContextUtils;
import mvpbase.BaseView;
import utils.DimenUtils;

import java.util.ArrayList;

public class NAPayActivity extends BaseMvpActivity<PayContract.PayPresenter> implements PayContract.PayView, PayEventListener {

    public static final int REQUEST_PAY = 0x02;

    /**
     * Pending delayed reload posted to the decor view by onPaySuccess; it is kept so cancelDismiss
     * can remove it, and it is null when nothing is pending.
     */
    public Runnable dismissRunnable;
    public NavigationBar navigationBar;

    public NAPayItemAdapter adapter;

    public RecyclerView itemsRecyclerView;

    public LinearLayout payWayInland;

    public TextView limitCountView;

    public View firstChargePanel;

    /**
     * Runs the first-charge countdown in limitCountView; created in onCreate and cancelled in
     * onDestroy.
     */
    public CountDownHelper countDownHelper;

    /**
     * Removes the pending reload from the decor view's queue and clears the reference, so at most
     * one delayed reload is queued and none runs after onDestroy. Any throwable is only printed.
     */
    private void cancelDismiss() {
        try {
            if (dismissRunnable != null) {
                getWindow().getDecorView().removeCallbacks(dismissRunnable);
                dismissRunnable = null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Opens the screen for a result when the context resolves to an Activity through
     * ContextUtils.getActivity; otherwise it falls back to a plain start, and requestCode is then
     * unused.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, NAPayActivity.class);
        Activity activity = ContextUtils.getActivity(context);

        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    private void initView() {
        firstChargePanel = findViewById(R.id.panel_first_charge);
        limitCountView = findViewById(R.id.limit_count);
        payWayInland = findViewById(R.id.pay_way_inland);
        findViewById(R.id.ll_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click only reaches the presenter when DimenUtils.isValidClick accepts the
                // view id; the analytics call below runs either way. This panel asks for channel
                // 0, the next one for channel 1.
                if (DimenUtils.isValidClick(v.getId())) {
                    getPresenter().pay(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.ll_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (DimenUtils.isValidClick(v.getId())) {
                    getPresenter().pay(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        itemsRecyclerView = findViewById(R.id.rclview_items);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Every item takes one of the two spans, so items fill the grid two per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        itemsRecyclerView.setLayoutManager(gridLayoutManager);
        // 13 dp converted to pixels becomes the gap used by ItemSpacingDecoration for a grid of
        // two columns.
        itemsRecyclerView.addItemDecoration(new ItemSpacingDecoration(DimenUtils.dpToPx(13.0f), 2));
        adapter = new NAPayItemAdapter();
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (DimenUtils.isValidClick(v.getId())) {
                    // The tag is the item the holder last bound in NAPayItemAdapter's bind.
                    // selectItem flags it in the model's list, which is the same list the adapter
                    // shows, so notifyDataSetChanged is enough to redraw the selected state.
                    ChargeItem_3703 clickedItem = (ChargeItem_3703) v.getTag();
                    getPresenter().selectItem(clickedItem);
                    adapter.notifyDataSetChanged();
                    // Items of pay type 2 start paying right away.
                    if (clickedItem != null && clickedItem.shopPayType == 2) {
                        getPresenter().pay(clickedItem.shopPayType);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        itemsRecyclerView.setAdapter(adapter);
        itemsRecyclerView.setNestedScrollingEnabled(false);

        navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTitleColorRes(R.color.white);
        navigationBar.setBackgroundResource(R.color.local_pay_d_blue);
        navigationBar.setUpLeftBg(R.drawable.btn_topbar_back_selector_light);
        navigationBar.setBarOpaque(1f, true);
    }

    @Override
    public void onPaySuccess() {
        // Reloads at once, then replaces any earlier pending reload with a new one, so with the
        // 2000 ms delay below a second request runs two seconds after the success.
        if (getPresenter() != null) {
            getPresenter().requestItems();
        }
        cancelDismiss();

        // Reload the items once more after a delay.
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (getPresenter() != null) {
                    getPresenter().requestItems();
                }
            }
        };
        getWindow().getDecorView().postDelayed(dismissRunnable, 2000);
        // RESULT_OK only reaches a caller that used start with an Activity context.
        setResult(RESULT_OK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_na_pay);

        // Registered here and unregistered in onDestroy, so pay events reach onPaySuccess only
        // while the screen exists.
        PayEventBroadcaster.register(this);

        // Order matters: the countdown helper and the views must exist before requestItems can
        // lead to showChargeItems.
        countDownHelper = new CountDownHelper();
        initView();
        getPresenter().requestItems();
    }

    @Override
    public void onDestroy() {
        ReportHelper.report(13);
        PayEventBroadcaster.unregister(this);

        // Both are stopped before super.onDestroy so neither the delayed reload nor the countdown
        // fires on a destroyed screen.
        cancelDismiss();

        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        super.onDestroy();
    }

    @Override
    public PayContract.PayPresenter createPresenter() {
        // The cast selects the PayPresenterImpl constructor that takes a BaseView; without it Java
        // would pick the more specific PayView one. Both pass the view to the same super
        // constructor.
        return new PayPresenterImpl((BaseView) this);
    }

    @Override
    public void showChargeItems(Response_3703 response) {
        // A positive remainingTime shows the first-charge panel and starts the countdown in
        // limitCountView; when it completes the items are requested again, which repeats this
        // check with the new remainingTime. At zero or below the panel is hidden and no countdown
        // starts.
        boolean haveTime = response.remainingTime > 0;

        firstChargePanel.setVisibility(haveTime ? View.VISIBLE : View.GONE);

        if (haveTime) {
            countDownHelper.start(limitCountView, response.remainingTime, new CountDownHelper.OnCompleteListener() {
                @Override
                public void onComplete() {
                    getPresenter().requestItems();
                }
            });
        }

        // A null list leaves the adapter and payWayInland as they were; an empty list clears the
        // grid but keeps payWayInland's visibility. Otherwise the first item decides: shopPayType
        // 0 shows payWayInland, any other value hides it.
        ArrayList<ChargeItem_3703> items = response.items;
        if (items != null) {
            adapter.setItems(items);

            if (!items.isEmpty() && items.get(0) != null && payWayInland != null) {
                if (items.get(0).shopPayType == 0) {
                    payWayInland.setVisibility(View.VISIBLE);
                } else {
                    payWayInland.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isNeedExecuteFlingExit() {
        return false;
    }

    @Override
    public void onPayFailed() {

    }

    @Override
    public void onPayCanceled() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Gives every cell spacing on the right and top, and spacing on the left only for cells not at
     * column index 1. With spanCount 2, position 0 gets left spacing and position 3 (3 % 2 = 1)
     * gets none, so two neighbours share a single gap.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;
        public int spanCount;

        public ItemSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = itemPosition % spanCount == 1 ? 0 : spacing;
            outRect.right = outRect.top = spacing;
        }
    }
}
