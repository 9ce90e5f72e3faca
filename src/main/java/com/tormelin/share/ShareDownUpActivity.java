package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.frame.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * The share sheet that slides up over a screen. The screen stages what to share (an image, a
 * title, a text, a link) and starts it; it hands the content to the targets of the system's share
 * sheet and reports the end to the screen's ShareParams or ShareCallback. The report is dropped
 * when the screen that asked is destroyed first.
 */
public class ShareDownUpActivity extends BaseActivity {
    public static final int TYPE_SYSTEM = 0;
    public static final String EXTRA_TARGET = "share_target";
    private static final int REQUEST_SHARE = 1;
    /** Set by a web page's share (webshare): reload that page once the share has ended. */
    public static boolean needRefresh;
    /** The kind of the last web page's share, as its report names it (webshare's type, "1" by default). */
    public static String shareType = "1";

    private static String shareImage;
    private static String shareTitle;
    private static String shareText;
    private static String shareLink;
    private static String shareBookId;
    private static WeakReference<Activity> owner = new WeakReference<>(null);
    private static ShareParams shareParams;
    private static ShareCallback shareCallback;

    private static synchronized void stage(String image, String title, String text, String link) {
        shareImage = image;
        shareTitle = title;
        shareText = text;
        shareLink = link;
        shareBookId = null;
    }

    public static void setShareData(String image, String title, String contentTitle, String link) {
        stage(image, title, contentTitle, link);
    }

    public static void setShareContent(String image, String content, String title, String link) {
        stage(image, title, content, link);
    }

    public static void setShareInfo(String icon, String intro, String title, String link) {
        stage(icon, title, intro, link);
    }

    /**
     * Shares a book: its name, introduction and cover; link may be empty.
     */
    public static void startShare(Activity activity, String bookId, String bookName, String introduce,
                                  String imageUrl, String link) {
        synchronized (ShareDownUpActivity.class) {
            stage(imageUrl, bookName, introduce, link);
            shareBookId = bookId;
        }
        open(activity, null, null, null);
    }

    public static void startShare(Activity activity, ShareCallback callback) {
        open(activity, null, null, callback);
    }

    public static void show(Activity activity, ShareParams params) {
        open(activity, null, params, null);
    }

    public static void share(Activity activity, String target, ShareParams params) {
        open(activity, target, params, null);
    }

    /**
     * Shares a link.
     */
    public static void start(Activity activity, String url, ShareParams params) {
        stage(null, null, null, url);
        open(activity, null, params, null);
    }

    /**
     * Gives the share that the screen started the report it waits for.
     */
    public static synchronized void setShareCallback(Activity activity, ShareParams params) {
        if (owner.get() == activity) {
            shareParams = params;
        }
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        if (owner.get() == activity) {
            owner = new WeakReference<>(null);
            shareParams = null;
            shareCallback = null;
        }
    }

    private static void open(Activity activity, String target, ShareParams params, ShareCallback callback) {
        if (activity == null) {
            return;
        }
        synchronized (ShareDownUpActivity.class) {
            owner = new WeakReference<>(activity);
            shareParams = params;
            shareCallback = callback;
        }
        Intent intent = new Intent(activity, ShareDownUpActivity.class);
        if (target != null) {
            intent.putExtra(EXTRA_TARGET, target);
        }
        activity.startActivity(intent);
    }

    /**
     * The text that goes out: the title, the text and the link, each on its own line when given.
     */
    public static synchronized String buildShareText() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{shareTitle, shareText, shareLink}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static synchronized String getShareImage() {
        return shareImage;
    }

    public static synchronized String getShareBookId() {
        return shareBookId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String text = buildShareText();
        if (TextUtils.isEmpty(text)) {
            report(false, new IllegalStateException("nothing to share"));
            finish();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        synchronized (ShareDownUpActivity.class) {
            if (!TextUtils.isEmpty(shareTitle)) {
                send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            }
        }
        String target = getIntent().getStringExtra(EXTRA_TARGET);
        if (!TextUtils.isEmpty(target)) {
            send.setPackage(target);
        }
        ShareCallback callback = currentCallback();
        if (callback != null) {
            callback.onStart(TYPE_SYSTEM);
        }
        try {
            startActivityForResult(TextUtils.isEmpty(target) ? Intent.createChooser(send, null) : send, REQUEST_SHARE);
        } catch (Exception e) {
            report(false, e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            // The share sheet does not tell whether the target sent it: coming back ends the share.
            report(true, null);
            finish();
        }
    }

    private static synchronized ShareCallback currentCallback() {
        return shareCallback;
    }

    private static void report(boolean success, Throwable error) {
        ShareParams params;
        ShareCallback callback;
        synchronized (ShareDownUpActivity.class) {
            params = owner.get() == null ? null : shareParams;
            callback = owner.get() == null ? null : shareCallback;
            shareParams = null;
            shareCallback = null;
        }
        if (callback != null) {
            if (success) {
                callback.onResult(TYPE_SYSTEM);
            } else {
                callback.onError(TYPE_SYSTEM, error);
            }
        }
        if (params != null) {
            if (success) {
                params.onSuccess();
            }
            params.onComplete();
        }
    }
}
