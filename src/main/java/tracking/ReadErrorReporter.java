package tracking;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

/**
 * Reports a page that drew wrong: its text, the chapter file and the page's layout facts.
 */
public final class ReadErrorReporter {
    private static final String TAG = "ReadError";

    private ReadErrorReporter() {
    }

    public static void report(String pageText, String filePath, JSONObject info, boolean isBook) {
        JSONObject report = new JSONObject();
        report.putAll(info);
        report.put("FilePath", filePath);
        report.put("PageText", pageText);
        report.put("IsBook", isBook);
        Log.w(TAG, report.toJSONString());
    }
}
