package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataRequester;
import com.tormelin.download.DownloadData;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import account.UserSession;
import callback.ActionCallback;
import epub.EpubOpener;
import reader.EpubFiles;
import logging.ErrorLogger;
import resource.NdActionExecutor;

/**
 * Runs the app's own links from a screen, by what they do.
 */
public final class ActionDispatcher {
    public static final int REQUEST_SIGN_IN = 1100;

    private final Activity activity;

    private ActionDispatcher(Activity activity) {
        this.activity = activity;
    }

    public static ActionDispatcher with(Activity activity) {
        return new ActionDispatcher(activity);
    }

    public static ActionDispatcher from(Activity activity) {
        return with(activity);
    }

    /** Whether a request may start from the activity: it is there and not closing. */
    public static boolean canRequest(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when an account is signed in; otherwise the sign-in page opens from activity and the
     * action waits for another try.
     */
    public static boolean checkLogin(Activity activity) {
        if (UserSession.isLoggedIn()) {
            return true;
        }
        if (activity != null && !activity.isFinishing()) {
            SwitchAccountActivity.start(activity, REQUEST_SIGN_IN);
        }
        return false;
    }

    /**
     * Sends the auto-buy user action ("readuserdo" of type AUTO_PAY) to url, with query (the
     * book's part: its id, zone and the switch) after it; the answer goes to listener.
     */
    public static void dispatchAction(Activity activity, String url, String query, ActionCallback callback,
                                      ReaduserdoNdAction.ActionListener listener) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        NdActionHandler.ActionParams params = new NdActionHandler.ActionParams(NdActionHandler.ACTION_READ_USER_DO, url, null);
        params.putParam(NdActionHandler.ActionParams.KEY_READ_USER_DO_URL, url);
        params.putParam(NdActionHandler.ActionParams.KEY_READ_USER_DO_TYPE,
                String.valueOf(NdDataConst.FrameUserDoType.AUTO_PAY.value));
        if (!TextUtils.isEmpty(query)) {
            // The action puts this right after the address, so it carries its own separator.
            params.putParam(NdActionHandler.ActionParams.KEY_AUTO_ACTION_URL, "&" + query);
        }
        ReaduserdoNdAction action = new ReaduserdoNdAction();
        action.setActivity(activity);
        action.setListener(listener);
        action.dispatchActionWithView(null, params, callback);
    }

    /**
     * Fetches data's file in the background into its place (an epub into its book's folder), then
     * opens it as its flags ask: to read, or its contents.
     */
    public static void startDownload(Activity activity, final DownloadData data) {
        if (activity == null || data == null || TextUtils.isEmpty(data.url)) {
            return;
        }
        final File target = EpubFiles.getEpubFile(activity, data.bookId, data.name);
        if (target == null) {
            return;
        }
        if ((data.flags & DownloadData.FLAG_NOTIFY) != 0) {
            ToastUtil.showRes(R.string.w5_g10_download_started);
        }
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean fetched = fetch(DataRequester.normalizeUrl(data.url), target);
                data.path = target.getAbsolutePath();
                data.setFinished(fetched);
                ApplicationInit.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity current = activityRef.get();
                        if (fetched) {
                            data.onDownloadFinished();
                        }
                        if (!fetched) {
                            ToastUtil.showRes(R.string.w5_g10_download_failed);
                        } else if (current != null && !current.isFinishing()) {
                            if ((data.flags & DownloadData.FLAG_OPEN_READ) != 0) {
                                EpubOpener.with(current).open(target, data.url);
                            } else if ((data.flags & DownloadData.FLAG_OPEN_CHAPTERS) != 0) {
                                EpubFiles.openEpubChapters(current, data.bookId, target.getAbsolutePath());
                            }
                        }
                    }
                });
            }
        });
    }

    /** As startDownload. */
    public static void download(Activity activity, DownloadData data) {
        startDownload(activity, data);
    }

    /** Copies the answer of url into target, whole or not at all. */
    public static boolean fetch(String url, File target) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return part.renameTo(target);
        } catch (IOException | RuntimeException e) {
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens the coin shop, where a user action that the balance fell short for leads.
     */
    public void execute() {
        openRecharge();
    }

    /** Opens the coin shop, to buy the coins a purchase lacks. */
    public void startCharge() {
        openRecharge();
    }

    /**
     * Runs the link from the screen (in webView's page, if one is given), handing it extras;
     * false when it names no action that took it.
     */
    public boolean dispatch(WebView webView, String url, ActionCallback callback, Bundle extras) {
        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(url);
        if (activity == null || activity.isFinishing() || params == null
                || NdActionHandler.getActionClassName(params.getAction()) == null) {
            return false;
        }
        params.setExtras(extras);
        try {
            int result = NdActionHandler.createHandler(activity, params.getAction()).dispatchActionWithView(webView, params, callback);
            return result != NdActionHandler.RESULT_UNHANDLED && result != NdActionHandler.RESULT_NO_ACTION;
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /** Runs the link from the screen. */
    public void execute(String link) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(link)) {
            return;
        }
        NdActionExecutor.open(activity, link, null);
    }

    /**
     * Opens the coin shop (the recharge link).
     */
    public void openRecharge() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NdActionExecutor.open(activity, NdActionHandler.ActionUrlBuilder.format(NdActionHandler.ACTION_RECHARGE, ""), null);
    }
}
