/*
 * Runs downloads as an Android bound service. Clients call the binder to add, pause, resume,
 * cancel or delete tasks keyed by id. The service drives a shared network engine whose listeners,
 * attached in onCreate, move each task through the STATUS_ values, save it to the download
 * database and report to the one registered DownloadClient. downloadList holds every known task,
 * and activeTasks maps engine task ids back to those tasks. Engine cancels finish later, so
 * callers set pendingAction first and the cancel listener reads it to remove, requeue or pause the
 * task. stopServiceIfIdle then starts the next queued task or stops the service.
 */
package com.tormelin.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.url.UrlMapper;
import com.tormelin.download.url.UrlMapperFactory;
import resources.ResourceUtils2;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.zone.ndaction.DownloadNdAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManagerService extends Service {
    public static final String DOWNLOAD_DATA_KEY = "download_data";
    public static final String CODE_DATA_KEY = "code_download_data";
    /**
     * Task states as the code assigns them: NONE for a task not yet started, DOWNLOADING once an
     * engine download is requested, WAITING after the engine reports a successful connect, QUEUED
     * when held back or preempted, and PAUSED, COMPLETED or FAILED as end states of a run.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_QUEUED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_FAILED = 5;

    /**
     * Codes stored in pendingAction and read by the cancel listener: PAUSING removes the task,
     * SWITCHING requeues it and STOPPING pauses it. Other values match no case, so the cancel does
     * only the idle check. STATE_IDLE has the same value, -1, as STATUS_NONE, which the
     * constructor stores.
     */
    private static final int STATE_IDLE = -1;
    private static final int STATE_PAUSING = 1;
    private static final int STATE_SWITCHING = 2;
    private static final int STATE_STOPPING = 3;
    private static final int STATE_RESERVED = 4;

    /**
     * The single client that receives callbacks. setClient replaces it and onUnbind clears it, so
     * every use checks it for null first.
     */
    private DownloadClient downloadClient;
    /**
     * Every task the service knows about, whether running, queued, paused or failed. Completed
     * tasks are taken out in onPostExecute. onDestroy sets this to null only when the list was
     * non-empty.
     */
    private ArrayList<DownloadData> downloadList;
    /**
     * Created in onCreate; when present and enabled, it rewrites each URL just before it goes to
     * the engine.
     */
    UrlMapper urlMapper;

    /**
     * The one handler passed to every engine download and cancel, so all listener callbacks for
     * this service arrive through it. onCreate also posts work to it.
     */
    private com.nd.net.netengine.NetHandler netEngine;
    /**
     * Maps the engine task id returned by download() to its task. Listeners ignore callbacks whose
     * id is not in this map.
     */
    private SparseArray<DownloadData> activeTasks;

    private BroadcastReceiver connectivityReceiver;

    // what the next cancel callback of the engine has to do with its task
    private int pendingAction;
    /**
     * Holds the task id, not an error code, of the last failure toast shown. It starts at -1. A
     * second failure of the same task id shows no new toast.
     */
    private int lastErrorCode;

    /**
     * Linear search by id. Null entries are skipped, and the first match wins. A null list or no
     * match gives null.
     */
    private DownloadData findById(String id, ArrayList<DownloadData> list) {
        if (list != null) {
            for (DownloadData data : list) {
                if (data != null && data.getId().equals(id)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry in list order with the given state, so the order in downloadList
     * decides which queued or waiting task is picked.
     */
    private DownloadData findByStatus(int status, ArrayList<DownloadData> list) {
        if (list != null) {
            for (DownloadData data : list) {
                if (data != null && data.getState() == status) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * True when any type-13 task with exclusive flag 1 is still live, meaning its state is NONE,
     * WAITING, QUEUED or DOWNLOADING. startDownload uses this to run such tasks one at a time.
     */
    private boolean hasActiveGameDownload() {
        if (downloadList != null) {
            for (DownloadData d : downloadList) {
                if (d != null
                        && d.getType() == 13
                        && d.getExclusiveFlag() == 1
                        && d.getState() != STATUS_PAUSED
                        && d.getState() != STATUS_COMPLETED
                        && d.getState() != STATUS_FAILED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the possibly remapped URL to the engine and returns the engine's task id. Every caller
     * passes path + ".temp", resume false and an empty header map.
     */
    private int startEngineDownload(String url, String path, boolean resume, HashMap headers, com.nd.net.netengine.NetHandler handler, Context context) {
        if (urlMapper != null && urlMapper.isEnabled()) {
            url = urlMapper.map(url);
        }
        return com.nd.net.netengine.NetEngine.getInstance().download(url, path, resume, headers, handler, context);
    }

    /**
     * Handles a failed engine task in one of two ways. If the URL qualifies for an alternate, the
     * task is dropped and later re-added with the new URL. Otherwise it is marked failed, saved,
     * reported and toasted, and the idle check runs.
     */
    private void handleDownloadFailure(final DownloadData task, int errorCode, final int taskId) {
        if (task == null) return;

        // Retry branch. The old entry is removed at once so listeners and lookups no longer see
        // it. This branch does not run stopServiceIfIdle, because the re-add goes through the
        // binder.
        if (com.tormelin.mainutil.tutil.AppUtils.shouldRetryWithAlternateUrl(task.getUrl())) {
            downloadList.remove(task);
            activeTasks.remove(taskId);

            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Deletes the old record and partial file before the task is rebuilt.
                    // Otherwise the re-add would find a stale row and a leftover temp file.
                    com.tormelin.database.DownloadDatabase.getInstance().delete(task.getType(), task.getId(), task.getPath());
                    File temp = new File(task.getPath() + ".temp");
                    temp.delete();

                    task.setUrl(com.tormelin.mainutil.tutil.AppUtils.getAlternateUrl(task.getUrl()));
                    // Resetting to STATUS_NONE, and rebuilding through an action string, makes
                    // addDownload treat the result as a new task and write a fresh database row.
                    task.setState(STATUS_NONE);
                    String downloadAction = DownloadNdAction.createAction(true, task.getUrl(), task.getName(), task.getType(), task.getExtra(), task.getExclusiveFlag(), task.getGameFlag(), task.getSource(), task.getChannel(), task.getReportData(), task.getId());
                    final DownloadData data = DownloadNdAction.parseDownloadData(downloadAction);

                    // Binding has to start on the main thread. The service binds to itself and
                    // re-adds the rebuilt task through its own binder once connected.
                    ApplicationInit.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ServiceCallback callback = new ServiceCallback() {
                                @Override
                                public void onConnected() {
                                    try {
                                        DownloadService service = getService();
                                        service.setClient(downloadClient);
                                        service.addDownload(data);
                                    } catch (RemoteException e) {
                                        e.getMessage();
                                    }
                                }
                            };
                            ServiceBindHelper.getInstance().bindService(ApplicationInit.appContext,
                                    DownloadManagerService.class,
                                    null, callback, 1, true);
                        }
                    });
                }
            });
            com.tormelin.mainutil.tutil.AppUtils.logEvent("unknown---download", task.getUrl());
        } else {
            // Non-retry branch. The state is set in memory first, and the database write runs on
            // the executor.
            task.setState(STATUS_FAILED);
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    com.tormelin.database.DownloadDatabase.getInstance().update(task);
                }
            });
            if (downloadClient != null) {
                try {
                    downloadClient.onFailed(task.getType(), task.getId());
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // An engine error of -7 shows a storage-space toast, worded by whether an SD card is
            // available. Any other code shows the task name with the generic failure text, but
            // only if the task allows it.
            if (errorCode == -7) {
                if (lastErrorCode != taskId) {
                    lastErrorCode = taskId;
                    ToastUtil.showRes(storage.StorageUtils.isSdCardAvailable() ? R.string.space_insufficient_sdcard : R.string.space_insufficient_mem);
                }
            } else {
                if (lastErrorCode != taskId) {
                    lastErrorCode = taskId;
                    if (task.shouldShowFailureToast()) {
                        ToastUtil.showText(task.getName() + ":"
                                + getText(R.string.toast_msg_download_index_fail));
                    }
                }
            }
            // Drops the failed task id from activeTasks and gives a queued task the chance to
            // start.
            stopServiceIfIdle(taskId);
        }
    }

    /**
     * Called after any task ends. It removes the task id, starts the first QUEUED task if there is
     * one, and stops the service only when nothing was started and no engine task is still mapped.
     */
    private void stopServiceIfIdle(int taskId) {
        activeTasks.remove(taskId);
        boolean hasNext = startNextQueued(
                ApplicationInit.appContext, null, downloadList, netEngine);
        if (!hasNext && activeTasks.size() == 0) {
            try {
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts one task on the engine. client is not used here. enforceGameSerial is true only from
     * addDownload, so resume calls bypass the one-at-a-time rule for exclusive type-13 tasks.
     */
    private void startDownload(Context context,
                               final DownloadClient client,
                               ArrayList<DownloadData> list,
                               final com.nd.net.netengine.NetHandler handler,
                               final DownloadData data,
                               boolean enforceGameSerial) {
        if (data == null) return;

        // An exclusive type-13 task arriving while another one is live is only marked QUEUED. It
        // starts later from startNextQueued once another task ends.
        if (enforceGameSerial && hasActiveGameDownload()
                && data.getType() == 13 && data.getExclusiveFlag() == 1) {
            data.setState(STATUS_QUEUED);
            return;
        }

        // A connected task, one in state WAITING, is preempted. Its cancel runs with pendingAction
        // SWITCHING, so the cancel listener moves it back to QUEUED. Only the first such task is
        // cancelled.
        final DownloadData idle = findByStatus(STATUS_WAITING, list);
        if (idle != null) {
            pendingAction = STATE_SWITCHING;
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    com.nd.net.netengine.NetEngine.getInstance().cancel(idle.getTaskId(), handler);
                }
            });
        }

        // The state is set before the engine call. The SWITCHING branch of the cancel listener
        // looks for a DOWNLOADING task whose id is not mapped to it.
        data.setState(STATUS_DOWNLOADING);
        if (TextUtils.isEmpty(data.getPath())) {
            data.setPath(data.getDefaultPath());
        }
        com.nd.net.netengine.NetEngine.getInstance().setDelay(0L);
        HashMap headers = new HashMap();
        // The engine writes to path + ".temp". The task id it returns becomes the key listeners
        // use to find this task.
        int ndtaskId = startEngineDownload(data.getUrl(), data.getPath() + ".temp", false, headers, handler, context);
        data.setTaskId(ndtaskId);
        activeTasks.put(data.getTaskId(), data);
    }

    /**
     * Starts the first QUEUED task in list order with the same engine call as startDownload.
     * Returns whether one was started, which decides whether the service may stop.
     */
    private boolean startNextQueued(Context context,
                                    DownloadClient client,
                                    ArrayList<DownloadData> list,
                                    com.nd.net.netengine.NetHandler handler) {
        DownloadData next = findByStatus(STATUS_QUEUED, list);
        if (next != null) {
            com.nd.net.netengine.NetEngine.getInstance().setDelay(0L);
            String url = next.getUrl();
            HashMap headers = new HashMap();
            int ndtaskId = startEngineDownload(url, next.getPath() + ".temp", false, headers, handler, context);
            next.setState(STATUS_DOWNLOADING);
            next.setTaskId(ndtaskId);
            activeTasks.put(next.getTaskId(), next);
        }
        return next != null;
    }

    /**
     * Unregistering twice throws, so the exception is caught and the field is nulled to make later
     * calls no-ops.
     */
    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connectivityReceiver = null;
        }
    }

    /**
     * pendingAction starts at STATUS_NONE, which has the value -1, the same as STATE_IDLE. The
     * receiver built here is registered only after the saved tasks are loaded in onCreate.
     */
    public DownloadManagerService() {
        pendingAction = STATUS_NONE;
        netEngine = new com.nd.net.netengine.NetHandler();
        activeTasks = new SparseArray<>();
        downloadList = new ArrayList<>();
        lastErrorCode = -1;

        // It reads the binder field lazily. Field initializers run before the constructor body, so
        // binder is already set when onReceive runs.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(
                        ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        // On Wi-Fi, each game-flagged task that is neither connected nor
                        // downloading is restarted through resumeDownload. That covers paused,
                        // queued, failed and never-started ones.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            for (DownloadData downloaddata : downloadList) {
                                if (downloaddata != null) {
                                    try {
                                        if (downloaddata.getGameFlag() == 1
                                                && downloaddata.getState() != STATUS_WAITING
                                                && downloaddata.getState() != STATUS_DOWNLOADING) {
                                            binder.resumeDownload(downloaddata.getType(),
                                                    downloaddata.getId(), downloaddata.getName(), downloaddata.getUrl());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            for (DownloadData downloaddata : downloadList) {
                                if (downloaddata != null) {
                                    try {
                                        if (downloaddata.getGameFlag() == 1) {
                                            binder.pause(downloaddata.getType(),
                                                    downloaddata.getId());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * The interface clients bind to. Although the parameter is named downloadUrl, every method
     * matches it against the task id.
     */
    DownloadService.Stub binder = new DownloadService.Stub() {

        @Override
        public void resume(int type, String downloadUrl)
                throws RemoteException {
            // An unknown id gives null, and startDownload then returns without doing anything.
            DownloadData data = findById(downloadUrl, downloadList);
            startDownload(ApplicationInit.appContext, downloadClient, downloadList, netEngine, data, false);
        }

        @Override
        public void cancel(int type, String downloadUrl)
                throws RemoteException {
            DownloadData data = findById(downloadUrl, downloadList);
            if (data != null) {
                // A connected task is cancelled on the engine with pendingAction PAUSING. The
                // cancel listener then removes it, deletes its record and temp file, and reports
                // onRemoved.
                if (data.getState() == STATUS_WAITING) {
                    pendingAction = STATE_PAUSING;
                    ExecutorHolder.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            com.nd.net.netengine.NetEngine.getInstance().cancel(data.getTaskId(), netEngine);
                        }
                    });
                } else {
                    downloadList.remove(data);
                    ExecutorHolder.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            com.tormelin.database.DownloadDatabase.getInstance().delete(
                                    data.getType(), data.getId(),
                                    data.getPath());
                            File temp = new File(data.getPath() + ".temp");
                            temp.delete();
                        }
                    });
                    if (downloadClient != null) {
                        downloadClient.onRemoved(data.getType(), data.getId());
                    }
                }
            }
        }

        @Override
        public void delete(int type, String downloadUrl)
                throws RemoteException {
            DownloadData data = findById(downloadUrl, downloadList);
            if (data != null) {
                // STATUS_PAUSED has the value 1, the same as STATE_PAUSING. The cancel listener
                // therefore takes its removal branch for this task too, even though the task is
                // already out of the list.
                pendingAction = STATUS_PAUSED;
                downloadList.remove(data);
                // The engine cancel and the file cleanup run together on the executor, after the
                // task has been taken out of downloadList.
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        com.nd.net.netengine.NetEngine.getInstance().cancel(data.getTaskId(), netEngine);
                        com.tormelin.database.DownloadDatabase.getInstance().delete(
                                data.getType(), data.getId(),
                                data.getPath());
                        File temp = new File(data.getPath() + ".temp");
                        temp.delete();
                    }
                });
                if (downloadClient != null) {
                    downloadClient.onRemoved(data.getType(), data.getId());
                }
            }
        }

        @Override
        public void resumeDownload(int type, String downloadUrl, String name, String path)
                throws RemoteException {
            // name and path are ignored. The call goes through the same lookup and start as
            // resume, without the one-at-a-time rule for exclusive tasks.
            DownloadData data = findById(downloadUrl, downloadList);
            startDownload(ApplicationInit.appContext, downloadClient, downloadList, netEngine, data, false);
        }

        @Override
        public void pause(int type, String downloadUrl)
                throws RemoteException {
            DownloadData data = findById(downloadUrl, downloadList);
            if (data != null) {
                // The task is marked PAUSED and reported at once, without waiting for the engine
                // cancel. The STOPPING branch of the cancel listener would repeat the same state
                // change if it ran.
                pendingAction = STATE_STOPPING;
                data.setState(STATUS_PAUSED);
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        com.nd.net.netengine.NetEngine.getInstance().cancel(data.getTaskId(), netEngine);
                        com.tormelin.database.DownloadDatabase.getInstance().update(data);
                    }
                });
                if (downloadClient != null) {
                    downloadClient.onPaused(data.getType(), data.getId());
                }
                // Removes the mapping before the idle check. That check may then start the first
                // queued task in its place.
                activeTasks.remove(data.getTaskId());
                stopServiceIfIdle(data.getTaskId());
            }
        }

        @Override
        public void addDownload(IDownloadData downloadData)
                throws RemoteException {
            // Holding this lock makes adds wait for one another and for the merge of saved tasks
            // in onCreate, which takes the same lock.
            synchronized (downloadList) {
                if (downloadData != null) {
                    // The cast assumes every IDownloadData passed in is a DownloadData.
                    DownloadData data = (DownloadData) downloadData;
                    DownloadData existsData = findById(data.getId(),
                            downloadList);
                    // A known id restarts the instance already in the list; the object passed in
                    // is not appended.
                    if (existsData != null) {
                        startDownload(ApplicationInit.appContext, downloadClient, downloadList, netEngine, existsData, true);
                        return;
                    }

                    String path = data.getPath();
                    if (TextUtils.isEmpty(path)) {
                        path = data.getDefaultPath();
                        data.setPath(path);
                    }
                    // A task that has never been started gets its old database row deleted and a
                    // new row inserted on the executor.
                    if (data.getState() == STATUS_NONE) {
                        final String savedPath = path;
                        ExecutorHolder.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                com.tormelin.database.DownloadDatabase.getInstance().delete(
                                        data.getType(), data.getId(),
                                        data.getPath());
                                com.tormelin.database.DownloadDatabase.getInstance().insert(data.getType(),
                                        data.getId(), savedPath, data
                                                .getUrl(), "0", "" + 3, null, ""
                                                + System.currentTimeMillis(),
                                        data.getName(), data.getTypeName(), data.getExtra(), data.getExclusiveFlag(), data.getGameFlag(), data.getChannel(), data.getReportData(), data.getSource());
                            }
                        });
                    }
                    // The task is started before it is added to downloadList.
                    // hasActiveGameDownload therefore does not count the new task against itself.
                    startDownload(ApplicationInit.appContext, downloadClient, downloadList, netEngine, data, true);
                    downloadList.add(data);
                    if (data.getGameFlag() == 1) {
                        {
                            // The suppression flag works once: if it is set, the game toast is
                            // skipped and the flag is cleared for the next add.
                            if (com.tormelin.mainutil.tutil.AppUtils.isGameToastSuppressed()) {
                                com.tormelin.mainutil.tutil.AppUtils.setGameToastSuppressed(false);
                            } else {
                                ToastUtil.showText(ResourceUtils2.getString(R.string.already_download_game));
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean isDownloading(String name) throws RemoteException {

            // Matches typeName, not id, against name. Any entry that is waiting, downloading,
            // paused or queued counts, so completed and failed tasks do not. The loop assumes
            // there are no null entries.
            if (downloadList != null) {
                for (int i = 0; i < downloadList.size(); i++) {
                    if ((downloadList.get(i).getState() == STATUS_WAITING || downloadList
                            .get(i).getState() == STATUS_DOWNLOADING || downloadList
                            .get(i).getState() == STATUS_PAUSED || downloadList
                            .get(i).getState() == STATUS_QUEUED)
                            && downloadList.get(i).getTypeName().equals(name)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void setClient(DownloadClient bean) throws RemoteException {
            downloadClient = bean;
        }

    };

    @Override
    public void onCreate() {
        // A progress maximum of 1000 sets the scale for onProgress values, which the progress
        // listener clamps to the same limit.
        com.nd.net.netengine.NetEngine.getInstance().setProgressMax(1000);
        com.nd.net.netengine.NetEngine.getInstance().setDelay(0L);
        com.nd.net.netengine.NetEngine.getInstance().setResumable(true);

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The database read runs on the executor. The saved tasks are not visible to
                // binder calls until the post to netEngine below runs.
                final ArrayList<DownloadData> saved = com.tormelin.database.DownloadDatabase.getInstance().getAll();

                // fill in missing paths and mark every saved task as paused
                for (int i = 0; i < saved.size(); i++) {
                    if (TextUtils.isEmpty(saved.get(i).getPath())) {
                        String url = saved.get(i).getDefaultPath();
                        saved.get(i).setPath(url);
                    }
                }
                // Every restored task is saved as PAUSED, so nothing restarts by itself after a
                // restart until a client resumes it or Wi-Fi triggers the receiver.
                for (DownloadData d : saved) {
                    if (d != null && d.getState() != STATUS_PAUSED) {
                        d.setState(STATUS_PAUSED);
                        com.tormelin.database.DownloadDatabase.getInstance().update(d);
                    }
                }

                // The saved tasks join downloadList only when this block runs on the engine handler.
                // The receiver is registered only afterwards because onReceive iterates the list.
                netEngine.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved != null && downloadList != null) {
                            synchronized (downloadList) {
                                for (DownloadData d : saved) {
                                    // Skips ids already added through the binder while the
                                    // database was loading, so the in-memory instance is kept.
                                    if (d != null && findById(d.getId(), downloadList) == null) {
                                        downloadList.add(d);
                                    }
                                }
                            }
                        }
                        registerConnectivityReceiver();
                    }
                });
            }
        });

        // Created after the background load is queued. Downloads started before this line runs go
        // out without URL mapping.
        urlMapper = UrlMapperFactory.create();

        // A connect result of 0 marks the task WAITING, meaning connected, and stores the state.
        // Any other result marks it PAUSED, stores the state as "1" and shows a connection-failure
        // toast.
        netEngine.setOnConnectListener(new com.nd.net.netengine.NetHandler.OnConnectListener() {
            @Override
            public void onConnect(int taskId, int result) {
                DownloadData data = activeTasks.get(taskId);
                if (data != null) {
                    if (result == 0) {
                        data.setState(STATUS_WAITING);
                        ExecutorHolder.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                com.tormelin.database.DownloadDatabase.getInstance().updateState(data.getType(),
                                        data.getId(), "" + data.getState());
                            }
                        });
                        if (downloadClient != null) {
                            try {
                                downloadClient.onConnected(data.getType(), data.getId());
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    } else {
                        data.setState(STATUS_PAUSED);
                        ExecutorHolder.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                com.tormelin.database.DownloadDatabase.getInstance().updateState(data.getType(),
                                        data.getId(), "1");
                            }
                        });
                        ToastUtil.showRes(R.string.common_message_netConnectFail);
                    }
                }
            }
        });

        // Only HTTP error classes count here: 404 gives 404 / 100 = 4 and 503 gives 5, so both
        // fail the task, while 200 gives 2 and 302 gives 3, which are ignored. The failure is
        // passed on with error code 5, which is not -7, so the generic failure toast applies.
        netEngine.setOnResponseListener(new com.nd.net.netengine.NetHandler.OnResponseListener() {
            @Override
            public void onResponse(int taskId, int status, String response) {
                int hstatus = status / 100;
                if (hstatus == 4 || hstatus == 5) {
                    DownloadData data = activeTasks.get(taskId);
                    handleDownloadFailure(data, 5, taskId);
                }
            }
        });

        // Stores the MIME type for later use; callbacks for unmapped ids are ignored.
        netEngine.setOnContentTypeListener(new com.nd.net.netengine.NetHandler.OnContentTypeListener() {
            @Override
            public void onContentType(int taskId, String mime) {
                DownloadData data = activeTasks.get(taskId);
                if (data != null) data.setMimeType(mime);
            }
        });

        // Status 0 means success. File renaming and database writes then run on an AsyncTask, and
        // any other status is handed to handleDownloadFailure.
        netEngine.setOnCompleteListener(new com.nd.net.netengine.NetHandler.OnCompleteListener() {
            @Override
            public void onComplete(int taskId, int status) {
                DownloadData data = activeTasks.get(taskId);
                if (data != null) {
                    if (status == 0) {
                        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {
                            @Override
                            protected Integer doInBackground(String... arg0) {

                                if (data != null) {
                                    String path = data.getPath();
                                    String realPath = path;

                                    String ext = "";

                                    if (!TextUtils.isEmpty(data.getPath())) {
                                        // Records the download against the target path from
                                        // FileNameHelper, even when a path rename follows.
                                        String file = FileNameHelper.getTargetPath(data.getFileName(), data.getType());
                                        record.DownloadRecorder.record(data, file);
                                    }

                                    if (!data.isPathFixed()) {
                                        int i = path.lastIndexOf(".");
                                        int j = path.lastIndexOf(File.separator);
                                        try {
                                            String url = data.getUrl();

                                            int k = data.getUrl().indexOf("?");
                                            if (k > -1) {
                                                url = url.substring(0, k);
                                            }

                                            int dot = url.lastIndexOf(".");

                                            if (dot > -1 && dot > url.lastIndexOf("/")) {
                                                ext = url.substring(dot);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A path with no dot, a dot only at index 0, or a dot in a
                                        // folder name, as in "/sd/v1.2/file", has no extension.
                                        // Its name then comes from FileNameHelper with the
                                        // engine's file name.
                                        if (i <= 0 ||
                                                j > i
                                        ) {
                                            String temp = FileNameHelper.resolvePath(data, com.nd.net.netengine.NetEngine.getInstance().getFileName(taskId));
                                            realPath = temp;
                                        } else if (!TextUtils.isEmpty(ext)
                                                && !path.toLowerCase()
                                                .endsWith(
                                                        ext.toLowerCase())) {
                                            realPath = path + ext;
                                        }
                                    }

                                    try {
                                        if (!TextUtils.isEmpty(path)
                                                && !TextUtils.isEmpty(realPath)) {
                                            File oldfile = new File(path);
                                            File file = new File(realPath);

                                            // The rename runs only if the old file exists and the
                                            // target does not. An existing target is never
                                            // overwritten, yet the path is still updated below.
                                            if (oldfile.exists()
                                                    && !file.exists()) {
                                                oldfile.renameTo(file);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The database and the task both get the final path, and only
                                    // then is the task marked COMPLETED and saved.
                                    com.tormelin.database.DownloadDatabase.getInstance().updatePath(data.getType(),
                                            data.getId(), realPath);
                                    data.setPath(realPath);
                                    data.setState(STATUS_COMPLETED);
                                    com.tormelin.database.DownloadDatabase.getInstance().update(data);
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                if (data != null) {
                                    if (downloadList != null
                                            && downloadList.contains(data)) {
                                        downloadList.remove(data);
                                    }

                                    if (downloadClient != null && data != null) {
                                        try {
                                            downloadClient.onRemoved(data.getType(),
                                                    data.getId());
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }
                                    data.notifyCompleted();
                                    try {
                                        if (downloadClient != null) {
                                            downloadClient.onCompleted(data.getType(), data.getId());
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                }
                                stopServiceIfIdle(taskId);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }
                        };
                        // Runs on the thread pool so this rename work runs separately from other
                        // AsyncTasks on the default serial executor.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        handleDownloadFailure(data, status, taskId);
                    }
                }
                // The engine task is removed for success and failure alike. On success the AsyncTask
                // still reads data after that, and its onPostExecute does the idle check.
                com.nd.net.netengine.NetEngine.getInstance().removeTask(taskId);
                // Failed or unmapped completions run the idle check here. On success the check is
                // left to onPostExecute, so the next queued task starts only after the rename.
                if (data == null || status != 0) {
                    stopServiceIfIdle(taskId);
                }
            }
        });

        // Clamps progress to the engine maximum set in onCreate, so 1003 is reported as 1000.
        // Callbacks for unmapped ids, or arriving with no client, are dropped.
        netEngine.setOnProgressListener(new com.nd.net.netengine.NetHandler.OnProgressListener() {
            @Override
            public void onProgress(int taskId, int percentage) {
                if (downloadClient != null) {
                    DownloadData data = activeTasks.get(taskId);
                    if (data != null) {
                        try {
                            int p = percentage > 1000 ? 1000 : percentage;
                            downloadClient.onProgress(data.getType(), data.getId(), p);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
        });

        netEngine.setOnErrorListener(new com.nd.net.netengine.NetHandler.OnErrorListener() {
            @Override
            public void onError(int downloadId, int errorCode, Exception exception) {
                DownloadData data = activeTasks.get(downloadId);
                // Passes the engine's own error code on, so -7 from the engine produces the
                // storage toast.
                handleDownloadFailure(data, errorCode, downloadId);
                try {
                    exception.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Acts on pendingAction as set just before the cancel was requested. The value is shared,
        // so cancels close together on several tasks all follow the most recent value.
        netEngine.setOnCancelListener(new com.nd.net.netengine.NetHandler.OnCancelListener() {
            @Override
            public void onCancel(int taskId) {
                DownloadData data = activeTasks.get(taskId);

                if (data != null) {
                    try {

                        switch (pendingAction) {
                            case STATE_PAUSING:
                                downloadList.remove(data);
                                com.tormelin.database.DownloadDatabase.getInstance().delete(
                                        data.getType(), data.getId(),
                                        data.getPath());
                                File temp = new File(data.getPath() + ".temp");
                                temp.delete();
                                if (downloadClient != null) {
                                    downloadClient.onRemoved(data.getType(),
                                            data.getId());
                                }

                                break;
                            case STATE_SWITCHING:
                                // The preempted task goes back to QUEUED, so startNextQueued can
                                // pick it up once the new task ends.
                                data.setState(STATUS_QUEUED);
                                ExecutorHolder.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        com.tormelin.database.DownloadDatabase.getInstance().update(data);
                                    }
                                });
                                if (downloadClient != null) {
                                    downloadClient.onQueued(data.getType(),
                                            data.getId());
                                }

                                // Starts a DOWNLOADING task whose engine id is not yet mapped to
                                // it. A task that startDownload already mapped is not started
                                // again.
                                DownloadData next = findByStatus(STATUS_DOWNLOADING, downloadList);
                                if (next != null && activeTasks.get(next.getTaskId()) != next) {
                                    com.nd.net.netengine.NetEngine.getInstance().setDelay(0L);
                                    String url = next.getUrl();
                                    HashMap headers = new HashMap();
                                    int ndtaskId = startEngineDownload(url, next.getPath() + ".temp", false, headers, netEngine, ApplicationInit.appContext);
                                    next.setTaskId(ndtaskId);
                                    activeTasks.put(next.getTaskId(), next);
                                }
                                break;
                            case STATE_STOPPING:
                                data.setState(STATUS_PAUSED);
                                com.tormelin.database.DownloadDatabase.getInstance().update(data);
                                if (downloadClient != null) {
                                    downloadClient.onPaused(data.getType(),
                                            data.getId());
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // The idle check and the reset to STATE_IDLE happen only when the cancelled id
                    // was still mapped. A cancel for an unmapped id leaves pendingAction
                    // unchanged.
                    stopServiceIfIdle(taskId);
                    pendingAction = STATE_IDLE;
                }
            }
        });

        netEngine.setOnSizeListener(new com.nd.net.netengine.NetHandler.OnSizeListener() {
            @Override
            public void onSizeChanged(int taskId, long downloadedSize, long totalSize) {
                DownloadData data = activeTasks.get(taskId);
                if (data != null) {
                    data.setDownloadedSize(Long.toString(downloadedSize));
                    data.setTotalSize(Long.toString(totalSize));
                    if (downloadClient != null) {
                        try {
                            downloadClient.onSizeChanged(data.getType(),
                                    data.getId(), downloadedSize, totalSize);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so connectivity changes cannot resume tasks while they are
        // being paused below.
        unregisterConnectivityReceiver();

        if (downloadList != null) {
            for (final DownloadData data : downloadList) {
                if (data != null) {
                    int status = data.getState();
                    // Running or connected tasks are cancelled on the engine with pendingAction
                    // STOPPING and saved as PAUSED. Queued tasks are also saved as PAUSED and
                    // reported to the client, so onCreate reloads everything as paused.
                    if (status == STATUS_WAITING || status == STATUS_DOWNLOADING) {
                        pendingAction = STATE_STOPPING;
                        com.nd.net.netengine.NetEngine.getInstance().cancel(data.getTaskId(), netEngine);
                        data.setState(STATUS_PAUSED);
                        ExecutorHolder.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                com.tormelin.database.DownloadDatabase.getInstance().update(data);
                            }
                        });
                    }
                    if (status == STATUS_QUEUED) {
                        data.setState(STATUS_PAUSED);
                        ExecutorHolder.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    com.tormelin.database.DownloadDatabase.getInstance().updateState(
                                            data.getType(),
                                            data.getId(), "1");
                                    com.tormelin.database.DownloadDatabase.getInstance().update(data);
                                }
                            }
                        });
                        if (downloadClient != null) {
                            try {
                                downloadClient.onPaused(data.getType(),
                                        data.getId());
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                }
            }
        }

        // The engine is shut down after the cancel requests have been made. The list is then
        // dropped, but only when it held entries.
        com.nd.net.netengine.NetEngine.getInstance().shutdown();
        if (downloadList != null && downloadList.size() > 0) {
            downloadList.clear();
            downloadList = null;
        }
        activeTasks.clear();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the client so callbacks stop reaching an unbound caller. Returning false means
        // onRebind is not called on later binds.
        if (downloadClient != null) {
            downloadClient = null;
        }
        return false;
    }

    /**
     * Called from the post in onCreate after saved tasks are merged. Registering again without
     * unregistering would add a second registration of the same receiver.
     */
    public void registerConnectivityReceiver() {
        if (connectivityReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance, so all clients share one download list.
        return binder;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
