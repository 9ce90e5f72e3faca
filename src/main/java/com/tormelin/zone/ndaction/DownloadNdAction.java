/*
 * Turns download requests into DownloadData and routes each one to a confirm dialog, an
 * ActionCallback, a download panel activity, or the download service. handleWebAction hands the
 * params to DownloadTask on an executor thread. That task builds the data with buildDownloadData,
 * which does database lookups and file checks, reads the stored status, and posts UiDispatchTask
 * to the activity's UI thread, where runDownload chooses the route. The static builders,
 * createAction and parseDownloadData write the same parameter names that buildDownloadData reads,
 * so these names must stay in step. If the activity is finishing or destroyed by the time the data
 * is built, nothing further runs.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.ServiceConnector;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.DownloadServiceCallback;
import com.tormelin.download.NewDownloadPanel;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.net.utils.ExecutorHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import fileutil.FileExtUtils;
import callback.ActionCallback;
import resources.ResourceUtils2;
import com.tormelin.database.DownloadDatabase;

public class DownloadNdAction extends NdActionHandler {

    public DownloadNdAction() {
        super(0);
    }

    /**
     * Static bridge that UiDispatchTask uses to reach runDownload on the action instance it
     * carries.
     */
    public static void invokeRunDownload(
            DownloadNdAction action,
            DownloadData data, ActionParams params, ActionCallback callback
    ) {
        action.runDownload(data, params, callback);
    }

    /**
     * Marks the params as a "download" action but sets no "id", so buildDownloadData falls back to
     * an id made from the extension name and file name. The extension is stored as its number's
     * text; for example, 12 becomes "12", which buildDownloadData treats as a type code.
     */
    public static ActionParams createDownloadParams(String url, String saveAsFileName,
            int extension, String bookId, int pageIndex) {
        ActionParams params = new ActionParams("");
        params.action = "download";
        params.putParam("save_as_file_name", saveAsFileName);
        params.putParam("file_extension", Integer.toString(extension));
        params.putParam("book_id", bookId);
        params.url = url;
        params.pageIndex = pageIndex;
        return params;
    }

    public static ActionParams buildDownloadParams(boolean actionFlag, String url, String saveAsFileName,
                                                int extension, String bookId, int pageIndex, int count, int flags, String extra, String pageSource,String id) {
        ActionParams params = new ActionParams("");
        // With actionFlag false the action stays unset. The URL-based extension step in
        // buildDownloadData runs only when getAction() is empty, so this flag decides whether that
        // step can happen.
        if (actionFlag) {
            params.action = "download";
        }
        params.putParam("id", id);
        params.putParam("save_as_file_name", saveAsFileName);
        params.putParam("file_extension", Integer.toString(extension));
        params.putParam("book_id", bookId);
        params.url = url;
        params.pageIndex = pageIndex;
        params.count = count;
        params.flags = flags;
        params.extra = extra;
        params.pageSource = pageSource;
        return params;
    }

    public static ActionParams buildSimpleDownloadParams(boolean actionFlag, String url, String saveAsFileName,
                                                int extension, String bookId, int pageIndex, int count, String extra) {
        // Passes flags 0, an empty page source and an empty id; the empty id makes
        // buildDownloadData derive one.
        return buildDownloadParams(actionFlag,url,saveAsFileName,extension,bookId,pageIndex,count,0,extra,"","");
    }

    /**
     * The link that downloads url as name (a file of that type), with the rest of what the
     * download carries; with actionFlag false, only the address with all that in its query.
     */
    public static String createAction(boolean actionFlag, String url, String name, int type, String extra,
                                      int exclusiveFlag, int gameFlag, String source, String channel,
                                      String reportData, String id) {
        StringBuilder link = new StringBuilder(url == null ? "" : url);
        link.append(link.indexOf("?") < 0 ? '?' : '&');
        link.append("save_as_file_name=").append(Uri.encode(name));
        link.append("&file_extension=").append(type);
        link.append("&id=").append(Uri.encode(id));
        link.append("&extra=").append(Uri.encode(extra));
        link.append("&exclusive_flag=").append(exclusiveFlag);
        link.append("&game_flag=").append(gameFlag);
        link.append("&source=").append(Uri.encode(source));
        link.append("&channel=").append(Uri.encode(channel));
        link.append("&report_data=").append(Uri.encode(reportData));
        // With actionFlag true, the address is wrapped as a "download" action by
        // ActionUrlBuilder.format. parseDownloadData accepts both forms.
        return actionFlag ? ActionUrlBuilder.format("download", link.toString()) : link.toString();
    }

    /** The download that a link (or address) of createAction names. */
    public static DownloadData parseDownloadData(String action) {
        // Input that already starts with NDACTION_PREFIX is parsed as is; a bare address is first
        // wrapped as a "download" action. This lets both outputs of createAction be read back.
        ActionParams params = ActionParams.parse(hasPrefix(action, NDACTION_PREFIX) ? action
                : ActionUrlBuilder.format("download", action));
        DownloadData d = buildDownloadData(params);
        d.extra = params.getParam("extra");
        // 0 is passed to ParseUtil.parseInt as the fallback for each flag.
        d.exclusiveFlag = ParseUtil.parseInt(params.getParam("exclusive_flag"), 0);
        d.gameFlag = ParseUtil.parseInt(params.getParam("game_flag"), 0);
        d.source = params.getParam("source");
        d.channel = params.getParam("channel");
        d.reportData = params.getParam("report_data");
        return d;
    }

    /**
     * Compares the lowercased input for exact equality with each entry of R.array.list_file.
     * Callers therefore pass an extension alone, such as ".txt" (as needsExtensionFix does), not a
     * whole path. Entries with uppercase letters can never match. A null or empty input returns
     * false.
     */
    public static boolean isListedFileType(String path) {
        if (!TextUtils.isEmpty(path)) {
            String[] types = ApplicationInit.context.getResources().getStringArray(R.array.list_file);
            if (types != null && types.length > 0) {
                int length = types.length;
                for (int i = length - 1; i >= 0; i--) {
                    if (path.toLowerCase().equals(types[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when expectedExtension should be appended to savePath. For example:
     * "/a/book.txt" with ".txt" listed returns false; "/a/book" with ".epub" returns true;
     * "/a/book.EPUB" with ".epub" returns false because both sides are lowercased. The extracted
     * extension includes its dot.
     */
    public static boolean needsExtensionFix(String savePath, String expectedExtension) {
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(expectedExtension)) {
            String ext = null;
            int index = savePath.lastIndexOf('.');
            if (index != -1) {
                ext = savePath.substring(index);
                if (isListedFileType(ext)) {
                    return false;
                }
            }

            return !savePath.toLowerCase().endsWith(expectedExtension.toLowerCase());
        }

        return false;
    }

    public static DownloadData buildDownloadData(ActionParams params) {
        DownloadData d = new DownloadData();
        d.fileName = params.getParam("save_as_file_name");
        d.url = params.getUrl();
        d.pageIndex = params.getPageIndex();
        d.count = params.getCount();
        d.flags = params.getFlags();
        d.bookId = params.getParam("book_id");
        String extName = params.getParam("file_extension");

        // A numeric value is taken as the type code and its name is looked up. Otherwise the text
        // is the name and its type code is looked up. Either way, both extension and extensionName
        // end up set.
        if (ParseUtil.isNumeric(extName)) {
            d.extension = Integer.parseInt(extName);
            extName = DownloadData.getExtensionName(d.extension);
        } else {
            d.extension = DownloadData.getExtensionType(extName);
        }

        d.extensionName = extName;

        String id = params.getParam("id");
        if (!TextUtils.isEmpty(id))
        {
        	d.id = id;
        }
        else
        {
        	// Without an explicit id, the extension name and file name are joined with an
        	// underscore, so two requests for the same name and type share one id.
        	d.id = extName + "_" + d.fileName;
		}

        // A count of exactly 1 replaces the id with the extra value, even when an explicit id was
        // given, and also takes the page source.
        if (d.count == 1) {
            d.id = params.getExtra();
            d.pageSource = params.getPageSource();
        }
        // 先检测数据库中是否存在path

        String path = DownloadDatabase.getInstance().getLocalPath(d.extension, d.id);
        if (TextUtils.isEmpty(path)) {
            path = d.getDefaultPath();

            if (path.contains(ResourceUtils2.getString(R.string.full_book_path))) {
                // replaceAll treats the full_book_path string as a regular expression, so any
                // regex characters in it take part in the match.
                path = path.replaceAll(ResourceUtils2.getString(R.string.full_book_path), "");
            }
        } else {
            // 是否存在
            File file = new File(path);
            if (!file.exists()) {
                if (path.contains(ResourceUtils2.getString(R.string.full_book_path))) {
                    path = path.replaceAll(ResourceUtils2.getString(R.string.full_book_path), "");
                }
            } else {
                // The file already exists. Auto-open data deletes it; otherwise a toast is shown
                // only when count is 0, and the existing path is kept.
                if (d.isAutoOpen()) {
                     BookShelfUtils.deleteFile(file.getAbsolutePath(), true);
                } else {
                    if (d.count == 0)
                        ToastUtil.showToast(R.string.batch_buy_all_has_download);
                }
            }
        }
        // 按url补全文件扩展名
        if (!TextUtils.isEmpty(params.getUrl()) && TextUtils.isEmpty(params.getAction())) {
            String extension = FileExtUtils.getExtension(params.getUrl(), d.extension);
            if (!TextUtils.isEmpty(extension)) {
                int dot = path.lastIndexOf('.');
                int divider = path.lastIndexOf(File.separator);
                if (dot < 0 || dot < divider
                        || (dot >= 0 && dot < path.length() && needsExtensionFix(path, extension))) {
                    path = path + extension;
                }
            }
        }

        // runDownload checks this path for an existing file, and DownloadTask uses it to look up
        // the stored status.
        d.path = path;

        return d;
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
        // Building the data touches the database and files, so it runs on an executor thread. The
        // method returns 0 before any routing has happened.
        ExecutorHolder.getExecutor().execute(new DownloadTask(this, params, callback));
        return 0;
    }

    /**
     * Builds dialogs and starts activities, so it must run on the UI thread, which is how
     * DownloadTask schedules it. The branches are tested in order and the first match wins.
     */
    public final void runDownload(DownloadData data, ActionParams params, ActionCallback callback) {
        File f = new File(data.getPath());
        int status = data.getState();
        // With download mode 0 and state 0, 1 or 3, only a toast is shown and nothing is queued.
        if (data.getDownloadMode() == 0
                && (status == 0
                || status == 1
                || status == 3)) {
            ToastUtil.showToast(R.string.magazine_download_label);
        } else if (status == 2 && f.exists()
                && data.getStatus() != 1 && data.getDownloadMode() != 1
                && !data.isLocked() && data.isNeedConfirm()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
            builder.setTitle(R.string.hite_humoral);
            ScrollView sv = new ScrollView(getActivity());
            TextView tv = new TextView(getActivity());
            tv.setTextColor(getActivity().getResources().getColor(R.color.common_black));
            tv.setTextSize(20.0f);
            tv.setPadding(10, 10, 10, 10);
            tv.setText(R.string.download_fileexit_label);
            tv.setScrollContainer(true);
            sv.addView(tv);
            builder.setView(sv);
            builder.setPositiveButton(R.string.common_btn_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // On confirm, a callback receives message 3100 with the data. Without
                            // one, extension codes 12, 14 and 16 go to NewDownloadPanel when
                            // inside TextViewerActivity, or otherwise straight to the download
                            // service; any other extension opens DownloadPanel.
                            if (callback != null) {
                                Message msg = new Message();
                                msg.what = 3100;
                                msg.obj = data;
                                callback.sendMessage(msg);
                            } else if (ParseUtil.isNumeric(params.getParam("file_extension")) &&
                                    (Integer.parseInt(params.getParam("file_extension")) == 12
                                            || Integer.parseInt(params.getParam("file_extension")) == 14
                                            || Integer.parseInt(params.getParam("file_extension")) == 16)) {
                                if (getActivity() != null && getActivity() instanceof TextViewerActivity) {
                                    Intent it = createIntentFor(params, NewDownloadPanel.class);
                                    it.putExtra("download_data", (Parcelable) data);
                                    getActivity().startActivity(it);
                                } else {
                                    // Binds with the application context and queues the data once
                                    // the service is ready; a RemoteException from addDownload
                                    // does not reach the user.
                                    ServiceBindHelper.getInstance().bindService(getActivity().getApplicationContext(), DownloadManagerService.class,
                                            null, new DownloadServiceCallback(0) {
                                                @Override
                                                public void onServiceReady() {
                                                    try {
                                                        binder.addDownload(data);
                                                    } catch (RemoteException e) {
                                                        e.getMessage();
                                                    }
                                                }
                                            }, 1, true);
                                }
                            } else {
                                Intent it = createIntentFor(params, DownloadPanel.class);
                                it.putExtra("download_data", (Parcelable) data);
                                getActivity().startActivity(it);
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    data.onCancelled();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            // The dialog is shown only while the activity is alive; otherwise this request ends
            // with nothing shown or queued.
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                builder.show();
            }
        } else if (f.exists() && data.getStatus() != 1
                && data.getDownloadMode() != 1 && !data.isLocked() && data.isNeedConfirm()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
            builder.setTitle(R.string.hite_humoral);
            ScrollView sv = new ScrollView(getActivity());
            TextView tv = new TextView(getActivity());
            tv.setTextColor(getActivity().getResources().getColor(R.color.common_black));
            tv.setTextSize(20.0f);
            tv.setPadding(10, 10, 10, 10);
            tv.setText(R.string.download_fileexit_label);
            tv.setScrollContainer(true);
            sv.addView(tv);
            builder.setView(sv);
            builder.setPositiveButton(R.string.common_btn_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (callback != null) {
                                Message msg = new Message();
                                msg.what = 3100;
                                msg.obj = data;
                                callback.sendMessage(msg);
                            } else if (ParseUtil.isNumeric(params.getParam("file_extension")) &&
                                    (Integer.parseInt(params.getParam("file_extension")) == 12
                                            || Integer.parseInt(params.getParam("file_extension")) == 14
                                            || Integer.parseInt(params.getParam("file_extension")) == 16)) {
                                if (getActivity() != null && getActivity() instanceof TextViewerActivity) {
                                    Intent it = createIntentFor(params, NewDownloadPanel.class);
                                    it.putExtra("download_data", (Parcelable) data);
                                    getActivity().startActivity(it);
                                } else {
                                    ServiceBindHelper.getInstance().bindService(getActivity().getApplicationContext(), DownloadManagerService.class,
                                            null, new DownloadServiceCallback(0) {
                                                @Override
                                                public void onServiceReady() {
                                                    try {
                                                        binder.addDownload(data);
                                                    } catch (RemoteException e) {
                                                        e.getMessage();
                                                    }
                                                }
                                            }, 1, true);
                                }
                            } else {
                                Intent it = createIntentFor(params, DownloadPanel.class);
                                it.putExtra("download_data", (Parcelable) data);
                                getActivity().startActivity(it);
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    data.setStatus(2);
                    // The database removal runs on the executor, off the UI thread that handles
                    // the click.
                    ExecutorHolder.getExecutor().execute(new Runnable() {
                    	
                    	@Override
                    	public void run() {
                    		DownloadDatabase.getInstance().remove(data);
                    	}
                    });
                    
                    data.onCancelled();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                builder.show();
            }
        } else if (callback != null) {
            Message msg = new Message();
            msg.what = 3100;
            msg.obj = data;
            callback.sendMessage(msg);
        } else if (data.getStatus() != 1 &&
                (!ParseUtil.isNumeric(params.getParam("file_extension")) ||
                        (Integer.parseInt(params.getParam("file_extension")) != 12
                                && Integer.parseInt(params.getParam("file_extension")) != 14
                                && Integer.parseInt(params.getParam("file_extension")) != 16))
                && (!ParseUtil.isNumeric(params.getParam("file_extension"))
                        || Integer.parseInt(params.getParam("file_extension")) != 9 || !data.isLocked())) {
            // Without an activity, nothing is started for this request.
            if (getActivity() != null) {
                Intent it =createIntentFor(params,DownloadPanel.class);
                it.putExtra("download_data", (Parcelable) data);
                getActivity().startActivity(it);
            }
        } else {
            // 直接交给下载服务处理
            if (data.isPreviewable() || data.isDownloading()) {
                ToastUtil.showToast(R.string.download_epub_preview);
            }else {
                data.isAutoOpen();
            }
            // The connector uses the application context and is unbound only after addDownload
            // returns; if addDownload throws, unbind is skipped.
            ServiceConnector connector = new ServiceConnector(ApplicationInit.context, DownloadManagerService.class);
            connector.bind(null, new DownloadServiceCallback(0) {
                @Override
                public void onServiceReady() {
                    try {
                        binder.addDownload(data);
                        connector.unbind();
                    } catch (RemoteException e) {
                        e.getMessage();
                    }
                }
            });
        }
    }

    @Override
    public String getActionName() {
        return "download";
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        // Entry point without a WebView; it follows the same asynchronous path as a web action.
        return handleWebAction(null, params, callback);
    }

    /**
     * Carries the built data from the executor thread to the UI thread, together with the task
     * holding the action, params and callback.
     */
    private static class UiDispatchTask implements Runnable {
        final DownloadTask task;
        final DownloadData data;

        public UiDispatchTask(DownloadTask task, DownloadData data
        ) {
            this.task = task;
            this.data = data;
        }

        @Override
        public void run() {
            invokeRunDownload(task.action, data, task.params, task.callback);
        }
    }

    private static class DownloadTask implements Runnable {
        final ActionParams params;
        final ActionCallback callback;
        final DownloadNdAction action;

        public DownloadTask(DownloadNdAction action, ActionParams params, ActionCallback callback
        ) {
            this.action = action;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            DownloadData data = buildDownloadData(params);
            // The status lookup uses the path computed by buildDownloadData, so changes to the
            // path logic also change which stored status is found.
            data.setStatus(DownloadDatabase.getInstance().getStatus(data.getType(),
                    data.getId(), data.getPath()));

            Activity activity = action.getActivity();
            // If the activity is missing, finishing or destroyed, the request is dropped without
            // any callback.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new UiDispatchTask(this, data));
            }
        }
    }
}
