/*
 * Gives static entry points shaped like ReportSink's methods, each taking the sink as its first
 * argument. Every method from reportEvent through reportRead has an empty body, so neither the
 * sink nor the other arguments are read, and a null sink is accepted. Only reportInfo and
 * reportFailure do work, and they take no sink: each writes one line to the Android log under the
 * tag ReportHelper, at info and warning level. Maps and lists here are raw types, so calls that
 * pass generic collections compile without conversion.
 */
package app.tracking;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.analytics.ReportType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// No-op defaults for ReportSink methods.
public final class ReportHelper {

  /**
   * The org.json JSONObject overload and the Map overload both accept null, so a literal null
   * third argument is ambiguous and does not compile; cast it to pick one.
   */
  public static void reportEvent(ReportSink sink, String name, JSONObject data) {
  }

  public static void reportEvent(ReportSink sink, String name, Map params) {
  }

  public static void reportPageView(ReportSink sink, JSONObject data, String pageName) {
  }

  public static void reportPageClick(ReportSink sink, JSONObject data, String pageName) {
  }

  public static void reportClick(ReportSink sink, String eventType) {
  }

  public static void reportClickPosition(ReportSink sink, long position) {
  }

  public static void reportViewExposure(ReportSink sink, View view, int position) {
  }

  /**
   * The two reportExposure overloads differ in the second parameter, a String or a primitive long;
   * a literal null there can only bind to the String form.
   */
  public static void reportExposure(ReportSink sink, String name, ArrayList exposures) {
  }

  public static void reportExposure(ReportSink sink, long timestamp, ArrayList exposures) {
  }

  /**
   * The argument order matches ReportSink.reportCDTiming: a long, then an int, then a second long,
   * then the map. Swapping the two longs still compiles, so keep the positions.
   */
  public static void reportCDTiming(ReportSink sink, long countdownValue, int method, long count, HashMap params) {
  }

  public static void reportSessionEnd(ReportSink sink, JSONObject data) {
  }

  public static void updateAppInfo(ReportSink sink, Map params) {
  }

  public static void reportFlag(ReportSink sink, int category, boolean value) {
  }

  public static void reportValue(ReportSink sink, int category, Object value) {
  }

  public static void reportCallback(ReportSink sink, int category, ReportCallback callback) {
  }

  /**
   * The object comes before the int category here, as in ReportSink.reportObjectEvent, while the
   * other int-keyed methods take the int first.
   */
  public static void reportObjectEvent(ReportSink sink, Object object, int category, String action) {
  }

  public static void reportFlaggedEvent(ReportSink sink, int category, @NonNull Object object,
      boolean flag1, boolean flag2, boolean flag3, ReportType reportType, Object extra, ReportCallback listener) {
  }

  public static void reportMapEvent(ReportSink sink, int category, @NonNull Object object,
      Map mapping, ReportType reportType, Object extra, ReportCallback listener) {
  }

  public static void reportSignalEvent(ReportSink sink, int category, @NonNull Object object,
      boolean flag1, boolean flag2, ReportType reportType, Object extra, ReportCallback listener) {
  }

  public static void reportTypedClick(ReportSink sink, int category, Object object,
      boolean flag, boolean extra1, ReportType reportType, Object extra, ReportCallback listener) {
  }

  public static void reportTypedEvent(ReportSink sink, int category, @NonNull Object object,
      boolean flag1, boolean flag2, ReportType reportType, Object extra, ReportCallback listener) {
  }

  public static void reportTypedExposure(ReportSink sink, int category, Object object,
      boolean flag, ReportType reportType, boolean includeStats, Object extra, ReportCallback listener) {
  }

  public static void reportFeedEvent(ReportSink sink, int category, Object object,
      boolean flag1, boolean flag2, ReportType reportType, Object extra, ReportCallback listener) {
  }

  /**
   * rangeStart sits between category and the object, which matches the two leading ints of
   * ReportSink.reportRangedClick and reportRangedEvent.
   */
  public static void reportRangedClick(ReportSink sink, int category, int rangeStart, @NonNull Object object1, boolean flag1, boolean flag2, ReportType reportType, Object arg1, ReportCallback listener) {
  }

  public static void reportRangedEvent(ReportSink sink, int category, int rangeStart, @NonNull Object object1, boolean flag1, boolean flag2, boolean flag3, ReportType reportType, Object arg1, ReportCallback listener) {
  }

  public static void reportAppEvent(ReportSink sink, @NonNull JSONObject data, String method) {
  }

  public static void reportBookEvent(ReportSink sink, @NonNull JSONObject data, String method) {
  }

  public static void reportShareEvent(ReportSink sink, @NonNull JSONObject data, String method) {
  }

  public static void reportPayEvent(ReportSink sink, @NonNull JSONObject data, String method) {
  }

  public static void reportElementClick(ReportSink sink, @NonNull JSONObject data, String method) {
  }

  public static void reportReadEvent(ReportSink sink, JSONObject data, String method) {
  }

  public static void reportDownloadEvent(ReportSink sink, JSONObject data, String method) {
  }

  public static void reportOrderEvent(ReportSink sink, JSONObject data, String method) {
  }

  public static void reportSearchEvent(ReportSink sink, JSONObject data, String method) {
  }

  public static void reportProfileEvent(ReportSink sink, JSONObject data) {
  }

  public static void reportCommentEvent(ReportSink sink, @NonNull JSONObject data, String method) {
  }

  public static void reportAdEvent(ReportSink sink, @NonNull JSONObject data, String method) {
  }

  public static void reportVideoEvent(ReportSink sink, JSONObject data, String method) {
  }

  public static void reportRead(ReportSink sink, JSONObject data, String method) {
  }

  /**
   * An info event of the payment module (e.g. "searchItemInfo"). No report service is part of
   * this build, so it goes to the log, as Analytics does.
   */
  public static void reportInfo(String name, Map<String, Object> data) {
    // String concatenation writes a null name or map as the text null, and the map through its
    // toString, so the whole map appears on one log line.
    android.util.Log.i("ReportHelper", name + " " + data);
  }

  /**
   * A failed request of the payment module: its url, code, the server's answer and what was sent.
   */
  public static void reportFailure(String url, int code, String response, String detail, String type) {
    // The fields are logged in a different order from the parameters: type, code, url, the
    // server's answer, then what was sent, separated by single spaces.
    android.util.Log.w("ReportHelper", type + " " + code + " " + url + " " + response + " " + detail);
  }
}
