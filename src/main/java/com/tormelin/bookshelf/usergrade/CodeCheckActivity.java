/*
 * Lets the user type a redemption code, prefilled from the launching intent's "code" extra, and
 * submits it to the server as protocol 40032. A submit click, allowed at most once per 1000 ms,
 * calls submitCode. The reply goes from its callback through forwardResponse to
 * handleCodeResponse. That handler applies the result by response type: it adds coins or gift
 * coins to the session user, pushes a book to the shelf, or downloads a book and adds it to the
 * shelf when the download finishes. Any RESULT_OK reply then closes the screen.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_40032;
import com.tormelin.netprotocol.response.Response_40032_Book;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import account.UserInfo;
import account.UserSession;

import display.DimenUtils;

import java.lang.ref.WeakReference;

import ui.ViewUtil;
import com.tormelin.netprotocol.netreader.NetReader;

public class CodeCheckActivity extends BaseActivity implements View.OnClickListener {

    public TextView submitView;
    public EditText codeInput;
    /**
     * Holds the intent's prefill at first and is overwritten with the typed text on each submit.
     * It is never null after onCreate.
     */
    public String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_check_activity);

        // A missing extra becomes "", and any exception while reading the intent also falls back
        // to "".
        try {
            code = getIntent().getStringExtra("code");
            code = code == null ? "" : code;
        } catch (Exception e) {
            e.printStackTrace();
            code = "";
        }

        initView();
    }

    private void initView() {
        submitView = findViewById(R.id.submit_dui);
        submitView.setOnClickListener(this);
        codeInput = findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(code)) {
            codeInput.setText(code);
        } else {
            codeInput.setText("");
        }
    }

    /**
     * Empty input shows a toast and sends nothing. The code is sent as the sn parameter, and the
     * request URL for 40032 is built from the same writer. onPulled does nothing once the weakly
     * held activity has been collected. onError hides the waiting indicator and toasts a network
     * error.
     */
    public final void submitCode() {
        String sw = codeInput.getText().toString();
        code = sw;
        if (codeInput == null || TextUtils.isEmpty(sw)) {
            ToastUtil.show(getResources().getString(R.string.code_check_none));
            return;
        }
        showWaiting(false, 1);
        NetWriter netWriter = new NetWriter();
        netWriter.append("sn", code);
        String url = netWriter.url(40032);

        WeakReference<CodeCheckActivity> activityRef = new WeakReference<>(this);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = Response_40032.class;
        builder.forceRequest = true;
        builder.protocolId = 40032;
        builder.url = url;
        builder.callback = new ResponseCallback<Response_40032>(0) {
            @Override
            public void onPulled(@Nullable Response_40032 response) {
                CodeCheckActivity activity = activityRef.get();
                if (null == activity) {
                    return;
                }

                forwardResponse(activity, response);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                BaseActivity activity = activityRef.get();
                if (null == activity) {
                    return;
                }
                activity.hideWaiting();
                ToastUtil.show(CodeCheckActivity.this.getResources().getString(R.string.network_request_error));
            }
        };
        builder.request();
    }

    /**
     * A null response toasts a network error. Otherwise errMsg is toasted, and on RESULT_OK the
     * type picks the effect. Type 0 adds newCoin to coins and type 1 adds it to gift coins; each
     * saves the session user and sets result code 4081. Type 3 pushes the returned book to the
     * shelf. Types 2 and 5 start a download of downloadUrl. Any other type shows msg if it is
     * present. The waiting indicator is hidden on every path.
     */
    public final void handleCodeResponse(Response_40032 response) {
        if (response != null) {
            ToastUtil.show(response.errMsg);
            if (response.resultState == NetReader.RESULT_OK)    // 验证通过
            {
                int type = response.type;
                if (type != 2 && type != 5) {
                    if (type == 0) {
                        ToastUtil.show(response.msg, 0, 0);
                        UserInfo userInfo = UserSession.current;
                        if (userInfo != null) {
                            userInfo.setCoin(userInfo.getCoin() + response.newCoin);
                            UserSession.save(userInfo);
                        }
                        setResult(4081);
                    } else if (type == 1) {
                        ToastUtil.show(response.msg, 0, 0);
                        UserInfo userInfo = UserSession.current;
                        if (userInfo != null) {
                            userInfo.setGiftCoin(userInfo.getGiftCoin() + response.newCoin);
                            UserSession.save(userInfo);
                        }
                        setResult(4081);
                    } else if (type == 3) {
                        executeNdAction(PushToShelfNdAction.buildPushUrl(String.valueOf(response.bookInfo.bookId)));
                    } else if (!TextUtils.isEmpty(response.msg)) {
                        ToastUtil.show(response.msg, 0, 0);
                    }
                } else {
                    ToastUtil.show(response.msg, 0, 0);
                    Response_40032_Book book = response.bookInfo;

                    // Adds the downloaded file's path to the bookshelf after the base completion
                    // handling has run.
                    DownloadData downloadBook = new DownloadData() {
                        @Override
                        public void onDownloadFinished() {
                            // 增加书籍
                            super.onDownloadFinished();
                            BookShelfUtils.addBook(getPath());
                        }
                    };
                    downloadBook.url = response.downloadUrl;

                    downloadBook.name = book.bookName;
                    downloadBook.type = 9;
                    downloadBook.bookId = book.bookId + "";

                    ActionDispatcher.download(this, downloadBook);
                }
                // Reached for every RESULT_OK type. A non-OK reply keeps the screen open so the
                // code can be edited.
                finish();
            }
        } else {
            ToastUtil.show(getResources().getString(R.string.network_request_error));
        }
        hideWaiting();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back hides the keyboard and closes the screen. Submit is ignored if the same view was
        // clicked within the last 1000 ms. Every path ends with the click tracking call.
        int vid = v.getId();
        if (vid == R.id.common_back) {
            DimenUtils.hideSoftInput(this);
            finish();
        } else if (vid == R.id.submit_dui) {
            if (!DimenUtils.checkClickInterval(v.getId(), 1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ViewUtil.hideKeyboard(this);
            submitCode();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Static, so the network callback must pass in the activity it got from the weak reference
     * rather than relying on an enclosing instance.
     */
    public static void forwardResponse(CodeCheckActivity activity, Response_40032 response) {
        activity.handleCodeResponse(response);
    }
}
