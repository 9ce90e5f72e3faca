/*
 * Watches jobs run through the datatransport JobInfoSchedulerService for overruns. start posts a
 * delayed watchdog runnable to the Matrix handler thread and records it in actionMap under a key
 * built from both arguments; end, called with the same pair, removes and cancels it and reports
 * when more than 50 seconds passed. If the watchdog fires first, it reports the main-thread stack
 * and, depending on server config, invokes the method named lambda$onStartJob$0 on that class or
 * exits the process. Before server config is loaded, the report is instead queued in
 * SharedPreferences as a semicolon-separated string, which reportDatas or flushReportDatas later
 * parse, send and clear.
 */
package com.cd.anr.hooker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cd.anr.hooker.util.CommonUtils;
import com.tormelin.shennong.config.SnServerConfig;
import com.tormelin.shennong.utils.DeviceUtils;
import com.tencent.matrix.util.MatrixHandlerThread;
import com.tencent.matrix.util.MatrixLog;
import com.tencent.matrix.util.StackUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JobInfoSchedulerServiceHooker {
    private static final String TAG = "Matrix.JobInfoSchedulerServiceHooker";

    private static final String JobInfoSchedulerServiceClass = "com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService";
    private static final String ANRHOOKER_REPORT = "anrhooker_reportdata";
    private static final String ANRHOOKER_REPORT_KEY = "anrhooker_reportdata_key";

    /**
     * Holds one entry per started job that has neither ended nor timed out. A second start with
     * the same key replaces the entry, but the earlier runnable stays posted.
     */
    private static Map<String, ActionInfo> actionMap = new ConcurrentHashMap<>();

    public static void start(Object downTownClassObj, Object mJobServiceEngineObj) {

        // Both objects form the key and are passed to the reflective call, so a null on either
        // side skips monitoring entirely.
        if (downTownClassObj == null || mJobServiceEngineObj == null) {
            return;
        }

        // All map updates happen inside posts to this one handler, so an end called after start is
        // processed after start's entry is put.
        MatrixHandlerThread.getDefaultHandler().post(() -> {

            // Plain concatenation of both toString results: for example, "A@1" and "B@2" give
            // "A@1B@2". end must rebuild the same key from the same pair.
            String key = downTownClassObj.toString() + "" + mJobServiceEngineObj.toString();

            Runnable runnable;
            SnServerConfig snServerConfig = SnServerConfig.INSTANCE;

            // Before server config arrives, a fixed 59000 ms watchdog is used. Its report is only
            // stored via saveReportData with a costTime of 6000, not sent, and it always invokes
            // the lambda method and never exits.
            if (!snServerConfig.isConfigLoaded()) {
                //确保服务端配置去兜底
                runnable = () -> {
                    actionMap.remove(key);
                    saveReportData("jobInfoSchedulerServiceTimeout", "stopJobInfoSchedulerService : " + -1 + " delayTime : " + 59000 + " stacks : " + StackUtil.getMainThreadJavaStackTrace(), 6000);
                    CommonUtils.INSTANCE.invokeMethodByName(JobInfoSchedulerServiceClass, "lambda$onStartJob$0", downTownClassObj, mJobServiceEngineObj);
                };

                MatrixHandlerThread.getDefaultHandler().postDelayed(runnable, 59000);
                actionMap.put(key, new ActionInfo(System.currentTimeMillis(), runnable));
                return;
            }

            long delayTime = snServerConfig.getInt("jobInfoSchedulerServiceDelayTime");

            // A delay of 50000 ms or less disables monitoring for this job: nothing is posted or
            // recorded, so the matching end finds no entry and returns.
            if (delayTime <= 50 * 1000) {
                return;
            }

            runnable = () -> {
                actionMap.remove(key);

                // The label is read when the timer fires, not when start ran. A value of 1 invokes
                // the lambda method, 2 exits the process, and any other value only reports.
                int label = SnServerConfig.INSTANCE.getInt("processJobInfoSchedulerService");
                String stacks = StackUtil.getMainThreadJavaStackTrace();
                CommonUtils.INSTANCE.reportData("jobInfoSchedulerServiceTimeout", "stopJobInfoSchedulerService : " + label + ", delayTime : " + delayTime + ", stacks : " + stacks, "", 3, 0L, 0L, 5000L);

                if (label == 1) {
                    CommonUtils.INSTANCE.invokeMethodByName(JobInfoSchedulerServiceClass, "lambda$onStartJob$0", downTownClassObj, mJobServiceEngineObj);
                } else if (label == 2) {
                    System.exit(0);
                }
            };

            MatrixHandlerThread.getDefaultHandler().postDelayed(runnable, delayTime);
            actionMap.put(key, new ActionInfo(System.currentTimeMillis(), runnable));
        });


    }

    public static void end(Object downTownClassObj, Object mJobServiceEngineObj) {
        if (downTownClassObj == null || mJobServiceEngineObj == null) {
            return;
        }

        MatrixHandlerThread.getDefaultHandler().post(() -> {

            String key = downTownClassObj.toString() + "" + mJobServiceEngineObj.toString();
            // remove both fetches and clears the entry, so a repeated end, or an end after the
            // watchdog already fired and removed it, does nothing.
            ActionInfo actionInfo = actionMap.remove(key);

            if (actionInfo == null || actionInfo.action == null) {
                return;
            }

            // Example: a job started at 1000 and ended at 61000 gives costTime 60000, which is
            // above 50000, so a report is sent even if the watchdog delay was longer and it had
            // not fired.
            long costTime = System.currentTimeMillis() - actionInfo.startTime;

            if (costTime > 50 * 1000) {

                int label = SnServerConfig.INSTANCE.getInt("processJobInfoSchedulerService");
                String stacks = StackUtil.getMainThreadJavaStackTrace();
                CommonUtils.INSTANCE.reportData("jobInfoSchedulerServiceTimeout", "end  --> stopJobInfoSchedulerService : " + label + ", costTime : " + costTime + ", stacks : " + stacks, "", 3, 0L, 0L, 5000L);
            }

            MatrixHandlerThread.getDefaultHandler().removeCallbacks(actionInfo.action);
        });
    }


    /**
     * Synchronized with handleReportDatas so this read-append-write cannot interleave with a
     * read-send-clear there. Each entry is tag,message,timestampMillis,costTime, and entries are
     * joined by ';'. For example, the stored "a,m,1,6" plus a new entry becomes
     * "a,m,1,6;t,msg,T,6000".
     */
    public static synchronized void saveReportData(String tag, String message, long costTime) {
        StringBuilder builder = new StringBuilder(getReportData());

        if (builder.length() > 0) {
            builder.append(";");
        }

        builder.append("");
        builder.append(tag)
                .append(",")
                .append("");
        builder.append(message)
                .append(",")
                .append(System.currentTimeMillis())
                .append(",")
                .append(costTime);

        saveReportData(builder.toString());
    }

    public static void saveReportData(String data) {
        MatrixLog.i(TAG, "saveReportData --> data : " + data);

        Context application = DeviceUtils.getApplication();

        if (application == null) {
            return;
        }

        // A null value is ignored rather than clearing the store; handleReportDatas clears it by
        // writing an empty string.
        if (data == null) {
            return;
        }

        SharedPreferences sharedPreferences = application.getSharedPreferences(
                ANRHOOKER_REPORT,
                Context.MODE_PRIVATE
        );

        if (sharedPreferences != null) {
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // following getReportData already sees this value.
            sharedPreferences.edit().putString(ANRHOOKER_REPORT_KEY, data).apply();
        }
    }

    /**
     * Falls back to an empty string when there is no application, no preferences or no stored
     * value, so callers can append to it without null checks.
     */
    public static String getReportData() {
        String data = "";

        Context application = DeviceUtils.getApplication();

        if (application == null) {
            MatrixLog.i(TAG, "getReportData --> app == null ");
            return data;
        }

        SharedPreferences sharedPreferences = application.getSharedPreferences(
                ANRHOOKER_REPORT,
                Context.MODE_PRIVATE
        );

        if (sharedPreferences != null) {
            data = sharedPreferences.getString(ANRHOOKER_REPORT_KEY, "");
        } else {
            MatrixLog.i(TAG, "getReportData --> sp == null ");
        }

        return data;
    }

    /**
     * Runs the parse-and-send on the calling thread and returns only when done, unlike
     * reportDatas, which posts it to the handler thread.
     */
    public static void flushReportDatas() {
        handleReportDatas();
    }

    public static void reportDatas() {
        MatrixHandlerThread.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                handleReportDatas();
            }
        });
    }

    private static synchronized void handleReportDatas() {

        String data = getReportData();

        MatrixLog.i(TAG, "reportDatas --> data : " + data);

        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Splits back into the entries that saveReportData joined with ';'.
        String[] datas = data.split(";");

        if (datas != null && datas.length > 0) {
            for (String msg : datas) {
                try {
                    String[] infos = msg.split(",");
                    // An entry is used only when it splits into exactly four fields, so a message
                    // holding a comma or semicolon is skipped.
                    if (infos == null || infos.length != 4) {
                        continue;
                    }

                    String tag = infos[0];
                    String message = infos[1];
                    // Parse failures are caught per entry, so the remaining entries are still
                    // sent.
                    long time = Long.parseLong(infos[2]);
                    long costTime = Long.parseLong(infos[3]);

                    CommonUtils.INSTANCE.reportData(tag, message, "", 3, 0, 0, costTime, time);
                } catch (Throwable throwable) {
                    MatrixLog.e(TAG, "reportDatas --> " + throwable);
                }
            }
        }

        // Clears the whole store after the loop, including entries that were skipped or failed.
        saveReportData("");
    }


    /**
     * Pairs the watchdog runnable with its wall-clock start time, so end can both cancel it and
     * measure how long the job ran.
     */
    public static class ActionInfo {
        long startTime;
        Runnable action;

        public ActionInfo(long startTime, Runnable action) {
            this.startTime = startTime;
            this.action = action;
        }
    }

}
