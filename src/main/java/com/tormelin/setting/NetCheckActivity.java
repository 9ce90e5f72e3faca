/*
 * Checks the network in two parts and shows both results in one text view. The device part is read
 * at once from ConnectivityManager's active network. The server part runs on an IO coroutine: it
 * requests CommonConfig.apiUrlHead with 5 second connect and read timeouts and times the answer.
 * Both lines are then posted back to the UI thread.
 */
package com.tormelin.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.CommonConfig;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.frame.kotlin.KotlinUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The network check: whether the device is online, and whether the app's back end answers and how
 * fast.
 */
public class NetCheckActivity extends BaseActivity {
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s8_net_check);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.s8_setting_net_check));
        navigationBar.setUpLeftListener(v -> finish());
        resultView = findViewById(R.id.net_check_result);
        resultView.setText(R.string.s8_net_checking);
        check();
    }

    private void check() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a null active network are both reported as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        final String network = getString(info != null && info.isConnected() ? R.string.s8_net_online : R.string.s8_net_offline);
        // The address is read on the main thread before the task starts, so the task uses the
        // value as it was when the check began.
        final String address = CommonConfig.apiUrlHead;
        KotlinUtils.INSTANCE.launchIo(this, new Runnable() {
            @Override
            public void run() {
                // elapsedRealtime is monotonic milliseconds, so a change of the wall clock does
                // not affect the timing. The time covers connecting and waiting for the status
                // line.
                long start = SystemClock.elapsedRealtime();
                int status;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Any HTTP status counts as reachable, error codes included. getResponseCode
                    // gives -1 for an answer that is not valid HTTP, which is the same value the
                    // catch uses for a failure.
                    status = connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    status = -1;
                }
                // Example: a 404 that arrives after 230 ms still shows the success text with 230.
                final String server = status > 0
                        ? getString(R.string.s8_net_server_ok, SystemClock.elapsedRealtime() - start)
                        : getString(R.string.s8_net_server_failed);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultView.setText(network + "\n" + server);
                    }
                });
            }
        });
    }
}
