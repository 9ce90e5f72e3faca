package sensors;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityUtils;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;

import app.tracking.Analytics;
import app.tracking.EventReporter;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import concurrent.ActivityNavigator;
import recharge.PayHelper;
import util.StringUtils;

/**
 * The pay panels' tracking: element views and clicks of a pay page, with the chapter they stand
 * on, and the svip purchases started from them (each click is reported, then paid).
 */
public final class SensorsReporter {

    private SensorsReporter() {
    }

    /**
     * An element event on page pageId: a view when exposure is true, else a click. The element's
     * and the page's sensors data are merged in, with the chapter's ids; a countdown (the item's
     * time left, or its row) is sent when above 0, and clickContent (the element's text) when set.
     */
    public static void report(View view, TrackingHelper.ChapterSource chapter, String pageId, String elementSensorsData,
                              String pageSensorsData, int countdown, String clickContent, boolean exposure) {
        if (view == null) {
            return;
        }
        Pair<String, String> screen = SensorsEvents.getPageInfo(view.getContext());
        Pair<String, String> page = new Pair<>(pageId, screen.second);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = SensorsEvents.obtainJson(null);
                SensorsEvents.putPageInfo(json, page);
                TrackingHelper.putChapterInfo(chapter, json);
                SensorsEvents.mergeSensorsData(pageSensorsData, json);
                SensorsEvents.mergeSensorsData(elementSensorsData, json);
                if (countdown > 0) {
                    json.put("countdown", countdown);
                }
                if (!StringUtils.isEmpty(clickContent)) {
                    json.put("click_content", clickContent);
                }
                send(exposure ? SensorsEvents.EVENT_ELEMENT_EXPOSE : SensorsEvents.EVENT_ELEMENT_CLICK, json);
            }
        });
    }

    public static void reportElement(View view, TrackingHelper.ChapterSource chapter, String pageId, String elementSensorsData,
                                     String pageSensorsData, int countdown, String clickContent, boolean exposure) {
        report(view, chapter, pageId, elementSensorsData, pageSensorsData, countdown, clickContent, exposure);
    }

    public static void reportClick(View view, TrackingHelper.ChapterSource chapter, String pageId, String elementSensorsData,
                                   String pageSensorsData, int countdown, String clickContent, boolean exposure) {
        report(view, chapter, pageId, elementSensorsData, pageSensorsData, countdown, clickContent, exposure);
    }

    /**
     * The svip bought from the reader's pay view: reported on the unlock page when the balance
     * covers the chapter, else on the recharge page; ndAction is the pay source passed on.
     */
    public static void buySvip(View view, BookChapterInfo chapter, StoreSvipDto svip, ThirdPayInfo payInfo, String ndAction,
                               int position, PayNotifier.PayListener listener) {
        String pageId = chapter != null && chapter.isMoneyEnough() ? PayConstants.UNLOCK_PAGE.pageId : PayConstants.RECHARGE_PAGE.pageId;
        pay(view, chapter, svip, pageId, PayConstants.PAY_SOURCE, payInfo, ndAction, position, listener);
    }

    /** The svip bought from the chapter pay panel; sensorsData is the pay source passed on. */
    public static void paySvip(View view, BookChapterInfo chapter, StoreSvipDto svip, ThirdPayInfo payInfo, String sensorsData,
                               int position, PayNotifier.PayListener listener) {
        pay(view, chapter, svip, PayConstants.CHAPTER_PAY.pageId, PayConstants.CHAPTER_PAY, payInfo, sensorsData, position, listener);
    }

    /** A vip item tapped in a panel of element: payInfo null pays through the pay drawer. */
    public static void onVipItemClick(View view, BookChapterInfo chapter, StoreSvipDto svip, PayConstants.ElementInfo element,
                                      ThirdPayInfo payInfo, String paySource, int position, PayNotifier.PayListener listener) {
        pay(view, chapter, svip, element == null ? null : element.pageId, element, payInfo, paySource, position, listener);
    }

    public static void trackPay(View view, BookChapterInfo chapter, StoreSvipDto svip, PayConstants.ElementInfo element,
                                ThirdPayInfo payInfo, String paySource, int position, PayNotifier.PayListener listener) {
        onVipItemClick(view, chapter, svip, element, payInfo, paySource, position, listener);
    }

    /**
     * Reports the click on svip, then pays it from the view's screen; listener, if any, hears this
     * payment's result once.
     */
    private static void pay(View view, BookChapterInfo chapter, StoreSvipDto svip, String pageId, PayConstants.ElementInfo element,
                            ThirdPayInfo payInfo, String paySource, int position, PayNotifier.PayListener listener) {
        if (view == null || svip == null) {
            return;
        }
        String pageSensorsData = chapter == null ? svip.sensorsData : chapter.getSensorsData();
        report(view, chapter, pageId, svip.eleSensorsData, pageSensorsData, position, null, false);
        Analytics.getInstance().logEvent("ClickNewRechargeItem");
        Activity activity = ActivityUtils.getActivity(view);
        if (activity == null) {
            return;
        }
        if (listener != null) {
            PayNotifier.setListener(listener);
        }
        PayHelper.paySvip(activity, svip, payInfo, paySource, element);
    }

    /** A series of a page shown (isShow) or tapped, with the params' sensors data and position. */
    public static void reportSeries(Context context, String seriesId, String pageId, boolean isShow, TrackParams params) {
        if (context == null) {
            return;
        }
        Pair<String, String> screen = SensorsEvents.getPageInfo(context);
        Pair<String, String> page = new Pair<>(pageId, screen.second);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = SensorsEvents.obtainJson(null);
                SensorsEvents.putPageInfo(json, page);
                if (params != null) {
                    SensorsEvents.mergeSensorsData(params.sensorsData, json);
                    if (params.position >= 0) {
                        json.put("position", params.position);
                    }
                }
                if (!StringUtils.isEmpty(seriesId)) {
                    json.put("series_id", seriesId);
                }
                send(isShow ? SensorsEvents.EVENT_ELEMENT_EXPOSE : SensorsEvents.EVENT_ELEMENT_CLICK, json);
            }
        });
    }

    /** The pay panels' entrance background: shape filled with the panel's item colour. */
    public static Drawable createBackground(Context context, GradientDrawable shape) {
        shape.setColor(ContextCompat.getColor(context, R.color.pay_panel_entrance_bg));
        return shape;
    }

    /** The same background as a rectangle with the eight corner radii (x/y pairs). */
    public static Drawable createBackground(Context context, float[] radii) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radii);
        return createBackground(context, shape);
    }

    private static void send(String event, JSONObject json) {
        EventReporter.reportEvent(event, json);
        ObjectPoolCenter.getInstance(JSONObject.class).release(json);
    }
}
