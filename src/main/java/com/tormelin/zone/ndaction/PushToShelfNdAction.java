/*
 * Adds a book to the shelf when a "pushtoshelf" action link is handled, and builds such links.
 * handleWebAction parses the link into PushParams and calls startPush, which runs a
 * PushToShelfTask through executeAsync. The task either reports success at once or makes the
 * blocking 90185 request, after which updateOrAddShelfItem writes the shelf row and posts
 * handlePushResult. handlePushResult retries failures after a delay, may show a rating prompt, a
 * reminder dialog and a toast, and ends through PushCallback, whose invokeOnce lets the caller's
 * callback fire at most once however many paths reach it.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import shelfsync.ShelfBookSync;

import dbaccess.BackgroundExecutor;

import textutil.StringUtils;

import com.tormelin.AppSettings;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.BookStates;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.ReminderHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.db.entity.ItemFlag;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response90185;

import evaluate.AppEvaluateHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import uiutil.ActivityNavigator;
import uiutil.ActivityUtils;

import callback.ActionCallback;

import shelfstore.ShelfStore;

import resutil.ResourceUtils2;

public class PushToShelfNdAction extends NdActionHandler {

    /**
     * Query keys shared by buildPushData, which writes them, and handleWebAction, which reads them
     * back; KEY_BOOK_NAME and KEY_SA_ELEMENT_ID are only read here, never written by
     * buildPushData.
     */
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_SA_ELEMENT_ID = "sa_element_id";
    public static final String KEY_CHAPTER_INDEX = "chapterindex";
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_TOAST = "toast";
    public static final String KEY_APP_EVALUATE = "appevaluate";
    public static final String KEY_RES_TYPE = "restype";

    /**
     * Caps the attempts per push: handlePushResult retries while retryCount + 1 is below this, so
     * with 3 the attempts run with retryCount 0, 1 and 2, and a failure at 2 is reported instead
     * of retried.
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Forwards to startPush; the delayed retry in handlePushResult comes back through here.
     */
    public static void dispatchPush(WeakReference reference, PushParams pushParams,
                                    int retryCount, PushCallback pushCallback) {
        startPush(reference, pushParams, retryCount, pushCallback);
    }

    /**
     * Forwards to handlePushResult; PushToShelfTask and updateOrAddShelfItem call it from posted
     * runnables.
     */
    public static void dispatchPushResult(WeakReference reference, boolean success, String message,
                                          PushParams pushParams, int retryCount,
                                          PushCallback pushCallback) {
        handlePushResult(reference, success, message, pushParams, retryCount, pushCallback);
    }

    /**
     * Forwards to updateOrAddShelfItem; PushToShelfTask calls it inside a runnable given to
     * BackgroundExecutor.execute.
     */
    public static void dispatchShelfResponse(WeakReference reference,
                                             Response90185 response, PushParams pushParams,
                                             PushCallback pushCallback) {
        updateOrAddShelfItem(reference, response, pushParams, pushCallback);
    }

    /**
     * Blocking request, since sync is set, so it belongs on a worker thread as in PushToShelfTask.
     * The chapter index is sent one higher than given: the default -1 from handleWebAction goes
     * out as 0 and an index of 4 as 5. forceNetwork and quiet are set on the builder returned by
     * timeout, and the result of execute is cast to Response90185; callers check it for null and
     * for resultState.
     */
    @WorkerThread
    public static Response90185 requestBookShelfInfo(String bookId, int nIndex) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterIndex", nIndex + 1);
        String url = netWriter.url(90185);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response90185.class;
        builder.protocolId = 90185;
        builder.url = url;
        builder.sync = true;
        HttpHelper.Builder timedBuilder = builder.timeout(10000L);
        timedBuilder.forceNetwork = true;
        timedBuilder.quiet = true;

        return (Response90185) timedBuilder.execute();
    }

    /**
     * Parsed action values carried through every step of a push; resType and chapterIndex are -1
     * when the link gave none, and a non-empty elementId is parsed as JSON for the analytics event
     * in PushToShelfTask.
     */
    public static class PushParams {
        public String bookId;
        public String bookName;
        public int chapterIndex;
        public boolean toast;
        public boolean appEvaluate;
        public int resType;
        public String elementId;
    }

    /**
     * Wraps the caller's ActionCallback so onExecuteSuccess runs at most once: the give-up,
     * success, failure and reminder-confirm paths all call invokeOnce, and only the first of them
     * gets through.
     */
    public static final class PushCallback {
        public final ActionCallback callback;
        public final AtomicBoolean executed = new AtomicBoolean(false);

        public PushCallback(ActionCallback callback) {
            this.callback = callback;
        }

        /**
         * A null callback makes this a no-op; otherwise compareAndSet lets exactly one caller
         * through even across threads, and the call itself is handed to
         * ActivityNavigator.runOnMain.
         */
        public void invokeOnce() {
            if (callback == null) {
                return;
            }
            if (!executed.compareAndSet(false, true)) {
                return;
            }
            ActivityNavigator.runOnMain(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onExecuteSuccess();
                        }
                    });
        }
    }

    /**
     * Starts one attempt. A null params object, or a retryCount already at MAX_RETRY_COUNT, ends
     * the push at once by firing the callback so the caller is not left waiting; otherwise the
     * work runs in a PushToShelfTask that carries retryCount so a failure can be retried.
     */
    public static void startPush(
            WeakReference<Activity> reference,
            PushParams m90185Params,
            int retryCount,
            @NonNull PushCallback pushCallback) {
        if (m90185Params == null) {
            pushCallback.invokeOnce();
            return;
        }

        if (retryCount >= MAX_RETRY_COUNT) {
            pushCallback.invokeOnce();
            return;
        }

        KotlinUtils.Companion.executeAsync(
                null, new PushToShelfTask(m90185Params, reference, pushCallback, retryCount));
    }

    /**
     * Defaults for a new shelf row: resType 5, which updateOrAddShelfItem replaces when the action
     * gave a resType, the root book class, the current time for create and update, and the NEW
     * flag.
     */
    public static BookShelfItem createBookShelfItem() {
        BookShelfItem newBookShelfItem = new BookShelfItem();
        newBookShelfItem.resType = 5;
        newBookShelfItem.createTime = System.currentTimeMillis();
        newBookShelfItem.bookClass = AppSettings.rootBookClass;
        newBookShelfItem.updateTime = System.currentTimeMillis();
        newBookShelfItem.flag = ItemFlag.NEW;
        return newBookShelfItem;
    }

    /**
     * Overloads of buildPushData; each passes appEvaluate false, and only
     * createPushDataWithResType passes a resType other than -1.
     */
    public static ActionUrlBuilder createPushData(String bookId, int nIndex) {
        return buildPushData(bookId, nIndex, true, -1, false);
    }

    public static ActionUrlBuilder createPushDataWithToast(String bookId, int nIndex, boolean toastEnable) {
        return buildPushData(bookId, nIndex, toastEnable, -1, false);
    }

    public static ActionUrlBuilder createPushDataWithResType(String bookId, int nIndex, boolean toastEnable, int resType) {
        return buildPushData(bookId, nIndex, toastEnable, resType, false);
    }

    /**
     * Writes a link that handleWebAction can parse back: booleans become 1 or 0, which the reader
     * compares with "1", and resType is left out when it is -1, which handleWebAction turns back
     * into -1 when the key is absent. For example bookId b, index 2 and toast on give bookId b,
     * chapterindex 2, toast 1 and appevaluate 0.
     */
    public static ActionUrlBuilder buildPushData(String bookId, int nIndex, boolean toastEnable, int resType, boolean appEvaluate) {
        ActionUrlBuilder builder = new ActionUrlBuilder("pushtoshelf");
        builder.putParam(KEY_BOOK_ID, bookId);
        builder.putParam(KEY_CHAPTER_INDEX, nIndex);
        builder.putParam(KEY_TOAST, toastEnable ? 1 : 0);
        builder.putParam(KEY_APP_EVALUATE, appEvaluate ? 1 : 0);
        if (resType != -1) {
            builder.putParam(KEY_RES_TYPE, resType);
        }
        return builder;
    }

    /**
     * Link forms with chapter index -1 and no resType; buildDefaultPushUrl gives the same link as
     * buildPushUrl.
     */
    public static String buildPushUrl(String bookId) {
        return buildPushData(bookId, -1, true, -1, false).build();
    }

    public static String buildPushUrlWithToast(String bookId, boolean toastEnable) {
        return buildPushData(bookId, -1, toastEnable, -1, false).build();
    }

    public static String buildDefaultPushUrl(String bookId) {
        return buildPushUrlWithToast(bookId, true);
    }

    /**
     * Final step of each attempt. A failure with attempts left is retried after 1500 ms, unless
     * the activity is gone, which ends the push. A success may show the rating prompt and, when
     * shouldAddToShelf holds and the activity is alive, a reminder dialog that fires the callback
     * only on confirm. The message is toasted when a toast was asked for and it isn't empty, so
     * the already-in-shelf success, which passes "", shows none.
     */
    public static void handlePushResult(
            @NonNull WeakReference<Activity> reference,
            boolean success,
            String message,
            @NonNull PushParams pushParams,
            int retryCount,
            @NonNull PushCallback pushCallback) {
        // Trace: retryCount 0 fails, 1 < 3, retry with 1; 1 fails, 2 < 3, retry with 2; 2 fails, 3
        // < 3 is false, so control falls through, toasts the error if asked and fires the
        // callback.
        if (!success && (retryCount + 1) < MAX_RETRY_COUNT) {
            Activity activity = reference.get();
            if(ActivityUtils.isDestroyed(activity)) {
                pushCallback.invokeOnce();
                return;
            }

            ActivityNavigator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchPush(reference, pushParams, retryCount+1, pushCallback);
                }
            }, 1500);
            return;
        }

        // Records that the reminder dialog now owns the callback; without it the callback would
        // fire before the user confirms.
        boolean dialogShown = false;
        if (success) {
            if (pushParams.appEvaluate) {
                AppEvaluateHelper.show();
            }

            if (shouldAddToShelf(pushParams)) {
                Activity activity = reference.get();
                if(!ActivityUtils.isDestroyed(activity)) {
                    ReminderHelper.showReminder(activity, 1, false, new ReminderHelper.ReminderListener() {
                        @Override
                        public void onConfirmed() {
                            pushCallback.invokeOnce();
                        }
                    });
                    dialogShown = true;
                }
            }
        }

        // 显示提示
        if (pushParams.toast && !StringUtils.isEmpty(message)) {
            ToastUtil.showToast(message);
        }

        // Every path that did not hand the callback to the dialog ends the push here, final
        // failures included.
        if (!dialogShown) {
            pushCallback.invokeOnce();
        }
    }

    /**
     * True only when a toast was asked for and no resType was given; handlePushResult then shows
     * the reminder dialog.
     */
    public static boolean shouldAddToShelf(@NonNull PushParams pushParams) {
        return pushParams.toast && pushParams.resType == -1;
    }

    /**
     * Runs on BackgroundExecutor after a good 90185 response. An existing book keeps its first
     * stored row and gets the "already downloaded" style message; a new book gets a fresh row, is
     * inserted, always triggers a shelf refresh and gets the "added to shelf" message. Either way
     * the book is marked as in the shelf, and success is posted with retryCount 0.
     */
    public static void updateOrAddShelfItem(
            WeakReference<Activity> reference,
            @NonNull Response90185 response90185,
            @NonNull PushParams pushParams,
            @NonNull PushCallback pushCallback) {
        List<BookShelfItem> bookShelfItems = BackgroundExecutor.getShelfDao().getByBookId(pushParams.bookId);
        BookShelfItem bookShelfItem;

        String message;
        boolean refresh = false;
        if (bookShelfItems != null && bookShelfItems.size() > 0) {
            bookShelfItem = bookShelfItems.get(0);

            // checkChanges fills this array: element 0 means the stored row needs applyInfo and a
            // database update, element 1 means the shelf view needs a refresh.
            boolean[] refreshArray = new boolean[2];
            ShelfBookSync.checkChanges(bookShelfItem, response90185.bookShelfInfo, refreshArray);
            refresh = refreshArray[1];

            if (refreshArray[0]) {
                ShelfBookSync.applyInfo(bookShelfItem, response90185.bookShelfInfo);
                BackgroundExecutor.getShelfDao().update(bookShelfItem);
            }

            message = ResourceUtils2.getString(R.string.batch_buy_all_has_download);

        } else {
            refresh = true;
            bookShelfItem = createBookShelfItem();

            // -1 means the action gave no resType, so the default from createBookShelfItem stays.
            if (pushParams.resType != -1) {
                bookShelfItem.resType = pushParams.resType;
            }

            bookShelfItem.bookId = pushParams.bookId;
            bookShelfItem.fileName = pushParams.bookName;
            ShelfBookSync.applyInfo(bookShelfItem, response90185.bookShelfInfo);
            bookShelfItem.readTime = System.currentTimeMillis();
            ShelfStore.getInstance().insert(bookShelfItem);

            message = ResourceUtils2.getString(R.string.already_add_shelf);
        }

        // Marks the book as having a record only when the record table holds at least one for it;
        // a count of 0 leaves the state as it was.
        if (BackgroundExecutor.getRecordDao().count(pushParams.bookId) > 0) {
            BookStates.setHasRecord(pushParams.bookId, true);
        }

        // PushToShelfTask checks this state first, so a later push of the same book reports
        // success without a network call.
        BookStates.setInShelf(pushParams.bookId, true);

        if (refresh) {
            BookShelfUtils.refresh();
        }

        String finalMessage = message;
        ActivityNavigator.runOnUiThread(
                reference.get(),
                new Runnable() {
                    @Override
                    public void run() {
                        dispatchPushResult(reference, true, finalMessage, pushParams, 0, pushCallback);
                    }
                });
    }

    /**
     * Reads the link's parameters, URL-decoding book id, element id and book name, and starts the
     * first attempt with retryCount 0 and the handler's activity held weakly. A missing or
     * non-numeric chapter index or resType stays -1 and the parse error is swallowed; toast and
     * appevaluate are on only for the exact value "1". Returns -1 only for null params, otherwise
     * 0 at once, before the push finishes.
     */
    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
        if (params == null) {
            return -1;
        }

        String bookId = NdActionHandler.decodeUrl(params.getParam(KEY_BOOK_ID));
        String elementName=decodeUrl(params.getParam(KEY_SA_ELEMENT_ID));
        String bookName = NdActionHandler.decodeUrl(params.getParam(KEY_BOOK_NAME));

        int nIndex = -1;
        try {
            nIndex = Integer.parseInt(params.getParam(KEY_CHAPTER_INDEX));
        } catch (Throwable e) {
        }

        boolean showTip = "1".equals(params.getParam(KEY_TOAST));
        int resType = -1;
        try {
            resType = Integer.valueOf(params.getParam(KEY_RES_TYPE));
        } catch (Throwable e) {
        }

        boolean bEvaluate = "1".equals(params.getParam(KEY_APP_EVALUATE));

        // 分发push行为
        PushParams m90185Params = new PushParams();
        m90185Params.bookId = bookId;
        m90185Params.bookName = bookName;
        m90185Params.chapterIndex = nIndex;
        m90185Params.toast = showTip;
        m90185Params.resType = resType;
        m90185Params.appEvaluate = bEvaluate;
        m90185Params.elementId=elementName;
        startPush(new WeakReference<>(getActivity()), m90185Params, 0, new PushCallback(callback));
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        // Same path as handleWebAction with no WebView; that method never reads the view.
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "pushtoshelf";
    }
}
