/*
 * Shows a PopupDialog with a downloaded image for the popupwindow action. handleWebAction
 * URL-decodes the img and href parameters and fetches the image as a file through the drawable
 * loader. On success it calls showPopupWindow, which hands over to loadAndShowPopup. That method
 * decodes the file into a Bitmap on a background executor, then builds and shows the dialog on the
 * UI thread. Weak references to the activity are re-checked at each hop, and the bitmap is
 * recycled whenever it will not be shown.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import app.startup.PopupDialog;

import util.StringUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.net.utils.ExecutorHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import ui.ActivityNavigator;
import ui.ActivityUtils;

import callback.ActionCallback;

/** 显示弹窗 */
public class ToPopupWindowNdAction extends NdAction2 {

    public static final int POPUP_REQUEST_CODE = 221;

    public static void showPopupWindow(Activity activity, String title, File file) {
        loadAndShowPopup(activity,title,file);
    }

    public static void loadAndShowPopup(Activity activity, String title,File file) {
        // A null file ends quietly, with no dialog and no background work.
        if(file == null)
            return;

        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the executor so the file read stays off the UI thread.
                final Bitmap bitmap = BitmapUtils.loadBitmap(file.getAbsolutePath());

                Activity activity = activityRef.get();
                // If the activity is gone or decoding returned no bitmap, the bitmap is recycled
                // and nothing is posted to the UI thread.
                if (activity == null || bitmap == null) {
                    BitmapUtils.recycleBitmap(bitmap);
                    return;
                }

                ActivityNavigator.runOnUiThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        // The activity is fetched again because it may have closed while the task
                        // waited for the UI thread.
                        Activity activity = activityRef.get();
                        if(activity == null || ActivityUtils.isInvalid(activity)) {
                            BitmapUtils.recycleBitmap(bitmap);
                            return;
                        }

                        new PopupDialog(activity,title,bitmap).show();
                    }
                });
            }
        });
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        String imgUrl =null;
        String title =null;
        try {
            // Only UnsupportedEncodingException is caught, and every Java platform supports UTF-8.
            imgUrl = URLDecoder.decode(params.getParam("img"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // The decoded href parameter becomes the dialog title and may stay null.
            title = URLDecoder.decode(params.getParam("href"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With no image URL nothing is loaded or shown, but 0 is still returned.
        if(!StringUtils.isEmpty(imgUrl)){
            final Activity activity = getActivity();
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            final String finalTitle=title;
            DrawablePulloverFactory.createDrawablePullover().loadFile(imgUrl, new IDrawablePullover.OnFileLoadListener() {
                @Override
                public void onSuccess(String url, File file) {
                    Activity activity = activityRef.get();
                    if(activity == null)
                        return;

                    // An activity that ActivityUtils.isInvalid rejects drops the popup before any
                    // decoding.
                    if(ActivityUtils.isInvalid(activity))
                        return;

                    showPopupWindow(activity, finalTitle,file);
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }

        return 0;
    }

    @Override
    public String getActionName() {
        return "popupwindow";
    }
}
