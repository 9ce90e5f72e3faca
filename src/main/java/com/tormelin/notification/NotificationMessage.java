/*
 * Carries the text and links of a notification: title, text and subtitle are declared non-null,
 * while the icon, large image and action URLs may be null, plus clickable and closeable flags.
 * NotificationMessageDefaults supplies static fallbacks that take the instance as $this and ignore
 * it: the icon URL has a non-null fallback string, and both flags fall back to false.
 */
package com.tormelin.notification;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 通知消息接口：封装通知中显示的文本内容和外部链接
 */
public interface NotificationMessage {

    /**
     * 获取通知标题
     * @return 标题字符串
     */
    @NotNull
    String getTitle();

    /**
     * 获取通知文本内容
     * @return 文本内容字符串
     */
    @NotNull
    String getText();

    /**
     * 获取通知图标链接
     * @return 图标链接字符串
     */
    @Nullable
    String getIconUrl();

    /**
     * 获取通知大图链接
     * @return 大图链接字符串
     */
    @Nullable
    String getImageUrl();

    /**
     * 获取通知跳转链接
     * @return 跳转链接字符串
     */
    @Nullable
    String getActionUrl();

    /**
     * 获取通知副标题
     * @return 副标题字符串
     */
    @NotNull
    String getSubtitle();

    /**
     * 获取通知是否可点击状态
     * @return 如果通知可点击返回true，否则返回false
     */
    boolean isClickable();

    /**
     * 获取通知是否可关闭状态
     * @return 如果通知可关闭返回true，否则返回false
     */
    boolean isCloseable();

    /**
     * There is no fallback here for the title, text, subtitle, image URL or action URL.
     */
    final class NotificationMessageDefaults {
        @Nullable
        public static String getDefaultIconUrl(@NotNull NotificationMessage $this) {
            return "";
        }

        public static boolean isDefaultClickable(@NotNull NotificationMessage $this) {
            return false;
        }

        public static boolean isDefaultCloseable(@NotNull NotificationMessage $this) {
            return false;
        }
    }
}
