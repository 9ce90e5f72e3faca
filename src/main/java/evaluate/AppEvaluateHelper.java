package evaluate;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.score.AppScorePopupWindow;

import app.startup.ActivityMonitor;

/**
 * The prompt asking the user to rate the app, on the screen in front: the back end says whether
 * to ask (100080, chosen: no record once the account has rated) and with which tags; the rating
 * pop-up (AppScorePopupWindow) asks and sends the rating.
 */
public final class AppEvaluateHelper {
    /** Where the prompt is asked from, as the back end's answer names it again. */
    private static final String SOURCE = "shelf";

    private AppEvaluateHelper() {
    }

    public static void show() {
        NetWriter netWriter = new NetWriter();
        netWriter.append("source", SOURCE);
        new DataRequester(Looper.getMainLooper()).pull(Protocol.ACT, 100080, netWriter.url(100080),
                ProtocolData.AppEvaluate_Response.class, null, null, new DataCallback<ProtocolData.AppEvaluate_Response>() {
                    @Override
                    public void onPulled(int protocolCode, ProtocolData.AppEvaluate_Response response, ResponseInfo info) {
                        Activity activity = ActivityMonitor.getResumedActivity();
                        // Without the prompt's record (source unread) there is nothing to ask.
                        if (response == null || response.resultState != 10000 || response.source == null
                                || !(activity instanceof FragmentActivity) || activity.isFinishing()) {
                            return;
                        }
                        AppScorePopupWindow window = new AppScorePopupWindow();
                        window.setEvaluateData(response, true);
                        window.show(((FragmentActivity) activity).getSupportFragmentManager(), "app_score");
                    }

                    @Override
                    public void onError(int protocolCode, int errorCode, ResponseInfo info) {
                    }
                }, true);
    }
}
