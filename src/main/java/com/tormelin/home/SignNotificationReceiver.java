/*
 * Posts a sign-in reminder when its broadcast carries a non-zero push_sign_notification_flag and
 * the current user exists, has sign tips enabled, allows notifications and still needs the tip.
 * Fetching the config and loading images run on an ExecutorHolder thread; the notification is then
 * posted from ApplicationInit.handler, which also records the last sign time. The fetched
 * Response_1304 can switch the push off or supply texts, colours, images and a link; without it, a
 * default template-2 reminder is built. buildNotification chooses between the large-icon style and
 * the custom-layout style by template.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import tools.DimenUtils;

import text.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.DataCacheUtil;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.guide.Guide2Activity;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.mainutil.TimeFormatUtil;
import com.tormelin.mainutil.mutil.NotificationUtil;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_1304;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.util.Calendar;

import ui.ActivityUtils;

import prefs.PreferenceManager;

import account.UserInfo;
import account.UserSession;

import analytics.ErrorLogger;

import debug.ExceptionLog;

import resource.ResourceUtils2;

public class SignNotificationReceiver extends BroadcastReceiver {

    /**
     * Returns null for null info, which onReceive treats as nothing to post. Template 2 gets the
     * standard large-icon style; any other value gets the custom RemoteViews layout.
     */
    public Notification buildNotification(Context context, PendingIntent intent, ProtocolData.SignPushInfo info) {
        if (info == null)
            return null;

        NotificationCompat.Builder builder = NotificationUtil.createBuilder(context);
        builder.setSmallIcon(R.drawable.icon)
                .setContentIntent(intent)
                .setTicker(info.title);

        return info.template == 2 ? buildLargeIconNotification(context, builder, info) : buildCustomNotification(context, builder, info);
    }

    public Notification buildLargeIconNotification(Context context, NotificationCompat.Builder builder, ProtocolData.SignPushInfo info) {
        builder.setContentText(info.subTitle);
        builder.setContentTitle(info.title);

        // Loads the image synchronously at 36dp by 36dp; onReceive calls this from its executor
        // thread. An empty URL or a failed load falls back to the bundled right-side icon.
        Bitmap drawable = StringUtils.isEmpty(info.rightImg) ? null : DrawablePulloverFactory.createDrawablePullover().pullDrawabeSync(context,
                info.rightImg,
                DimenUtils.dpToPx(36.0f),
                ActivityUtils.dpToPx(ApplicationInit.applicationContext, 36.0f));
        if (drawable == null) {
            drawable = ((BitmapDrawable) ResourceUtils2.getDrawable(R.drawable.icon_sign_nofication_right)).getBitmap();
        }

        if (drawable != null) {
            builder.setLargeIcon(drawable);
        }
        return builder.build();
    }

    public Notification buildCustomNotification(Context context, NotificationCompat.Builder builder, ProtocolData.SignPushInfo info) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_sign_small);

        view.setTextViewText(R.id.content, info.title);
        // Each colour falls back if parsing throws on a null or malformed string: the title falls
        // back to opaque #141414 and the subtitle to #555555. The title colour also applies to the
        // app name and time views.
        int color = 0;
        try {
            color = Color.parseColor(info.titleColor);
        } catch (Throwable ignored) {
            color = Color.parseColor("#FF141414");
        }

        view.setTextColor(R.id.content, color);
        view.setTextColor(R.id.app_name, color);
        view.setTextColor(R.id.time, color);

        view.setTextViewText(R.id.sub_content, info.subTitle);

        try {
            color = Color.parseColor(info.subTitleColor);
        } catch (Throwable ignored) {
            color = Color.parseColor("#FF555555");
        }
        view.setTextColor(R.id.sub_content, color);

        // Both images load synchronously. An empty URL or a failed load leaves the layout's own
        // image in place.
        Bitmap drawable = StringUtils.isEmpty(info.rightImg) ? null : DrawablePulloverFactory.createDrawablePullover().pullDrawabeSync(context, info.rightImg);
        if (drawable != null) {
            view.setImageViewBitmap(R.id.right_img_view, drawable);
        }

        drawable = StringUtils.isEmpty(info.backgroundImg) ? null : DrawablePulloverFactory.createDrawablePullover().pullDrawabeSync(context, info.backgroundImg);
        if (drawable != null) {
            view.setImageViewBitmap(R.id.background, drawable);
        }

        // The time view shows the moment the notification is built, passed through
        // DimenUtils.convertTime and then TimeFormatUtil.
        view.setTextViewText(R.id.time, TimeFormatUtil.format(DimenUtils.convertTime(Calendar.getInstance().getTime()), false));

        // Only the collapsed view is custom; no expanded view is set.
        builder.setCustomContentView(view);
        return builder.build();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These checks run on the receiver thread before any work is queued, and each one returns
        // silently: a missing flag, no user, tips turned off, notifications not allowed, and
        // finally needSignInTip being false for the user id.
        final int flag = intent.getIntExtra("push_sign_notification_flag", 0);
        if (flag == 0)
            return;

        final UserInfo userInfo = UserSession.current;
        if (userInfo == null)
            return;

        if (userInfo.signTipDisabled)
            return;

        if (!DimenUtils.isNotificationAllowed())
            return;

        if (!NdDataHelper.needSignInTip(userInfo.getUserId())) {
            return;
        }

        // onReceive returns before this task finishes; the fetch and the synchronous image loads
        // happen here, off the thread that called onReceive.
        ExecutorHolder.get().execute(new Runnable() {
            @Override
            public void run() {
                Notification notification = null;
                try {
                    // Reads the 1304 response and allows the cached copy at the path that
                    // DataCacheUtil gives for it.
                    HttpCacheHelper.Builder builder = new HttpCacheHelper.Builder<>(0).responseClass(Response_1304.class);
                    builder.cacheFile = DataCacheUtil.getNdDataPath(1304, null, null, Response_1304.class);
                    builder.useCache = true;
                    Response_1304 response_1304 = (Response_1304) builder.fetch();

                    // Only an explicit switch-off stops the reminder here; a null response still
                    // leads to the default reminder.
                    if (response_1304 != null && !response_1304.signPushIsOpen) {
                        return;
                    } else {
                        ProtocolData.SignPushInfo signPushInfo = (response_1304 == null) ? null : response_1304.signPushInfo;
                        // 没有下发配置时使用默认样式
                        if (signPushInfo == null) {
                            // Template 2 selects the large-icon style, so this default needs no
                            // colours or background image.
                            signPushInfo = ProtocolData.getInstance().new SignPushInfo();
                            signPushInfo.id = 0;
                            signPushInfo.template = 2;
                            signPushInfo.title = ResourceUtils2.getString(R.string.local_checkin_title);
                            signPushInfo.subTitle = ResourceUtils2.getString(R.string.local_checkin_subtitle);
                        }

                        // A missing link becomes the stored default action with a sensorsdata
                        // parameter added, holding {"push_type":99,"push_id":0}. The pooled
                        // JSONObject goes back to the pool right after it is serialised, so
                        // nothing may touch it afterwards.
                        if (StringUtils.isEmpty(signPushInfo.link)) {
                            String link = PreferenceManager.getDefault().getString("LOCAL_PUSH_DEFAULT_ACTION", "");
                            JSONObject param = ObjectPoolCenter.getInstance(JSONObject.class).create();
                            param.put("push_type", 99);
                            param.put("push_id", 0);
                            link = NdActionHandler.appendParam(link, "sensorsdata", param.toJSONString());
                            ObjectPoolCenter.getInstance(JSONObject.class).release(param);

                            signPushInfo.link = link;
                        }

                        Intent intent = new Intent(context, Guide2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("act", signPushInfo.link);
                        intent.putExtra("push_title", signPushInfo.title);
                        intent.putExtra("push_text", signPushInfo.subTitle);
                        // Matching ignores extras: FLAG_UPDATE_CURRENT puts this reminder's link
                        // and title into a pending intent with request code 0 that still exists.
                        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        notification = buildNotification(context, pi, signPushInfo);
                    }
                } catch (Exception e) {
                    ExceptionLog.print(e);
                    ErrorLogger.report(e);
                }

                // A null notification means building returned null or threw; in that case nothing
                // is posted and the last sign time is left unchanged.
                if (notification == null)
                    return;

                Notification n = notification;
                // Recording the last sign time and posting happen together on the handler, so the
                // time is stored only when a notification is about to be posted.
                ApplicationInit.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NdDataHelper.setLastSignTime(userInfo.getUserId(), System.currentTimeMillis());

                            NotificationManager signNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // cancel and notify use the same id, so a new reminder replaces the
                            // old one, and assigning the flags overwrites those the builder set.
                            signNotificationManager.cancel(6666);
                            n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_SHOW_LIGHTS;
                            signNotificationManager.notify(6666, n);

                        } catch (Exception e) {
                            ExceptionLog.print(e);
                            ErrorLogger.report(e);
                        }
                    }
                });
            }
        });
    }

}
