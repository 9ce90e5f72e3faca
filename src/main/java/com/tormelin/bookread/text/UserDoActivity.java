package com.tormelin.bookread.text;

import android.app.Activity;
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
import com.tormelin.common.UrlBuilder;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.netprotocol.response.Response_7001;

/**
 * The page of a user action that a "readuserdo" link opens (urging an update, giving a monthly
 * ticket, a reward comment, a comment): it says what the action is, takes the text where the
 * action has one, and on send asks the address the link gave (extra "ndAction_url") as protocol
 * 7001, the text posted as "content". The answer goes back to the opener under the page's
 * callback key as "action_data", its message is shown, and the page closes.
 */
public abstract class UserDoActivity extends BaseActivity {
    public static final String EXTRA_URL = "ndAction_url";

    private EditText input;
    private View sendButton;

    /** The key the opener registered its callback under (CallbackRegistry). */
    protected abstract String getCallbackKey();

    protected abstract int getTitleRes();

    /** Whether the action takes a text from the user. */
    protected boolean hasInput() {
        return false;
    }

    /** A line shown above the input (the quoted text, the user replied to), or null. */
    @Nullable
    protected CharSequence getSubtitle() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g7_user_do);
        ((TextView) findViewById(R.id.user_do_title)).setText(getTitleRes());
        TextView subtitle = findViewById(R.id.user_do_subtitle);
        CharSequence text = getSubtitle();
        subtitle.setText(text);
        subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        input = findViewById(R.id.user_do_input);
        input.setVisibility(hasInput() ? View.VISIBLE : View.GONE);
        sendButton = findViewById(R.id.user_do_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.user_do_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void send() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String content = input.getText().toString().trim();
        if (hasInput() && content.isEmpty()) {
            ToastUtil.showRes(R.string.w5_g7_user_do_empty);
            return;
        }
        sendButton.setEnabled(false);
        HttpHelper.Builder<Response_7001> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_7001.class;
        builder.protocolId = 7001;
        builder.url = UrlBuilder.build(url);
        builder.requestFlag = true;
        if (hasInput()) {
            builder.body = DataHelper.encode(new DataHelper.UploadEntity("content", content));
        }
        builder.callback = new ResponseCallback<Response_7001>(0) {
            @Override
            public void onPulled(@Nullable Response_7001 value) {
                onAnswer(value);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                if (!isFinishing()) {
                    sendButton.setEnabled(true);
                    ToastUtil.showRes(R.string.w5_g7_user_do_failed);
                }
            }
        };
        builder.execute();
    }

    private void onAnswer(Response_7001 value) {
        if (value == null || value.resultState != 10000) {
            sendButton.setEnabled(true);
            ToastUtil.showText(value == null ? getString(R.string.w5_g7_user_do_failed) : value.errMsg);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("action_data", value);
        CallbackRegistry.getInstance().post(getCallbackKey(), bundle);
        ToastUtil.showText(value.message);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
