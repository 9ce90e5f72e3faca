/*
 * Shows the user's vouchers, fetched with request 50037, and in picker mode lets the user choose
 * one or choose none. start and startWithParams set the mode and the recharge amount through
 * extras. onCreate reads those extras before building the views, then loads the list. The response
 * callback either shows the empty state or hands the list to bindVouchers, which puts usable
 * vouchers first and preselects one through findBestCoupon. Confirm returns RESULT_OK with the
 * chosen voucher, or with -1 when the "unuse" button is selected. The adapter is an inner class,
 * so it reads the activity's visitMode directly.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.response.Response_50037;
import com.tormelin.netprotocol.response.Response_50037_TicketItem;
import com.tormelin.widgets.DashedLineView;
import com.tormelin.widgets.DashedLineView1;
import com.tormelin.zone.adapter.SelectableListAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import drawables.DrawableUtils;
import display.DimenUtils;
import resources.ResourceUtils2;
import analytics.PageIdTrack;

import java.util.ArrayList;
import java.util.List;

@PageIdTrack(pageId = "100022")
public class VoucherActivity extends BaseActivity {
    /**
     * Carries the mode, VISIT_DEFAULT (picker) or VISIT_NONE (browse only); onCreate treats a
     * missing value as VISIT_NONE.
     */
    public static final String EXTRA_VISIT = "isvisit";
    public static final String EXTRA_RECHARGE = "recharge";
    public static final String EXTRA_NO_USER_COUPON = "nousercoupon";
    public static final String EXTRA_SELECTED_COUPON = "SELECTED_COUPON";
    /**
     * Result extras: the chosen voucher's iD, or a long -1 for "no coupon", together with the
     * matching VoucherItem.
     */
    public static final String RESULT_CODE_KEY = "RESULT_CODE";
    public static final String RESULT_DATA_KEY = "RESULT_DATA";
    public static final int NO_SELECTION = -1;
    public static final int DEFAULT_POSITION = 0;
    public static final int VISIT_NONE = -1;
    public static final int VISIT_DEFAULT = 0;
    /**
     * Every picker-only behaviour (bottom bar, enabled rows, greyed style, preselection) is keyed
     * off this field.
     */
    public int visitMode = VISIT_DEFAULT;
    public ListView voucherList;
    public View emptyView;
    public LinearLayout mainLayout;
    public RelativeLayout bottomLayout;
    public TextView confirmButton;
    public ImageView unuseButton;
    public ViewStub footerStub;
    public List<VoucherItem> vouchers;
    public VoucherAdapter adapter;
    public int unusedFlag = 0;
    public int rechargeAmount = 0;
    /**
     * A value of 1 starts the screen with the "unuse" button already selected.
     */
    public int noUserCoupon = 0;
    /**
     * Only ever compared with -1. Any selection sets it to DEFAULT_POSITION (0) rather than the
     * row's real index, so it acts as a "something chosen" flag.
     */
    public int selectedPosition = -1;
    /**
     * A voucher with this id is preselected in place of the computed best one when it is usable.
     */
    public long selectedCouponId;

    /**
     * A recharge of -1 opens the browse-only mode, with no result delivered back.
     */
    public static final void start(Activity context, int requestCode) {
        startWithParams(context, requestCode, -1, 0, 0);
    }

    public static final void startWithParams(Activity context, int requestCode, int recharge, int noUserCoupon, long selectedCouponId) {
        Intent intent = new Intent(context, VoucherActivity.class);
        // Zero counts as a valid recharge and opens picker mode. A negative value drops the other
        // arguments and uses plain startActivity, so the caller gets no result.
        if (recharge >= 0) {
            intent.putExtra(EXTRA_VISIT, VISIT_DEFAULT);
            intent.putExtra(EXTRA_RECHARGE, recharge);
            intent.putExtra(EXTRA_NO_USER_COUPON, noUserCoupon);
            intent.putExtra(EXTRA_SELECTED_COUPON, selectedCouponId);
            context.startActivityForResult(intent, requestCode);
        } else {
            intent.putExtra(EXTRA_VISIT, VISIT_NONE);
            context.startActivity(intent);
        }
    }

    /**
     * Must run after setContentView and after rechargeAmount is read, because the adapter copies
     * rechargeAmount when it is constructed.
     */
    public final void initViews() {
        vouchers = new ArrayList<>();
        voucherList = (ListView) findViewById(R.id.voucher_body_lv);
        unuseButton = findViewById(R.id.voucher_bottom_unuse);
        unuseButton.setImageDrawable(DrawableUtils.getStateDrawable(ResourceUtils2.getDrawable(R.drawable.voucher_item_use),
                ResourceUtils2.getDrawable(R.drawable.voucher_item_unuse)));
        bottomLayout = findViewById(R.id.voucher_bottom);
        // Hidden until the response arrives; only a non-empty list in picker mode shows it again.
        bottomLayout.setVisibility(View.GONE);
        mainLayout = (LinearLayout) findViewById(R.id.voucher_main);
        emptyView = findViewById(R.id.voucher_isempty);
        footerStub = (ViewStub) findViewById(R.id.voucher_footer);
        adapter = new VoucherAdapter(VoucherActivity.this, rechargeAmount);
        voucherList.setAdapter(adapter);
        confirmButton = findViewById(R.id.voucher_bottom_confirm);

        int color1 = ResourceUtils2.getColor(R.color.bg_btn_left);
        int color2 = ResourceUtils2.getColor(R.color.bg_btn_right);
        ViewCompat.setBackground(confirmButton, DrawableUtils.getGradientDrawable(this,
                new int[]{color1, color2}, GradientDrawable.Orientation.LEFT_RIGHT,
                0, 0, DimenUtils.dpToPx(13))
        );
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The "unuse" state is checked first, so it takes precedence over any voucher the
                // adapter has marked, including one preselected after noUserCoupon was 1.
                boolean unused = unuseButton.isSelected();
                Intent intent = new Intent();
                if (unused) {
                    intent.putExtra(RESULT_CODE_KEY, -1L);
                    intent.putExtra(RESULT_DATA_KEY, new VoucherItem());
                } else {
                    // With nothing selected, the intent goes back with RESULT_OK but without
                    // either result extra.
                    if (VoucherActivity.this.selectedPosition != -1) {
                        List<VoucherItem> items = VoucherActivity.this.adapter.getSelectItems();
                        if (items.size() > 0) {
                            intent.putExtra(RESULT_CODE_KEY, items.get(0).iD);
                            intent.putExtra(RESULT_DATA_KEY, items.get(0));
                        }
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
                // Tracking runs after finish(), which only schedules the close, so the click is
                // still recorded.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher);

        Intent intent = getIntent();
        // Browse mode never puts this extra, so there the amount falls back to 1000.
        rechargeAmount = intent.getIntExtra(EXTRA_RECHARGE, 1000);
        visitMode = intent.getIntExtra(EXTRA_VISIT, VISIT_NONE);
        noUserCoupon = intent.getIntExtra(EXTRA_NO_USER_COUPON, 0);
        selectedCouponId = intent.getLongExtra(EXTRA_SELECTED_COUPON, 0);

        initViews();
        voucherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row clears the "unuse" state so the two choices stay exclusive. Rows
                // that the adapter reports as disabled (unaffordable, or any row in browse mode)
                // don't reach this listener.
                unuseButton.setSelected(false);
                VoucherItem item = (VoucherItem) parent.getItemAtPosition(position);
                if (item != null) {
                    adapter.setSelectItem(item);
                    selectedPosition = DEFAULT_POSITION;
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // The list arrives asynchronously; until then the adapter is empty and the bottom bar
        // stays hidden.
        loadVouchers(getApplicationContext());

        if (visitMode == VISIT_NONE)
            bottomLayout.setVisibility(View.GONE);

        if (noUserCoupon == 1)
            unuseButton.setSelected(true);
    }

    public void loadVouchers(Context context) {
        int cmd = 50037;
        // The command number serves both as the URL key and as the request code that identifies
        // this call.
        String url = UrlBuilder.buildUrl(cmd);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.requestCode = cmd;
        builder.url = url;
        builder.responseClass = Response_50037.class;
        builder.callback = new ResponseCallback<Response_50037>(0) {

            @Override
            public void onPulled(@Nullable Response_50037 result) {
                List<VoucherItem> items = new ArrayList<>();
                for (Response_50037_TicketItem ti : result.items) {
                    VoucherItem vi = new VoucherItem();
                    vi.iD = ti.iD;
                    vi.money = ti.money;
                    vi.name = ti.name;
                    vi.desc = ti.desc;
                    vi.expireTime = ti.expireTime;
                    vi.needCharge = ti.needCharge;
                    vi.endTime = ti.endTime;
                    vi.couponExtIcon = ti.couponExtIcon;
                    vi.couponRemark = ti.couponRemark;
                    items.add(vi);
                }
                // This same list object is passed to bindVouchers, which reorders it in place, so
                // the field and the adapter data stay the same list.
                vouchers = items;
                if (vouchers.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (visitMode != VISIT_NONE)
                        bottomLayout.setVisibility(View.GONE);
                    // A ViewStub inflates only once, so this branch expects a single empty
                    // response per screen.
                    footerStub.inflate();
                    mainLayout.setVisibility(View.GONE);
                    // With no vouchers, the "unuse" button can't be toggled and the selection flag
                    // is reset, so confirm would return no extras.
                    unuseButton.setClickable(false);
                    selectedPosition = -1;
                } else {
                    if (visitMode != VISIT_NONE)
                        bottomLayout.setVisibility(View.VISIBLE);
                    bindVouchers(adapter, vouchers, rechargeAmount, visitMode);
                    emptyView.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    // Set only when vouchers exist. Turning "unuse" on clears the adapter
                    // selection; turning it off restores the best usable coupon out of all the
                    // loaded data.
                    unuseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            unuseButton.setSelected(!unuseButton.isSelected());
                            if (unuseButton.isSelected()) {
                                adapter.setSelectItem(null);
                                adapter.notifyDataSetChanged();
                            } else {
                                VoucherItem bestItem = findBestCoupon(adapter.getData(), rechargeAmount);
                                adapter.setSelectItem(bestItem);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            // On failure nothing is changed, so the views keep the state initViews left them in,
            // with the bottom bar hidden.
            @Override
            public void onError(int errorCode, @Nullable Throwable e) {

            }
        };
        builder.request();
    }

    /**
     * In VISIT_DEFAULT this reorders the list in place and preselects the previously chosen coupon
     * when it is usable, otherwise the best usable coupon.
     * Usable vouchers (needCharge <= rechargeAmount) come first, and each group keeps its order.
     * Example with recharge 500 and needCharge 1000, 300, 0: the order becomes 300, 0, 1000. Other
     * modes show the list as received, with no selection.
     */
    public void bindVouchers(VoucherAdapter mAdapter, List<VoucherItem> vouchers, int rechargeAmount, int visitMode) {
        VoucherItem bestItem = null;
        ArrayList<VoucherItem> usefulVoucher = new ArrayList<>();
        ArrayList<VoucherItem> unusefulVoucher = new ArrayList<>();
        if (visitMode == VISIT_DEFAULT) {
            for (int i = 0; i < vouchers.size(); i++) {
                // Equality counts as usable: with a recharge of 500, a voucher needing 500 goes
                // into the usable group.
                if (vouchers.get(i).needCharge <= rechargeAmount) {
                    usefulVoucher.add(vouchers.get(i));
                } else {
                    unusefulVoucher.add(vouchers.get(i));
                }
            }
            // The best usable coupon is computed first, then replaced by the previously selected
            // coupon if it appears among the usable ones.
            bestItem = findBestCoupon(usefulVoucher, rechargeAmount);
            for (VoucherItem useful : usefulVoucher) {
                if (useful.iD == selectedCouponId) {
                    bestItem = useful;
                    break;
                }
            }
            // Removing the list from itself empties it. The list is then refilled with usable
            // vouchers followed by unusable ones, so the caller's list object is reordered in
            // place.
            vouchers.removeAll(vouchers);
            vouchers.addAll(usefulVoucher);
            vouchers.addAll(unusefulVoucher);
            mAdapter.setDataArray(vouchers);
            mAdapter.setSelectItem(bestItem);
            if (bestItem != null) {
                selectedPosition = DEFAULT_POSITION;
            }
            // Example: with a recharge of 100 and needCharge values 300 and 500, no voucher is
            // usable, so the bar with the confirm button is hidden and only browsing remains.
            if (usefulVoucher.size() == 0) {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            mAdapter.setDataArray(vouchers);
        }
    }

    // Picks the usable coupon with the highest money value; falls back to needCharge when money is not numeric.
    public static VoucherItem findBestCoupon(List<VoucherItem> vouchers, int rechargeAmount) {
        VoucherItem result = null;

        // The list may contain unaffordable vouchers; the needCharge check filters them here, so
        // the whole adapter data can be passed in.
        for (int i = 0; i < vouchers.size(); i++) {
            VoucherItem voucherItem = vouchers.get(i);

            if (voucherItem.needCharge <= rechargeAmount) {
                if (result != null) {
                    try {
                        // Only a strictly larger value replaces the current pick, so on a tie the
                        // earlier voucher wins. Example: usable money values "5", "10", "10" pick
                        // the first "10".
                        if (Integer.valueOf(result.money) < Integer.valueOf(voucherItem.money)) {
                            result = voucherItem;
                        }
                    } catch (Throwable e) {
                        // Any parse failure on either money value, non-numeric or null, falls back
                        // to comparing needCharge, with the larger one winning. With no usable
                        // voucher the method returns null.
                        if (result.needCharge < voucherItem.needCharge)
                            result = voucherItem;
                    }
                } else {
                    result = voucherItem;
                }
            }
        }

        return result;
    }

    public class VoucherAdapter extends SelectableListAdapter<VoucherItem, VoucherAdapter.VoucherViewHolder> {

        public Context context;
        /**
         * A copy taken at construction; it doesn't follow later changes to the activity's field.
         */
        public int rechargeAmount;

        public VoucherAdapter(Context context, int rechargeAmount) {
            super(context, null, 0);
            this.context = context;
            this.rechargeAmount = rechargeAmount;
        }

        @Override
        public VoucherViewHolder createViewHolder(ViewGroup viewGroup, int type) {
            View v = inflateView(R.layout.voucher_lv_item);
            return new VoucherViewHolder(VoucherAdapter.this, v);
        }

        @Override
        public boolean isEnabled(int position) {
            // Example: with a recharge of 500, a row needing 800 is disabled. In browse mode every
            // row is disabled whatever its cost.
            boolean result = rechargeAmount >= ((VoucherItem) getItem(position)).needCharge && visitMode != VISIT_NONE;

            return result && super.isEnabled(position);
        }

        public class VoucherViewHolder extends SelectableListAdapter.ViewHolderBase<VoucherItem> {
            /**
             * Kept so that bindData can ask whether the bound item is the selected one.
             */
            public SelectableListAdapter adapter;
            public TextView yuanText;
            public TextView priceText;
            public TextView typeText;
            public TextView detailText;
            public TextView validityText;
            public ImageView checkedIcon;
            public ImageView bottomBackground;
            public DashedLineView normalDashLine;
            public DashedLineView1 unusefulDashLine;

            public VoucherViewHolder(SelectableListAdapter adapter, View view) {
                super(view);
                this.adapter = adapter;
                yuanText = (TextView) view.findViewById(R.id.voucher_item_yuan);
                priceText = (TextView) view.findViewById(R.id.voucher_item_price);
                typeText = (TextView) view.findViewById(R.id.voucher_item_type);
                detailText = (TextView) view.findViewById(R.id.voucher_item_detail);
                validityText = (TextView) view.findViewById(R.id.voucher_item_validity);
                checkedIcon = (ImageView) view.findViewById(R.id.voucher_item_ischecked);
                bottomBackground = (ImageView) view.findViewById(R.id.voucher_bg_bottom);
                normalDashLine = (DashedLineView) view.findViewById(R.id.voucher_item_dashline_normal);
                unusefulDashLine = (DashedLineView1) view.findViewById(R.id.voucher_item_dashline_unuseful);
            }

            @Override
            public void bindData(VoucherItem item) {

                priceText.setText(item.money);
                typeText.setText(item.name);
                detailText.setText(item.desc);
                validityText.setText(item.expireTime);

                // The greyed style applies only in picker mode. In browse mode every row is drawn
                // in the normal style, even though it can't be clicked.
                if (rechargeAmount < item.needCharge && visitMode == VISIT_DEFAULT) {
                    checkedIcon.setVisibility(View.INVISIBLE);
                    bottomBackground.setBackgroundResource(R.drawable.voucher_item_bottom_unuseful);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_unuseful, yuanText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_unuseful, priceText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_unuseful, typeText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_unuseful, detailText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_unuseful, validityText);
                    normalDashLine.setVisibility(View.GONE);
                    unusefulDashLine.setVisibility(View.VISIBLE);
                } else {
                    // In the normal style, the check mark is visible only on the item the adapter
                    // has selected.
                    checkedIcon.setVisibility(adapter.isSelected(item) == true ? View.VISIBLE : View.INVISIBLE);
                    bottomBackground.setBackgroundResource(R.drawable.voucher_item_bottom_normal);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_red, yuanText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_red, priceText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_red, typeText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_gray, detailText);
                    TextColorSetter.setTextColorRes(context, R.color.voucher_text_gray, validityText);
                    normalDashLine.setVisibility(View.VISIBLE);
                    unusefulDashLine.setVisibility(View.GONE);
                }
            }

            /**
             * Chooses a size from the length of the money text: more than four characters gives
             * 20, exactly four gives 28, and anything shorter keeps 35. Example: "12345" gives 20,
             * "1000" gives 28, "500" gives 35. A null item keeps 35.
             */
            public final int getTextSize(VoucherItem item) {
                int textSize = 35;
                if (item != null) {
                    String priceStr = String.valueOf(item.money);
                    if (priceStr.length() > 4) {
                        textSize = 20;
                    } else if (priceStr.length() > 3) {
                        textSize = 28;
                    }
                }
                return textSize;
            }
        }
    }
}
