/*
 * Formats ad-SDK load and delayed-initialisation diagnostics into single info lines sent through
 * AdLog.info. Each logging method first checks isAdLogEnabled and returns early when it is off.
 * describeAdList renders entry lists for the summary line.
 */
package com.tormelin.advertise;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

import config.AppConfig;

public final class AdLogHelper {

    /**
     * Renders each entry as SDKName:SimpleClassName, or "null" for a missing entry or SDK type. A
     * null or empty list gives "[]". For example, a list of a null entry and an ExampleEntry
     * without an SDK gives "[null, null:ExampleEntry]".
     */
    public static String describeAdList(@Nullable List<AdEntry> ads) {
        if (ads == null || ads.isEmpty()) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < ads.size(); i++) {
            AdEntry entry = ads.get(i);
            if (i > 0) {
                builder.append(", ");
            }
            if (entry == null) {
                builder.append("null");
                continue;
            }
            AdSdkType sdkType = entry.getSupportSdk();
            builder.append(sdkType != null ? sdkType.name() : "null").append(":").append(entry.getClass().getSimpleName());
        }
        builder.append("]");
        return builder.toString();
    }

    public static boolean isAdLogEnabled() {
        // On when either a logger is installed or the app config enables logging. In the second
        // case AdLog.info writes to android.util.Log.
        return AdLog.isLoggerSet() || AppConfig.getInstance().isLogEnabled();
    }

    public static void logClearDelayApi(int clearedCount, int postInitCount) {
        if (!isAdLogEnabled()) {
            return;
        }

        AdLog.info(AdLog.TAG, "清理延迟 API 事件："
                + "已清理数量=" + clearedCount
                + "，初始化后延迟数量=" + postInitCount);
    }

    public static void logDelayInitEvent(String stage, @Nullable AdEntry entry, int queueSizeAfter) {
        // A null entry suppresses the line as well, because the message is built from the entry's
        // SDK and class.
        if (!isAdLogEnabled() || entry == null) {
            return;
        }

        AdSdkType sdkType = entry.getSupportSdk();
        AdLog.info(AdLog.TAG, "延迟初始化事件："
                + "来源=" + stage
                + "，SDK=" + (sdkType != null ? sdkType.name() : "null")
                + "，实现类=" + entry.getClass().getName()
                + "，延迟队列大小=" + queueSizeAfter);
    }

    public static void logLoadApiEvent(String source, @Nullable AdEntry entry) {
        if (!isAdLogEnabled() || entry == null) {
            return;
        }

        AdSdkType sdkType = entry.getSupportSdk();
        AdLog.info(AdLog.TAG, "加载 API 事件："
                + "来源=" + source
                + "，SDK=" + (sdkType != null ? sdkType.name() : "null")
                + "，实现类=" + entry.getClass().getName());
    }

    public static void logLoadSummary(int baseInitCount,
                                      int baseDelayCount,
                                      List<AdEntry> initedAds,
                                      List<AdEntry> delayedAds) {
        if (!isAdLogEnabled()) {
            return;
        }

        // The logged counts are growth since the base counts. For example, 5 loaded entries with
        // baseInitCount 2 logs 3. Both lists are dereferenced without null checks.
        AdLog.info(AdLog.TAG, "加载服务汇总："
                + "已加载数量=" + (initedAds.size() - baseInitCount)
                + "，延迟初始化数量=" + (delayedAds.size() - baseDelayCount)
                + "，已加载 API=" + describeAdList(initedAds)
                + "，延迟初始化 API=" + describeAdList(delayedAds));
    }

    public static void logTryInitDelayEvent(String source,
                                            @Nullable String reason,
                                            boolean byCondition,
                                            @Nullable Set<AdSdkType> filter,
                                            int sizeBefore,
                                            int matchCount,
                                            int sizeAfter) {
        if (!isAdLogEnabled()) {
            return;
        }

        // The filter set is printed only when selection is by condition and a set is given;
        // otherwise a fixed label for the current init type is shown.
        String filterText = byCondition && filter != null ? filter.toString() : "当前初始化类型";
        AdLog.info(AdLog.TAG, "尝试初始化延迟 API 事件："
                + "阶段=" + source
                + "，原因=" + (reason == null ? "" : reason)
                + "，过滤条件=" + filterText
                + "，初始化前延迟数量=" + sizeBefore
                + "，本次选中数量=" + matchCount
                + "，初始化后延迟数量=" + sizeAfter);
    }
}
