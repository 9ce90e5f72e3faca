/*
 * Shows a dialog in which the user gives a book a reward. It loads the user's avatar, balance and
 * a list of reward options, lays the options out as two rows of selectable cells, and sends the
 * chosen or typed amount. The constructor obtains the view holder, whose bind builds the cells and
 * looks them up by integer tags, then attaches click listeners and starts the load request.
 * loadRewardInfo replaces each cell's integer tag with its RewardItem, which submitReward later
 * reads from the selected cell. After a successful reward the balance on screen is lowered locally
 * and the action listener is told.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.window.DialogWindow;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_40006;
import com.tormelin.netprotocol.response.Response_40010;
import com.tormelin.netprotocol.response.Response_7001;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import ui.ActivityUtils;

@Deprecated
public class RewardDialog extends DialogWindow<RewardDialog.Holder> implements View.OnClickListener {

    public static final String bookIdKey = "bookId";
    /**
     * row1Count cells go in the first row and the rest in the second. rewardItemCount is computed
     * once from row1Count when the fields are initialised, giving 6, so changing row1Count later
     * does not change it.
     */
    public int row1Count = 3;
    public int rewardItemCount = row1Count * 2;
    /**
     * Offset added to a cell index to form its view tag, so each cell is found with
     * findViewWithTag(tagFor(i)).
     */
    public int baseT = -250469584;
    public String bookId;
    /**
     * Index of the chosen cell; it starts at 1, so the second cell is highlighted once rewards
     * load.
     */
    public int selectedIndex = 1;
    /**
     * Amount about to be sent; submitReward fills it from the typed value or from the selected
     * cell.
     */
    public int rewardAmount = 0;
    public Context context;
    public IDrawablePullover pullover;
    public Holder holder;
    public ReaduserdoNdAction.ActionListener listener;

    public RewardDialog(Context context, String bookId, ReaduserdoNdAction.ActionListener listener) {
        super(context, null);
        this.bookId = bookId;
        this.context = context;
        this.pullover = DrawablePulloverFactory.createDrawablePullover();
        this.listener = listener;
        // holder must be assigned before bindListeners and loadRewardInfo, since both read its
        // views.
        holder = getViewHolder();
        bindListeners();
        loadRewardInfo(holder);
    }


    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.detail_reward_layout, null);
    }

    @Override
    public Holder createViewHolder() {
        return new Holder();
    }

    /**
     * Returns a boxed Integer; findViewWithTag compares tags with equals, so the same index always
     * produces a matching tag.
     */
    public Object tagFor(int index) {
        return index + baseT;
    }

    public void hideKeyboard() {
        holder.amountEdit.clearFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(holder.amountEdit.getWindowToken(), 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks rejected by ActivityUtils.isClickAllowed do nothing, but every click is still
        // reported to the analytics tracker. mainLayout is registered too yet matches no branch,
        // so taps inside the panel are consumed there and do not reach root, whose tap dismisses
        // the dialog.
        if (ActivityUtils.isClickAllowed(v.hashCode(), 1000)) {
            int id = v.getId();
            if (id == R.id.root) {
                if (isShowing()) {
                    dismiss();
                }
            } else if (id == R.id.id_reward) {
                submitReward();
            } else if (id == R.id.charge_text) {
                // The context is cast to Activity, so the recharge link needs the dialog to be
                // created with an Activity context.
                ActionDispatcher.from((Activity) context).openRecharge();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void loadRewardInfo(final Holder holder) {
        // The loading view stays visible until a response with result state 10000 arrives; a null
        // response, another state or a network error leaves it shown.
        holder.loading.setVisibility(View.VISIBLE);
        NetWriter netWriter = new NetWriter();
        netWriter.append(bookIdKey, this.bookId);
        String url = netWriter.url(40010);
        ResponseCallback<Response_40010> listener = new ResponseCallback<Response_40010>(0) {
            @Override
            public void onPulled(@Nullable Response_40010 r) {
                if (r == null) {
                    return;
                }
                if (r.resultState == 10000) {
                    holder.headView.setHeadUrl(r.uImg);
                    holder.balance = r.coin;
                    showBalance(getContext(RewardDialog.this), holder.balanceText, r.coin);
                    // bindRewards also replaces the cells' integer tags with their RewardItem
                    // objects.
                    bindRewards(r, holder.rewardItems);
                    holder.loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int statusCode, @Nullable Throwable error) {
                ToastUtil.show(R.string.network_error, Gravity.CENTER, 0);
            }
        };

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
        builder.responseClass = Response_40010.class;
        builder.url = url;
        builder.protocolId = 40010;
        // Cached responses may answer this request, unlike the reward submission below.
        builder.useCache = true;
        builder.callback = listener;
        builder.execute();
    }

    public final void submitReward() {
        int amountValue = -1;
        try {
            // An empty or non-numeric field leaves amountValue at -1, which stands for nothing
            // typed.
            amountValue = Integer.valueOf(holder.amountEdit.getText().toString());
        } catch (Exception err) {
            err.printStackTrace();
        }
        // 如果 编辑框没 输入费用，编辑框也没选中状态
        if (selectedIndex < 0 && amountValue == -1) {
            ToastUtil.showRes(R.string.choose_one_item_to_reward);
            return;
        }
        int minReward = 20;
        // A typed amount takes precedence over the selected cell. For example, 15 is refused with
        // the minimum hint, 50 becomes the reward, and -5 passes this check but is stopped by the
        // final one.
        if (amountValue != -1) {
            if (amountValue >= 0 && amountValue < minReward) {
                ToastUtil.showMessage(context.getResources().getString(R.string.reward_min_hint));
                return;
            } else {
                rewardAmount = amountValue;
            }
        } else {
            // The tag is a RewardItem only once bindRewards has run for this cell; otherwise
            // rewardAmount is left as it was.
            if (holder.rewardItems[selectedIndex].itemRoot.getTag() != null && holder.rewardItems[selectedIndex].itemRoot.getTag() instanceof ProtocolData.RewardItem) {
                rewardAmount = ((ProtocolData.RewardItem) holder.rewardItems[selectedIndex].itemRoot.getTag()).reward;
            }
        }
        // Final guard on the amount from either source.
        if (rewardAmount < minReward) {
            ToastUtil.showMessage(context.getResources().getString(R.string.reward_min_hint));
            return;
        }
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("RewardNum", rewardAmount);
        String url = netWriter.url(40006);

        ResponseCallback<Response_40006> listener = new ResponseCallback<Response_40006>(0) {
            @Override
            public void onPulled(@Nullable Response_40006 response) {
                if (response == null) {
                    return;
                }

                if (response.resultState == 10000) {
                    ToastUtil.showMessage(response.msg);
                    // A Response_7001 with zero counts and a zero time span is passed to the
                    // listener's success callback.
                    Response_7001 userDoInfo = new Response_7001(null);
                    userDoInfo.actionNewCount = 0;
                    userDoInfo.actionNewStatus = 0;
                    userDoInfo.nextUpdateTimeSpan = 0;
                    if (RewardDialog.this.listener != null)
                        RewardDialog.this.listener.onReadUserDoSuccess(userDoInfo);

                    // The balance is lowered locally instead of being reloaded, so a balance of
                    // 120 after a reward of 50 shows 70.
                    holder.balance -= rewardAmount;
                    showBalance(context, holder.balanceText, holder.balance);
                } else {
                    ToastUtil.showError(response.errMsg);
                }
            }

            @Override
            public void onError(int statusCode, @Nullable Throwable error) {
            }
        };

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
        builder.responseClass = Response_40006.class;
        builder.url = url;
        builder.protocolId = 40006;
        builder.callback = listener;
        builder.execute();
    }

    /**
     * Only the number is coloured. For example, a balance of 120 colours characters 0 to 3 and leaves
     * the suffix plain.
     */
    public void showBalance(Context context, TextView textView, int balance) {
        String yuebi = String.valueOf(balance);
        String bl = new StringBuilder(yuebi).append(context.getString(R.string.present_yuebi)).toString();
        SpannableString sb = new SpannableString(bl);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5));
        sb.setSpan(span, 0, yuebi.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }

    /**
     * Inflates one cell per index and separates neighbours with dividers 1 pixel wide. With
     * row1Count 3 and rewardItemCount 6, the first row holds cells 0 to 2 and the second holds
     * cells 3 to 5, each row with two dividers. Every cell uses the same weight-1 LayoutParams
     * with zero width, so the cells in a row split its width equally.
     */
    public void buildRewardRows(View root) {
        ViewGroup row = (LinearLayout) root.findViewById(R.id.id_row1);
        ViewGroup.LayoutParams itemLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        View v = null;
        for (int i = 0; i < row1Count; i++) {
            v = View.inflate(context, R.layout.detail_reward_item_layout, null);
            v.setTag(tagFor(i));
            row.addView(v, itemLp);
            if (i != row1Count - 1) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
                ViewGroup.LayoutParams lineLp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                row.addView(line, lineLp);
            }
        }
        row = (LinearLayout) root.findViewById(R.id.id_row2);
        int startIdx = row1Count;
        int endIdx = rewardItemCount;
        for (int idx = startIdx; idx < endIdx; idx++) {
            v = View.inflate(context, R.layout.detail_reward_item_layout, null);
            v.setTag(tagFor(idx));
            row.addView(v, itemLp);
            if (idx != endIdx - 1) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
                ViewGroup.LayoutParams lineLp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                row.addView(line, lineLp);
            }

        }

    }

    /**
     * Binds cells in order up to the smaller of rewardItemCount and the list size. With 4 rewards,
     * cells 0 to 3 are filled, and cells 4 and 5 keep their integer tags and blank text. An empty
     * list returns early, so no cell is highlighted.
     */
    public void bindRewards(Response_40010 rewards, RewardItemHolder... items) {
        if (rewards.rewards.size() < 1)
            return;
        for (int i = 0; i < rewardItemCount; i++) {
            if (i >= rewards.rewards.size())
                break;
            if (selectedIndex == i) {
                items[i].itemRoot.setSelected(true);
            }
            items[i].bindItem(rewards.rewards.get(i));
            // submitReward reads the reward amount back from this tag.
            items[i].itemRoot.setTag(rewards.rewards.get(i));
        }
    }

    public void bindListeners() {
        holder.chargeText.setOnClickListener(this);
        holder.root.setOnClickListener(this);
        holder.mainLayout.setOnClickListener(this);
        holder.rewardButton.setOnClickListener(this);
        for (int i = 0; i < holder.rewardItems.length; i++) {
            // Each cell gets its own listener instance; the listener works out which cell was
            // tapped by comparing views.
            holder.rewardItems[i].itemRoot.setOnClickListener(new RewardItemClickListener());
        }
    }

    public class RewardItemClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Marks only the tapped cell as selected and records its index, so only one cell is
            // selected at a time.
            for (int i = 0; i < holder.rewardItems.length; i++) {
                View view = holder.rewardItems[i].itemRoot;
                if (view == v) {
                    selectedIndex = i;
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public class RewardItemHolder {
        public TextView rewardText;
        public TextView ticketText;
        public View itemRoot;

        public void bindView(View v) {
            itemRoot = v;
            rewardText = v.findViewById(R.id.id_text);
            ticketText = v.findViewById(R.id.id_tip);
        }

        /**
         * A null item changes nothing; a reward of zero or less leaves the cell's text as it was
         * but still updates the ticket tip.
         */
        public void bindItem(ProtocolData.RewardItem item) {
            if (item == null)
                return;
            if (item.reward > 0) {
                // For a reward of 50 the text is 50, a space and a line break, then the currency
                // string. The last two characters get uniform_text_2, and everything before them,
                // including the number, gets uniform_text_new.
                String mString = new StringBuilder().append(item.reward).append(" \n").append(getContext(RewardDialog.this).getString(R.string.present_yuebi)).toString();
                SpannableString sb = new SpannableString(mString);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_2));
                ForegroundColorSpan yellow = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_new));
                sb.setSpan(fcs, mString.length() - 2, mString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(yellow, 0, mString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                rewardText.setText(sb);
            }
            // The ticket tip shows the send_num_ticket text with the count appended, and is hidden
            // when the count is zero or less.
            if (item.ticket > 0) {
                String string = getContext(RewardDialog.this).getString(R.string.send_num_ticket) + item.ticket;
                ticketText.setText(string);
                ticketText.setVisibility(View.VISIBLE);
            } else {
                ticketText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the dialog's views and the balance shown, which submitReward lowers after a successful
     * reward.
     */
    public class Holder implements ViewBinder {
        public View root;
        public View mainLayout;
        public View loading;
        public TextView chargeText;
        public UserHeadView headView;
        public View rewardButton;
        public EditText amountEdit;
        public RewardItemHolder[] rewardItems;
        public TextView balanceText;
        public int balance;

        @Override
        public void bind(View root) {
            // this.root is the R.id.root view inside the inflated layout, not the layout passed
            // in.
            this.root = root.findViewById(R.id.root);
            mainLayout = root.findViewById(R.id.ll_main);
            loading = root.findViewById(R.id.loading);
            headView = (UserHeadView) root.findViewById(R.id.id_head);
            rewardButton = root.findViewById(R.id.id_reward);
            chargeText = (TextView) root.findViewById(R.id.charge_text);
            amountEdit = (EditText) root.findViewById(R.id.id_et_reward);
            balanceText = (TextView) root.findViewById(R.id.read_reward_balance);
            // The cells are made before they are looked up by their tags.
            buildRewardRows(root);
            // The array length comes from rewardItemCount, matching the number of cells
            // buildRewardRows created.
            rewardItems = new RewardItemHolder[RewardDialog.getRewardItemCount(RewardDialog.this)];
            for (int i = 0; i < rewardItemCount; i++) {
                rewardItems[i] = new RewardItemHolder();
                rewardItems[i].bindView(root.findViewWithTag(tagFor(i)));
            }
            amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The keyboard is hidden whenever the amount field loses focus.
                    if (!hasFocus) {
                        hideKeyboard();
                    }
                }
            });
        }
    }

    /**
     * These static accessors read or set instance fields directly; getContext is what the inner
     * classes and callbacks use to reach the dialog's context.
     */
    public static int getRewardItemCount(RewardDialog instance) {
        return instance.rewardItemCount;
    }

    public static Holder getHolder(RewardDialog instance) {
        return instance.holder;
    }

    public static Context getContext(RewardDialog instance) {
        return instance.context;
    }

    public static void setSelectedIndex(RewardDialog instance, int idx) {
        instance.selectedIndex = idx;
    }

}
