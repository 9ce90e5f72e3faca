/*
 * Declares the reporting backend as a BaseService. It has overloaded event calls that take an
 * org.json JSONObject or a Map, page, exposure and business events with a page name, updates to
 * user and app properties, and int-keyed events that carry a ReportType, an extra object and a
 * ReportCallback. ReportHelper mirrors many of these as static methods that take a sink first,
 * keeping the same argument order.
 */
package app.tracking;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.BaseService;
import com.tormelin.analytics.ReportType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface ReportSink extends BaseService {
  /**
   * This JSONObject is org.json. The fastjson JSONObject that TrackingHelper builds is a
   * Map<String, Object>, so it binds to the Map overload below. A bare null data argument is
   * ambiguous between the two overloads.
   */
  void reportEvent(String eventKey, JSONObject data);

  void reportEvent(String eventKey, Map<String, Object> params);

  void reportSessionEnd(JSONObject data);

  void ensureProperties();

  // app客户端业务上报
  void reportAppClientBiz(
      String property,
      String appTestId,
      String eventCode1,
      String eventCode2,
      String eventCode3,
      HashMap<String, Object> param);

  void reportAppEvent(@NonNull JSONObject object, String eventCode);

  // 应用更新
  void reportUpgrade();

  void reportPageView(JSONObject param, String pageName);

  void reportPageClick(JSONObject param, String pageName);

  void reportExposureEvent(JSONObject param, String pageName);

  // 用户信息属性设置
  void updateUserInfo(Map<String, String> param);

  void reportBookEvent(@NonNull JSONObject param, String pageName);

  void reportReadEvent(JSONObject param, String pageName);

  void reportDownloadEvent(JSONObject param, String pageName);

  void reportShareEvent(@NonNull JSONObject param, String pageName);

  void reportOrderEvent(JSONObject param, String pageName);

  void reportPayEvent(@NonNull JSONObject param, String pageName);

  void reportElementClick(@NonNull JSONObject baseAttributeBusiness, String pageName);

  // 登录
  void reportLogin(String bean);

  void reportLaunch();

  // 客户端按钮点击
  void reportClick(String subtype);

  void reportSearchEvent(JSONObject param, String pageName);

  void reportViewExposure(View view, int position);

  void reportSignalEvent(
      int eventType, @NonNull Object object, boolean key, boolean value, ReportType dataType, Object target, ReportCallback callback);

  void reportValue(int eventType, Object args);

  void reportTypedClick(
      int eventKey,
      Object param,
      boolean reportValue,
      boolean reportQuantity,
      ReportType dataType,
      Object extraData,
      ReportCallback lis);

  void reportTypedEvent(
      int eventKey,
      @NonNull Object param,
      boolean bl,
      boolean bl2,
      ReportType dataType,
      Object extraData,
      ReportCallback lis);

  void reportRangedClick(
      int funcType,
      int op,
      @NonNull Object param,
      boolean reportValue,
      boolean reportQuantity,
      ReportType dataType,
      Object extraData,
      ReportCallback lis);

  void reportRangedEvent(
      int funcType,
      int op,
      @NonNull Object param,
      boolean bl,
      boolean bl2,
      boolean bl3,
      ReportType dataType,
      Object extraData,
      ReportCallback lis);

  /**
   * Here the ReportType sits between the first boolean and the second. In the other int-keyed
   * calls that take booleans, it follows all of them, so match positions when calling.
   */
  void reportTypedExposure(
      int funcType,
      Object param,
      boolean log,
      ReportType dataType,
      boolean calculateView,
      Object extraData,
      ReportCallback lis);

  void reportObjectEvent(Object objective, int funcType, String loginStr);

  void reportFeedEvent(int eventKey, Object param, boolean reportValue, boolean reportQuantity, ReportType dataType, Object extraData, ReportCallback listener);

  void reportFlaggedEvent(
      int eventKey, @NonNull Object param, boolean reportFlaggedEvent, boolean bl2, boolean bl3, ReportType dataType, Object extraData, ReportCallback callback);

  // 曝光
  void reportExposure(long op, ArrayList<String> nfos);

  // 曝光
  void reportExposure(String nfos, ArrayList<String> infoList);

  /**
   * Two longs sit on either side of the int, so a call with the two longs swapped still compiles.
   */
  void reportCDTiming(long value, int funcType, long val, HashMap<String, Object> param3);

  void reportRead(JSONObject reddNovel, String refer);

  void reportCommentEvent(@NonNull JSONObject contentBusiness, String pageName);

  void reportClickPosition(long position);

  void reportFlag(int eventType, boolean status);

  /**
   * The map is keyed by Integer with lists of strings as values, a stricter type than the raw Map
   * that ReportHelper.reportMapEvent accepts.
   */
  void reportMapEvent(int eventType, @NonNull Object objective, Map<Integer, ArrayList<String>> map, ReportType dataType, Object args, ReportCallback callback);

  void reportAdEvent(@NonNull JSONObject paramBook, String adPosId);

  void reportVideoEvent(JSONObject videoInfoBook, String adPosId);

  void reportProfileEvent(JSONObject paramBook);

  /**
   * Takes string-to-string pairs, the same shape as updateUserInfo and the config map passed to
   * init.
   */
  void updateAppInfo(Map<String, String> paramMap);

  // 应用初始化配置
  void init(Application application, Map<String, String> paramMap);

  void reportCallback(int eventType, ReportCallback callback);
}
