package com.tormelin.notification;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.jetbrains.annotations.NotNull;

import router.IntentRouter;

/**
 * A custom-style push (CustomViewData) as NotifyCustomContentViewHelper posts it: its small and
 * big views, heads-up and ongoing as the message asks, and a tap that opens the app on the
 * message's link. The views load their pictures, so it is built off the main thread.
 */
public class CustomNotificationBuilder implements NotificationContent {
    private final Context context;
    private final CustomViewData data;
    private RemoteViews contentView;
    private RemoteViews bigView;

    public CustomNotificationBuilder(Context context, CustomViewData data) {
        this.context = context;
        this.data = data;
    }

    @NotNull
    @Override
    public Intent getContentIntent() {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent().setPackage(context.getPackageName());
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra(IntentRouter.EXTRA_ACTION, data.getActionName());
        return open;
    }

    /** The message's "ongoing" flag (CustomViewData names it closeable). */
    @Override
    public boolean isOngoing() {
        return data.isCloseable();
    }

    @Override
    public RemoteViews getContentView() {
        if (contentView == null) {
            contentView = NotifyCustomContentViewHelper.INSTANCE.createSmallContentView(context, data);
        }
        return contentView;
    }

    /** The heads-up view: the small one. */
    @Override
    public RemoteViews getBigContentView() {
        return isSticky() ? getContentView() : null;
    }

    /** The expanded view. */
    @Override
    public RemoteViews getHeadsUpView() {
        if (bigView == null) {
            bigView = NotifyCustomContentViewHelper.INSTANCE.createBigContentView(context, data);
        }
        return bigView;
    }

    /** The message's "headsUp" flag (CustomViewData names it clickable). */
    @Override
    public boolean isSticky() {
        return data.isClickable();
    }

    /** The notification's id: the message's, as CustomViewData hands it on (getImageUrl). */
    @Override
    public int getPriority() {
        return data.getImageUrl().hashCode();
    }
}
