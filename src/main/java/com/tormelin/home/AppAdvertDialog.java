/*
 * Fetches one pop-up advert in the background and either runs its charge action or shows its image
 * in a dialog fragment on the main thread. fetchAdvert makes a synchronous request on a worker
 * thread. A non-empty charge action goes to requestChargeAction; otherwise chooseActivePopInfo
 * picks an entry, loadBitmap finds or downloads its image, and handleLoadedBitmap passes the
 * result to showDialog. The dialog's close listener and several give-up branches call
 * PopupQueue.onPopupFinished so the pop-up queue can move on. Once shown, the view holder owns the
 * bitmap and recycles it when the dialog closes.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import popup.ShownPopups;
import popup.PopupQueue;

import app.tracking.EventReporter;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import dimen.DimenUtils;

import utils.DateUtils;
import utils.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.UrlBuilder;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.databinding.AppAdvertDialogBinding;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpResult;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.mainutil.DateFormats;
import com.tormelin.mainutil.TimeFormatUtil;
import com.tormelin.net.ResultCode;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_40034;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import storage.AppPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import uiutil.ActivityNavigator;
import uiutil.ActivityUtils;

import callback.ActionCallback;

import log.ErrorLogger;

import v4.BaseViewHolder;

import analytics.AutoUnlockOptions;
import analytics.JsonEvents;

import z4.ActionRouter;
import com.tormelin.netprotocol.netreader.NetReader;

// 广告的弹窗
public class AppAdvertDialog extends BaseDialogFragmentWithViewHolder<Pair<ProtocolData.PopInfo, Bitmap>, AppAdvertDialog.AdvertViewHolder> {
    public static final boolean DEBUG = false;
    public static final String  TAG = "AppAdvertDialog";

    /**
     * Downloaded advert images are saved here, one file per image URL, named by the URL's
     * hashCode.
     */
    public static final String appAdvCacheDir = FileBrowser.STORAGE_ROOT + "appadv/";
    public static final String advCacheDir = FileBrowser.STORAGE_ROOT + "adv/";
    public static int defaultCloseDelay = 3000;
    /**
     * Milliseconds the dialog stays up after the advert is tapped before countdownClose(0)
     * dismisses it.
     */
    public static int clickCloseDelay = 2000;

    public AppAdvertDialog() {
        showAtBottom = false;
        animateEnter = false;
    }

    /**
     * This only records a tracking event through openNdAction; the actual navigation to a URL
     * happens in ActionRouter.execute in onClick.
     */
    public static void openAction(Context activity, String url, boolean global, String data) {
        openNdAction(activity, url, global, data);
    }

    public static void requestAdvert(Activity activity) {
        fetchAdvert(activity);
    }

    public static void fetchAdvert(final Activity activity) {
        // The activity is held weakly so the background work does not keep it alive, and each
        // main-thread callback may read back null by then.
        WeakReference activityRef = new WeakReference(activity);

        // Taken before the request so the timing reported in handleLoadedBitmap covers both the
        // API call and any image download.
        final long startTime = System.currentTimeMillis();

        KotlinUtils.Companion.runInBackground(activity, new Runnable() {
            @Override
            public void run() {
                // 子线程中请求广告数据
                String         url            = UrlBuilder.buildUrl(40034);
                HttpHelper.Builder httpHelperBuilder   = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
                httpHelperBuilder.responseClass = Response_40034.class;
                httpHelperBuilder.protocolId    = 40034;
                httpHelperBuilder.url           = url;
                httpHelperBuilder.isProtocol    = true;
                httpHelperBuilder.sync          = true;
                // With sync set, request() returns the response on this worker thread, and the
                // result is cast to Response_40034 and checked inline.
                Response_40034 response = (Response_40034) httpHelperBuilder.request();

                // A charge action takes priority over any pop-up entries: in this branch no image
                // is loaded and no dialog is shown.
                if (response != null && response.resultState == NetReader.RESULT_OK && !StringUtils.isEmpty(response.chargeNdaction)) {
                    final String chargeNdaction = response.chargeNdaction;
                    // 收费类广告，切到主线程处理
                    ActivityNavigator.runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            requestCharge((Activity) activityRef.get(), chargeNdaction);
                        }
                    });
                    return;
                }

                // Both values may be null, for a failed response, an empty list or an unavailable
                // image; handleLoadedBitmap treats a null pair as nothing to show.
                final ProtocolData.PopInfo info   = getPopInfo(response);
                final Pair<Bitmap, Long>   pair   = loadBitmap(info, startTime);

                // 主线程处理 Activity 状态判断，并显示广告弹窗
                ActivityNavigator.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onAdvertReady((Activity) activityRef.get(), info, pair);
                    }
                });
            }
        });
    }

    /**
     * The lookup order is the image loader's cache first, then the hashCode-named file in
     * appAdvCacheDir; it downloads into that file only when both are missing. loadNetCost stays 0
     * unless a download was attempted, the file then exists and startTime is not -1. For example,
     * startTime 1000 and a finish at 3450 gives 2450.
     */
    @WorkerThread
    public static Pair<Bitmap, Long> loadBitmap(ProtocolData.PopInfo info, long startTime) {
        if (null == info) {
            return null;
        }

        String url          = info.imgSrc;
        String localUrl     = AppPaths.resolvePath(appAdvCacheDir + url.hashCode());

        boolean isLoadNet   = false;
        File    file        = DrawablePulloverFactory.createDrawablePullover().getFile(url);

        if ((null == file) || !file.exists()) {
            isLoadNet       = true;
        }

        if (isLoadNet) {
            file            = new File(localUrl);
            // A zero-length file counts as missing, so an empty leftover file is fetched again.
            isLoadNet       = (!file.exists() || (file.length() <= 0));
        }

        if (isLoadNet) {
            HttpHelper.Builder httpHelperBuilder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
            httpHelperBuilder.responseClass = String.class;
            httpHelperBuilder.url = url;
            httpHelperBuilder.savePath = localUrl;
            httpHelperBuilder.isDownload = true;
            httpHelperBuilder.sync = true;
            HttpResult result = httpHelperBuilder.download();
            if ((null != result) && (ResultCode.OK_0.getCode() == result.code)) {
                file            = new File(localUrl);
            }
        }

        long loadNetCost   = 0;
        if ((startTime != -1) && isLoadNet && (null != file) && file.exists()) {
            loadNetCost     = System.currentTimeMillis() - startTime;
        }

        // If BitmapUtils.loadBitmap yields null, the pair is still returned, and
        // handleLoadedBitmap treats a null first element as nothing to show.
        if ((null != file) && file.exists()) {
            Bitmap bitmap   = BitmapUtils.loadBitmap(file.getAbsolutePath());
            return new android.util.Pair<Bitmap, Long>(bitmap, loadNetCost);
        } else {
            return null;
        }
    }

    public static void  showAdvert(Activity activity, ProtocolData.PopInfo info, Bitmap bitmap) {
        // No view will take the bitmap when the activity is gone, so it is recycled here instead
        // of shown.
        if (ActivityUtils.isDestroyed(activity)) {
            BitmapUtils.recycle(bitmap);
            return;
        }

        showDialog(activity, info, bitmap);
    }

    public static void showDialog(final Activity activity, final ProtocolData.PopInfo info, final Bitmap bitmap) {
        if (ActivityUtils.isDestroyed(activity)){
            BitmapUtils.recycle(bitmap);
            return;
        }

        // Only a Changdu host is checked against its current screen; any other activity shows the
        // advert directly and is not marked in ShownPopups.
        if (activity instanceof Changdu) {
            // 目前只在书架和书城展示广告
            Activity topActivity = ((Changdu) activity).getCurrentActivity();
            if (!(topActivity instanceof BookShelfActivity) && !(topActivity instanceof BookStoreActivity)) {
                BitmapUtils.recycle(bitmap);
                PopupQueue.onPopupFinished(AppAdvertDialog.class, activity);
                return;
            }

            ShownPopups.markShown("app_adv");
        }

        // Runs when the dialog closes, through the close button or notifyClosed, and frees the
        // pop-up slot in PopupQueue.
        BaseViewHolder.CloseListener closeListener = new BaseViewHolder.CloseListener() {
            @Override
            public void onClose() {
                PopupQueue.onPopupFinished(AppAdvertDialog.class, activity);
            }
        };

        DialogFragmentHelper.show(activity, new DialogFragmentHelper.DialogCreator() {
            @Override
            @Nullable
            public DialogFragment create(@Nullable FragmentActivity activity) {
                // With no activity there is no dialog to create, so nothing is shown.
                if (null == activity) {
                    return null;
                }

                AppAdvertDialog             dialog = new AppAdvertDialog();
                AppAdvertDialog.AdvertViewHolder advertViewHolder   = new AppAdvertDialog.AdvertViewHolder(activity);
                advertViewHolder.closeListener = closeListener;
                advertViewHolder.setData(new Pair<ProtocolData.PopInfo, Bitmap>(info, bitmap));
                // The holder is built with its data and listener and handed to the fragment, which
                // reaches it again through getViewHolder in onDismiss.
                dialog.viewHolder = advertViewHolder;
                return dialog;
            }
        }, TAG);

    }

    public static void recycleBitmap(Bitmap bitmap) {
        BitmapUtils.recycle(bitmap);
    }

    /**
     * Parses a book id out of the action URL and sends it with the advert's sensorsData as an
     * APP_ADVERT action event. global is passed through: true from an exposure, false from a
     * click.
     */
    public static void openNdAction(Context context, String url, boolean global, String data) {
        String bookId = NdActionHandler.resolveBookIdFromUrl(url);
        AutoUnlockOptions options = new AutoUnlockOptions.Builder().options;
        options.sensorsData = data;
        JsonEvents.trackAction(context, bookId, PayConstants.APP_ADVERT.code, global, options);
    }

    /**
     * Binds the advert image, records its exposure, and handles the tap on the image and the close
     * button. It owns the bitmap and recycles it in countdownClose(0).
     */
    public static class AdvertViewHolder extends BaseViewHolder<Pair<ProtocolData.PopInfo, Bitmap>> implements View.OnClickListener {
        public AppAdvertDialogBinding binding;
        public BaseViewHolder.CloseListener closeListener;

        public AdvertViewHolder(FragmentActivity activity) {
            super(activity, R.layout.app_advert_dialog);
        }

        public static void closeDelayed(AdvertViewHolder viewHolder, int delay) {
            viewHolder.countdownClose(delay);
        }

        @Override
        public void initViews(@NonNull View view) {
            binding = AppAdvertDialogBinding.bind(view);
            binding.advertClose.setOnClickListener(this);
            binding.advert.setOnClickListener(this);
        }

        @Override
        public void onExpose() {
            // Returns early until the views are bound and the data is set; otherwise it sends both
            // an exposure on the image view and an action event with global true.
            if (null == binding) {
                return;
            }

            Pair<ProtocolData.PopInfo, Bitmap> data = getData();

            if (null == data) {
                return;
            }
            ProtocolData.PopInfo info     = data.first;
            TrackingHelper.trackExposure(binding.advert, info.sensorsData, PayConstants.APP_ADVERT.code);
            openAction(getContext(), info.href, true, info.sensorsData);
        }

        @Override
        public void bindData(View view, Pair<ProtocolData.PopInfo, Bitmap> itemData) {
            if (null == binding) {
                return;
            }

            // Only the image is bound here; the PopInfo in itemData.first is read later by
            // onExpose and onClick.
            binding.advert.setImageBitmap(itemData.second);
        }

        /**
         * With a delay of 0 or less, it detaches the image from the view before recycling it, so
         * the ImageView never draws a recycled bitmap, and then dismisses. Otherwise it posts
         * countdownClose(0) on the root view after delay ms. The holder is held weakly so a
         * pending post does not keep it alive.
         */
        public final void  countdownClose(int delay) {
            if (null == binding) {
                return;
            }

            Pair<ProtocolData.PopInfo, Bitmap> data = getData();

            if (null == data) {
                return;
            }

            if (delay <= 0) {
                binding.advert.setImageBitmap(null);
                BitmapUtils.recycle(data.second);
                dismiss();
            } else {
                WeakReference viewRef = new WeakReference(this);
                ActivityNavigator.postDelayed(binding.getRoot(), new Runnable() {
                    @Override
                    public void run() {
                        AppAdvertDialog.AdvertViewHolder viewHolder = (AppAdvertDialog.AdvertViewHolder) viewRef.get();

                        if (null == viewHolder) {
                            return;
                        }

                        viewHolder.countdownClose(0);
                    }
                }, delay);
            }
        }

        /**
         * The listener is cleared after the call, so PopupQueue hears at most once, even when both
         * the close button and onDismiss reach here.
         */
        public void notifyClosed() {
            if (null == closeListener) {
                return;
            }

            closeListener.onClose();
            closeListener = null;
        }


        public void setOnCloseListener(BaseViewHolder.CloseListener listener) {
            closeListener = listener;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            // A repeat tap on the same view within 800 ms is dropped, but the analytics auto-track
            // call still runs on every exit.
            if (!DimenUtils.isClickAllowed(id, 800)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Pair<ProtocolData.PopInfo, Bitmap> data = getData();
            Context context = v.getContext();

            if (id == R.id.advert) {
                if (null != data && (null != data.first)) {
                    ProtocolData.PopInfo info = data.first;
                    String url = info.href;
                    // A non-empty href is routed and then detaches closeListener, so the dismiss
                    // after clickCloseDelay does not report onPopupFinished. With an empty href
                    // the listener stays and fires on dismiss.
                    if (!TextUtils.isEmpty(url)) {
                        EventReporter.report("ShowAd", url, "10010000");
                        ActionRouter.execute(v, url, null);
                        closeListener = null;
                    }
                    TrackingHelper.sendViewSimple(v, null, info.sensorsData, PayConstants.APP_ADVERT.code);
                    openAction(context, info.href, false, info.sensorsData);
                    countdownClose(clickCloseDelay);
                }
            } else if (id == R.id.advert_close) {
                if (null != data && (null != data.first)) {
                    AutoUnlockOptions options = new AutoUnlockOptions.Builder().options;
                    options.sensorsData = data.first.sensorsData;
                    TrackingHelper.sendElementClose(v, PayConstants.APP_ADVERT.code, options);
                }
                // The listener is fired before countdownClose(0) dismisses, and nulling it keeps
                // notifyClosed in onDismiss from reporting a second time.
                if (null != closeListener) {
                    closeListener.onClose();
                    closeListener = null;
                }
                countdownClose(0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    @Override
    public boolean isCancelableOnOutside() {
        return true;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Every dismissal, by any route, passes through here, so notifyClosed covers closes that
        // did not come from the close button.
        super.onDismiss(dialog);
        AdvertViewHolder viewHolder = getViewHolder();
        if (null != viewHolder) {
            viewHolder.notifyClosed();
        }
    }

    // 优先选择当前时间处于有效期内的弹窗，否则取第一个
    public static ProtocolData.PopInfo chooseActivePopInfo(Response_40034 response) {
        if (null == response || (response.resultState != NetReader.RESULT_OK)) {
            return null;
        }

        if (null == response.popInfoList || response.popInfoList.isEmpty()) {
            return null;
        }

        Date curDate = Calendar.getInstance().getTime();
        for (ProtocolData.PopInfo popInfo : response.popInfoList) {
            Date beginDate      = null;
            try {
                beginDate       = DateUtils.parse(TimeFormatUtil.SERVER.pattern, popInfo.beginTime);
            } catch (Throwable throwable) {
                ErrorLogger.log(throwable);
            }

            Date endDate        = null;
            try {
                endDate         = DateUtils.parse(TimeFormatUtil.SERVER.pattern, popInfo.endTime);
            } catch (Throwable throwable) {
                ErrorLogger.log(throwable);
            }

            // If either time is missing or cannot be parsed, its Date stays null and the entry is
            // taken at once. Otherwise both bounds are exclusive: now must be strictly after
            // beginTime and strictly before endTime.
            if (endDate == null || beginDate == null || (curDate.before(endDate) && curDate.after(beginDate))) {
                return popInfo;
            }
        }

        return response.popInfoList.get(0);
    }

    /**
     * Uses DateFormats.DATE_TIME, not the server pattern used in chooseActivePopInfo. It returns 0
     * for an empty string, a parse failure or a null date, so those cases look alike to callers.
     */
    public static long parseTimeMillis(String timeStr) {
        long result             = 0;
        try {
            if (!TextUtils.isEmpty(timeStr)) {
                Date date       = DateUtils.parse(DateFormats.DATE_TIME, timeStr);
                if (null != date) {
                    result      = date.getTime();
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }
        return result;
    }

    /**
     * Runs on the main thread after loadBitmap. A destroyed activity gets the bitmap recycled and
     * the queue released, and a missing pair or bitmap also releases the queue; otherwise the load
     * time is reported and the advert is shown.
     */
    public static void handleLoadedBitmap(Activity activity, ProtocolData.PopInfo popInfo, Pair<Bitmap, Long> pair) {
        if (ActivityUtils.isDestroyed(activity)) {
            if (null != pair) {
                BitmapUtils.recycle(pair.first);
            }
            PopupQueue.onPopupFinished(AppAdvertDialog.class, activity);
            return;
        }

        if ((null != pair) && (null != pair.first)) {
            Bitmap bitmap = pair.first;
            Long loadCost = pair.second;
            if ((null != loadCost) && (loadCost > 0)) {
                JSONObject data = JsonEvents.createEvent(PayConstants.TIMING);
                // 换算成秒，保留两位小数
                data.put("requestTime", Float.valueOf((loadCost / 10) / 100f));
                JsonEvents.trackEvent(activity, "CDTiming", data);
            }

            showAdvert(activity, popInfo, bitmap);
            return;
        }

        PopupQueue.onPopupFinished(AppAdvertDialog.class, activity);
    }

    /**
     * Runs the charge action in place of a dialog. If the activity is already destroyed, it
     * returns before marking or executing anything. The callback releases PopupQueue once the
     * action reports back, unless the activity is gone by then.
     */
    public static void requestChargeAction(Activity activity, String ndaciton) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }

        ShownPopups.markShown("app_adv");

        final WeakReference atyRef = new WeakReference(activity);
        ActionRouter.execute(activity, ndaciton, new ActionCallback(0) {
            @Override
            public void handleMessage(Message msg) {
                Activity curAty = (Activity) atyRef.get();
                if (!ActivityUtils.isDestroyed(curAty)) {
                    PopupQueue.onPopupFinished(AppAdvertDialog.class, curAty);
                }
            }
        });

    }


    public static ProtocolData.PopInfo getPopInfo(Response_40034 response) {
        return chooseActivePopInfo(response);
    }

    public static void onAdvertReady(Activity activity, ProtocolData.PopInfo info, android.util.Pair pair) {
        handleLoadedBitmap(activity, info, pair);
    }


    public static void requestCharge(Activity activity, String ndaction) {
        requestChargeAction(activity, ndaction);
    }


    public static android.util.Pair getBitmap(ProtocolData.PopInfo info, long startTime) {
        return loadBitmap(info, startTime);
    }

}
