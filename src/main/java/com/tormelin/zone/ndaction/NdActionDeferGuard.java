package com.tormelin.zone.ndaction;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.common.DeferredActionQueue;

import java.util.Locale;

/**
 * NdAction 延迟执行守护器。
 *
 * 功能说明：
 * 1) 以 来源+action 作为 key，把动作交给 DeferredActionQueue 判定是否延迟执行；
 * 2) 回放 runnable 期间用 ThreadLocal 标记当前线程，可通过 isDeferring 查询。
 */
public final class NdActionDeferGuard {
    public static final String LOG_TAG = "NdActionGuard";

    /**
     * sourceOrDefault returns this same text as a literal, so the two must stay in step.
     */
    public static final String DEFAULT_SOURCE = "NdActionExecutor.executeNdAction";

    /**
     * 记录当前线程是否处于“延迟执行回放”阶段。
     * true：当前 action 由队列回放触发；
     * null/false：正常入口调用。
     */
    public static final ThreadLocal<Boolean> DEFERRING = new ThreadLocal<>();

    /**
     * 使用默认来源标识执行延迟判定。
     *
     * @param activity 触发动作的 Activity。
     * @param params 当前动作参数。
     * @param runnable 延迟执行内容。
     * @return true 表示本次动作已交给延迟队列管理；false 表示可立即执行。
     */
    public static boolean defer(@Nullable Activity activity, @Nullable NdActionHandler.ActionParams params, @NonNull Runnable runnable) {
        return deferFromSource(activity, params, DEFAULT_SOURCE, runnable);
    }

    /**
     * 按调用来源执行延迟判定与入队。
     *
     * 判定流程：
     * 1) 规范化 action key；
     * 2) 组装 source+action 目标 key 交给 DeferredActionQueue，由其返回是否已延迟；
     * 3) 已延迟且开启日志时输出来源与 URL。
     *
     * @param activity 触发动作的 Activity。
     * @param params 当前动作参数。
     * @param source 调用来源标识。
     * @param runnable 回放时执行的原始动作逻辑。
     * @return true 表示已由队列接管；false 表示应立即执行。
     */
    public static boolean deferFromSource(@Nullable Activity activity, @Nullable NdActionHandler.ActionParams params, @Nullable String source, @NonNull Runnable runnable) {
        // 没有 Activity 或 action 参数时直接放行。
        if (activity == null || params == null) {
            return false;
        }
        final String normalizedKey = normalizeKey(params.getAction());
        // Example: a null source and action " Visit " give the key
        // "NdActionExecutor.executeNdAction:visit".
        String key = sourceOrDefault(source) + ":" + normalizedKey;
        // When this returns true, the caller must not run the action itself, because the queue now
        // owns it.
        boolean deferred = DeferredActionQueue.deferIfNeeded(key, new DeferredActionQueue.DeferredAction() {
            @NonNull
            @Override
            public String getAction() {
                // The queue sees the bare normalized action, without the source prefix used in the
                // key.
                return normalizedKey;
            }

            @Override
            public void execute() {
                runDeferred(runnable);
            }
        });
        // Checked first so the message string is not built when logging is off.
        if (deferred && logging.DebugLog.isEnabled()) {
            logDebug("defer ndaction, source=" + key + ", url=" + truncateUrl(params.getRawUrl()));
        }
        return deferred;
    }

    /**
     * 执行回放 runnable，执行期间置位 DEFERRING，结束后清理。
     *
     * @param runnable 队列回放时要执行的动作。
     */
    public static void runDeferred(@NonNull Runnable runnable) {
        DEFERRING.set(Boolean.TRUE);
        try {
            runnable.run();
        } finally {
            // Removing in finally clears the flag even when the action throws, so a reused thread
            // never keeps it set. A nested runDeferred also clears it for the rest of the outer
            // run.
            DEFERRING.remove();
        }
    }

    /**
     * 当前线程是否正在执行“延迟回放”任务。
     *
     * @return true 表示当前正处于回放阶段。
     */
    public static boolean isDeferring() {
        return Boolean.TRUE.equals(DEFERRING.get());
    }

    /**
     * action 拦截开关。
     *
     * @param action 已规范化的 action key。
     * @return 固定返回 true。
     */
    public static boolean isAllowed(@Nullable String action) {
        return true;
    }

    /**
     * 输出调试日志，仅在 DebugLog 开启时生效。
     *
     * @param message 调试日志内容。
     */
    public static void logDebug(@NonNull String message) {
        if (!logging.DebugLog.isEnabled()) {
            return;
        }
        logging.DebugLog.debug("NdActionGuard", message);
    }

    /**
     * action key 规范化：
     * 1) null 转空串；
     * 2) 按 US 语言环境转小写；
     * 3) 去除首尾空白。
     *
     * @param action 原始 action。
     * @return 规范化后的 action key（不会返回 null）。
     */
    @NonNull
    public static String normalizeKey(@Nullable String action) {
        if (action == null) {
            return "";
        }
        // Lowercasing with Locale.US keeps keys the same under locales such as Turkish, where "I"
        // lowercases differently.
        return action.toLowerCase(Locale.US).trim();
    }

    /**
     * 读取调用来源标识：
     * 1) 入参为空或全空白时回落到默认来源；
     * 2) 否则去除首尾空白。
     *
     * @param source 原始来源标识。
     * @return 规范化后的来源标识（不会返回 null）。
     */
    @NonNull
    public static String sourceOrDefault(@Nullable String source) {
        // A blank or whitespace-only source falls back to the default, so two callers passing ""
        // and null share one key prefix.
        if (source == null || source.trim().isEmpty()) {
            return "NdActionExecutor.executeNdAction";
        }
        return source.trim();
    }

    /**
     * URL 日志截断：超过 120 个字符时截断并追加省略号。
     *
     * @param url 原始 URL。
     * @return 适合日志展示的 URL 文本。
     */
    @NonNull
    public static String truncateUrl(@Nullable String url) {
        if (url == null) {
            return "";
        }
        if (url.length() <= 120) {
            return url;
        }
        // Example: a 150-char URL logs its first 120 characters plus "...", 123 characters in all.
        return url.substring(0, 120) + "...";
    }
}
