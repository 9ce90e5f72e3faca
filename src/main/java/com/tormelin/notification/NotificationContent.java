/*
 * Describes what a notification needs: the tap intent, ongoing and sticky flags, a priority, and
 * up to three RemoteViews layouts for the collapsed, expanded and heads-up forms. The nested
 * NotificationContentDefaults class offers static fallbacks that take the instance as a $this
 * parameter: both flags default to false, the priority to 0, and the collapsed and expanded
 * layouts to null. getContentViewOrDefault does not fall back at all and just returns the
 * instance's own getContentView.
 */
package com.tormelin.notification;

import android.content.Intent;
import android.widget.RemoteViews;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 通知内容接口：封装通知的各种视图状态和配置
 */
public interface NotificationContent {

    /**
     * 获取通知的内容意图
     * @return 用户点击通知时触发的意图
     */
    @NotNull
    Intent getContentIntent();

    /**
     * 获取通知是否处于持续状态
     * @return 如果通知处于持续状态返回true，否则返回false
     */
    boolean isOngoing();

    /**
     * 获取普通通知的布局
     * @return 通知布局的RemoteViews对象
     */
    @Nullable
    RemoteViews getContentView();

    /**
     * 获取展开后通知的布局
     * @return 展开后通知布局的RemoteViews对象
     */
    @Nullable
    RemoteViews getBigContentView();

    /**
     * 获取悬浮通知的布局
     * @return 悬浮通知布局的RemoteViews对象
     */
    @Nullable
    RemoteViews getHeadsUpView();

    /**
     * 获取悬浮通知的粘性状态
     * @return 如果悬浮通知为粘性状态返回true，否则返回false
     */
    boolean isSticky();

    /**
     * 获取通知的优先级
     * @return 通知的优先级
     */
    int getPriority();

    /**
     * Holds no state, and every method except getContentViewOrDefault ignores $this; there is no
     * fallback for the intent or the heads-up view.
     */
    final class NotificationContentDefaults {
        public static boolean isDefaultOngoing(@NotNull NotificationContent $this) {
            return false;
        }

        public static boolean isDefaultSticky(@NotNull NotificationContent $this) {
            return false;
        }

        @Nullable
        public static RemoteViews getContentViewOrDefault(@NotNull NotificationContent $this) {
            return $this.getContentView();
        }

        @Nullable
        public static RemoteViews getDefaultContentView(@NotNull NotificationContent $this) {
            return null;
        }

        @Nullable
        public static RemoteViews getDefaultBigContentView(@NotNull NotificationContent $this) {
            return null;
        }

        public static int getDefaultPriority(@NotNull NotificationContent $this) {
            return 0;
        }
    }
}
