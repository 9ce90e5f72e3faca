/*
 * Lets the user pick a coin amount for a book and send it to the back end. start() opens the page
 * for a result, and does so only when it has an activity and a book id. onCreate fills a shared
 * action layout with the reward title, the minimum hint and a number field, then wires send to
 * submitReward and cancel to finish. submitReward checks the amount, locks the send button and
 * fires the request; the callback unlocks the button on any failure, and on success hands the
 * answer on and closes the page.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_40006;

/**
 * Rewards a book with coins: the user types an amount (at least MIN_REWARD), which goes to the
 * back end as protocol 40006 (BookId, RewardNum); its answer goes back to the opener under
 * "reward_callback" as "action_data", its message is shown, and the page closes.
 */
public class DeatilRewardActivity extends BaseActivity {
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_PAGE_SOURCE = "pageSource";
    /**
     * This one value is both the number shown in the hint and the lowest amount submitReward
     * accepts: 19 is refused with the hint, 20 is sent.
     */
    public static final int MIN_REWARD = 20;

    private EditText amountEdit;
    private View sendButton;

    public static void start(Activity activity, String bookId, String pageSource, int requestCode) {
        // Without an activity or a book id the call returns quietly, because the request could not
        // name the book it rewards.
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(activity, DeatilRewardActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_PAGE_SOURCE, pageSource);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g7_user_do);
        ((TextView) findViewById(R.id.user_do_title)).setText(R.string.w5_g7_reward_title);
        TextView hint = findViewById(R.id.user_do_subtitle);
        hint.setText(getString(R.string.w5_g7_reward_min, MIN_REWARD));
        amountEdit = findViewById(R.id.user_do_input);
        // A number-only keyboard still allows an empty field, so submitReward must handle text
        // that does not parse.
        amountEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        amountEdit.setMinLines(1);
        sendButton = findViewById(R.id.user_do_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReward();
            }
        });
        findViewById(R.id.user_do_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitReward() {
        int amount;
        try {
            amount = Integer.parseInt(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount < MIN_REWARD) {
            ToastUtil.showText(getString(R.string.w5_g7_reward_min, MIN_REWARD));
            return;
        }
        // The button stays disabled while the request runs, so a second tap cannot send a second
        // reward; each failure path enables it again.
        sendButton.setEnabled(false);
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", getIntent().getStringExtra(KEY_BOOK_ID));
        netWriter.append("RewardNum", amount);
        HttpHelper.Builder<Response_40006> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_40006.class;
        builder.url = netWriter.url(40006);
        builder.protocolId = 40006;
        builder.callback = new ResponseCallback<Response_40006>(0) {
            @Override
            public void onPulled(@Nullable Response_40006 response) {
                // Only result state 10000 counts as success; any other state shows the server's
                // errMsg, and a null answer shows the generic failure text.
                if (response == null || response.resultState != 10000) {
                    sendButton.setEnabled(true);
                    ToastUtil.showText(response == null ? getString(R.string.w5_g7_user_do_failed) : response.errMsg);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("action_data", response);
                // Posting before finish() lets whatever listens under "reward_callback" get the
                // response while this page still exists.
                CallbackRegistry.getInstance().post("reward_callback", bundle);
                ToastUtil.showText(response.msg);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable error) {
                // If the page is already closing, the error changes nothing on screen.
                if (!isFinishing()) {
                    sendButton.setEnabled(true);
                    ToastUtil.showRes(R.string.w5_g7_user_do_failed);
                }
            }
        };
        builder.execute();
    }
}
