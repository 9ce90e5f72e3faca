/*
 * One process-wide instance holds the application context and a listener list. parse turns a JSON
 * string into a MsgInfo, and showMessage takes it from there: it stores it, optionally posts a
 * notification, then calls every listener in the order they were added. The copy-on-write list
 * lets listeners add or remove themselves during dispatch without disturbing the loop.
 */
package com.tormelin.sdkpush;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.tormelin.R;
import com.tormelin.mainutil.mutil.NotificationUtil;
import com.tormelin.netprotocol.data.MsgInfo;
import com.tormelin.zone.personal.MessageMetaDBHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's pushed messages: reads a message from its JSON, keeps it unread among the user's
 * messages (MessageMetaDBHelper), posts it as a notification that opens the app with the message's
 * link (extra "act"), and tells the screens that listen.
 */
public final class PushManager {
    /**
     * Every posted message uses this one ID, so a new notification replaces the one before instead
     * of stacking.
     */
    public static final int NOTIFICATION_ID = 1304201;
    private static PushManager instance;

    private final Context context;
    private final CopyOnWriteArrayList<PushListener> listeners = new CopyOnWriteArrayList<>();

    private PushManager(Context context) {
        // The application context is kept so the singleton does not hold on to whichever screen
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /**
     * The message in json; null when it is not a message.
     */
    public static MsgInfo parse(String json) {
        // opt getters fill gaps instead of failing: {"msg":"hi"} yields msgid 0, act "" and
        // badgeCount 0. Only text that is not a JSON object reaches the catch and returns null.
        try {
            JSONObject o = new JSONObject(json);
            MsgInfo info = new MsgInfo();
            info.msgid = o.optLong("msgid");
            info.type = o.optInt("type");
            info.uid = o.optLong("uid");
            info.nick = o.optString("nick");
            info.head = o.optString("head");
            info.touid = o.optLong("touid");
            info.msg = o.optString("msg");
            info.newMsg = o.optString("newMsg");
            info.act = o.optString("act");
            info.badge = o.optString("badge");
            info.badgeCount = o.optInt("badgeCount");
            info.isvip = o.optInt("isvip");
            info.source = o.optInt("source");
            info.ts = o.optString("ts");
            info.ts2 = o.optLong("ts2");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public void addListener(PushListener listener) {
        // A listener already present is not added again, so it hears each message once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps the message; with notify, posts it under title (the app's name when empty); then tells
     * every listener. A null message is dropped.
     */
    public void showMessage(MsgInfo info, boolean notify, String title) {
        if (info == null) {
            return;
        }
        MessageMetaDBHelper.saveMessage(info);
        if (notify) {
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // With no launch activity for the package, a bare package-scoped intent is used so the
            // notification still has a target.
            if (open == null) {
                open = new Intent().setPackage(context.getPackageName());
            }
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            open.putExtra("act", info.act);
            // The request code is the message ID cast to int, so different messages get separate
            // pending intents. Large IDs wrap: 4294967297 becomes 1. With the same code,
            // FLAG_UPDATE_CURRENT replaces the older "act" extra.
            PendingIntent pi = PendingIntent.getActivity(context, (int) info.msgid, open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationUtil.createBuilder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                    .setContentText(info.msg)
                    .setNumber(info.badgeCount)
                    .setAutoCancel(true)
                    .setContentIntent(pi);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
        // Listeners are told after the message is saved, whether or not a notification was posted;
        // notify is passed on as their notified flag.
        for (PushListener listener : listeners) {
            listener.onNewMessageReceive(info, notify);
        }
    }
}
