package com.tormelin.bookread.text;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_500431;

import java.lang.ref.WeakReference;

/**
 * Asks the back end for a book's reading tasks and offers (protocol 500431) when the reader opens
 * the book, and hands the answer to the reader. While disabled or paused, answers are held back;
 * a cancelled request's answer is dropped.
 */
public class AdPlayer {
    public static final int PROTOCOL_READ_TASKS = 500431;

    public interface ResponseListener {
        void onResponse(Response_500431 data);
    }

    private final WeakReference<Activity> activityRef;
    @Nullable
    private ResponseListener responseListener;
    private boolean enabled = true;
    private boolean paused;
    /** Counts the requests; an answer whose number is not the latest is dropped. */
    private int requestSerial;
    @Nullable
    private Response_500431 heldResponse;
    private String pageName = "";

    public AdPlayer(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setResponseListener(@Nullable ResponseListener listener) {
        responseListener = listener;
    }

    /** The page the book was opened from, for the reader's reports. */
    public String getPageName() {
        return pageName;
    }

    /** A book was opened: its tasks are asked for. */
    public void bindBook(String bookId, String pageName) {
        this.pageName = pageName == null ? "" : pageName;
        heldResponse = null;
        final int serial = ++requestSerial;
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        HttpHelper.Builder<Response_500431> builder = new HttpHelper().newBuilder();
        builder.analysisClass = Response_500431.class;
        builder.setNetWriter(writer);
        builder.retryTimes = PROTOCOL_READ_TASKS;
        builder.callback = new ResponseCallback<Response_500431>() {
            @Override
            public void onPulled(@Nullable Response_500431 response) {
                if (serial != requestSerial || response == null || response.resultState != 10000) {
                    return;
                }
                deliver(response);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
            }
        };
        builder.execute();
    }

    private void deliver(Response_500431 response) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!enabled || paused) {
            heldResponse = response;
            return;
        }
        heldResponse = null;
        ResponseListener listener = responseListener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        flushHeld();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        flushHeld();
    }

    private void flushHeld() {
        Response_500431 held = heldResponse;
        if (held != null && enabled && !paused) {
            deliver(held);
        }
    }

    /** Drops the answer still on its way; with release, the listener too. */
    public void cancel(boolean release) {
        requestSerial++;
        heldResponse = null;
        if (release) {
            responseListener = null;
        }
    }
}
