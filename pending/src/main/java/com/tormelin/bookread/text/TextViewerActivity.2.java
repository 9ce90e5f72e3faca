package com.tormelin.bookread.text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterTextInfo;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_31002_Item;
import com.tormelin.netprotocol.response.Response_31003;
import com.tormelin.netprotocol.response.Response_500431;
import com.tormelin.netprotocol.response.Response_80009;
import com.tormelin.netprotocol.response.Response_8004_Book;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.zone.ndaction.ReadOnlineNdAction;
import com.tormelin.zone.novelzone.NovelZoneReader;

import app.data.dao.HistoryDao;
import app.data.dao.ShelfDao;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;

/**
 * The static dispatch and getter methods give other classes access to this activity's instance
 * methods and fields through a passed-in instance.
 */
@analytics.TrackPage(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements host.ReaderHost.FromBookstoreCheck, Observer,
        app.reader.text.ReaderPanelListener, CoinPackPanel.Callback, com.tormelin.frame.pay.PayManager.PayListener,
        ReadEventListener, com.tormelin.mainutil.MainNotifier.Listener, ChapterPayListener, PaymentListener,
        com.tormelin.bookread.text.rewards.RewardManager.Listener, com.tormelin.bookread.text.readfile.ReadPageListener,
        textviewer.forbid.ForbidCrossHost, ads.AdEventListener, ReadStateListener, ShopScreenCallback,
        com.tormelin.bookread.text.readfile.ChapterLoadListener, integral.IntegralVideoListener,
        com.tormelin.common.BundleCallback, com.tormelin.common.EventHub.Subscriber, LiveActivityProvider {

    public static final String TAG = "TextViewerActivity";
    public static final int DIALOG_BUY_CHAPTER = 458;
    public static final int ANY_REQUEST_CODE = 11111;
    public static final int REQUEST_CODE_1112 = 1112;
    public static final int NO_VALUE = -1;
    public static final String ACTION_BUTTON = com.tormelin.AppConfig.actionButtonText;
    public com.tormelin.frame.activity.DelayedTask freeEndWork;
    public app.reader.text.ReaderInfoPanel bookmarkManager;
    public ChapterInfo bookReadConfig;
    public com.tormelin.bookdetail.CommentMessageArrow arrowMessageGroup;
    public AdPlayer adPlayer;
    public ReadingProgressHelper readingProgressHelper;
    public shelf.BookShelfHelper bookShelfHelper;
    public ChapterTextInfo pageEventHandler;
    /**
     * Set together with pageEventHandler. flushPendingChapter clears both.
     */
    public boolean hasPendingChapter;
    public View btnRealVoice;
    public bookread.textmenu.ReadMenuManager readerMenu;
    public com.tormelin.realvoice.receiver.RealVoiceReceiver realVoiceReceiver;
    public advert.AdManager adManager;
    public FrameLayout mainLayout;
    public ViewGroup contentContainer;
    public WeakReference<TextViewerActivity> activityRef;
    public adload.AdLoader adLoader;
    public WatchAdToastHolder watchAdToastHolder;
    public TextDraw textDraw = null;
    public View bottomBarView = null;
    public com.tormelin.bookplayer.BookPlayer bookPlayer = null;
    /**
     * Time of the last accepted detail-screen action, used for the 2000 ms tap guard.
     */
    public long lastActionTime = 0L;
    public boolean isAdLoading = false;
    /**
     * Chapter indices joined by collectSelectedIds. Negative entries are kept here but skipped
     * there.
     */
    public HashSet<Integer> loadedChapterIds = new HashSet<>();
    public int listenMode = 0;
    public final View.OnClickListener clickListener;
    public Boolean fromBookStore;

    public static void dispatchResponse80009(TextViewerActivity activity, Response_80009 chapterInfo) {
        activity.applyBookResponse(chapterInfo);
    }

    public static void dispatchStartReader(TextViewerActivity activity, NovelZoneReader reader,
            BookChapterInfo chapterInfo) {
        activity.startReader(reader, chapterInfo);
    }

    public static void dispatchSetIndexFlag(TextViewerActivity viewer, int index, boolean index2) {
        viewer.reloadPage(index, index2);
    }

    public static void dispatchHandleIntent(TextViewerActivity activity, Intent intent, Bundle bundle) {
        activity.handleIntent(intent, bundle);
    }

    public static void dispatchSetFlag(TextViewerActivity activity, boolean index) {
        activity.applyNightMode(index);
    }

    public static void dispatchRefreshCurrent(TextViewerActivity activity) {
        activity.refreshReadState();
    }

    public static void dispatchFetchBookCover(TextOpenInfo info) {
        fetchBookCover(info);
    }

    public static void dispatchMessage(TextViewerActivity activity, Message msg) {
        activity.handleReaderMessage(msg);
    }

    public static Bundle dispatchBuildResumeBundle(Intent intent) {
        return buildResumeBundle(intent);
    }

    public static void dispatchIndex(TextViewerActivity viewer, int position) {
        viewer.notifyVoicePosition(position);
    }

    public static void dispatchLoadCover(WeakReference weakRef, String bookId, String coverFile, String filePath,
            BookShelfItem item, String netUrl) {
        loadCover(weakRef, bookId, coverFile, filePath, item, netUrl);
    }

    public static void dispatchExitReader(TextViewerActivity viewer) {
        viewer.exitReader();
    }

    public static com.tormelin.setting.SettingManager getSettingContent(TextViewerActivity activity) {
        return activity.settingContent;
    }

    public static void dispatchTextPanelIndex(TextViewerActivity activity, TextPanel textPanel, int offset) {
        activity.retryDrawPage(textPanel, offset);
    }

    public static com.tormelin.setting.SettingManager dispatchGetSettingContent(TextViewerActivity activity) {
        return activity.settingContent;
    }

    public static int getPageCount(TextViewerActivity activity) {
        return activity.getCurrentPageCount();
    }

    /**
     * A null info does nothing at all, so the reader does not exit. A book that is not on the
     * shelf and has been read at least once shows dialog 462 instead of closing right away.
     */
    public static void onExitRequest(TextViewerActivity activity, TextOpenInfo info, int readCount) {
        if (info == null) {
            return;
        }
        if (!info.inBookShelf && readCount >= 1) {
            activity.showDialog(462);
        } else {
            activity.exitReader();
        }
    }

    public static void dispatchProgressRefresh(TextViewerActivity activity) {
        activity.refreshProgress();
    }

    public static void dispatchAdInfo(TextViewerActivity viewer,
            com.tormelin.bookread.text.advertise.AdvertiseHelper.AdvertiseInfo advertiseInfo) {
        viewer.showAdvertise(advertiseInfo);
    }

    public static void dispatchLoadContent(TextViewerActivity activity) {
        activity.clearKeepScreenOn();
    }

    /**
     * Fills in the cover url of the book, from the shelf or, failing that, from the server.
     */
    @WorkerThread
    public static void fetchBookCover(final TextOpenInfo info) {
        if (null == info) {
            return;
        }
        if (!util.StringUtils.isEmpty(info.coverUrl)) {
            return;
        }

        String bookId = info.bookId;
        ShelfDao shelfDao = data.DataCenter.getShelfDao();
        BookShelfItem item = null;
        String netUrl = null;
        if (null != shelfDao) {
            // A book with no id is found on the shelf by its primeval url. A book with an id uses
            // the first shelf entry for that id, and an empty url stands for "no entry" so the
            // server fallback below still runs.
            if (util.StringUtils.isEmpty(bookId)) {
                BookShelfItem pathItem = shelfDao.getByPath(info.primevalUrl);
                if (null != pathItem) {
                    netUrl = pathItem.bookCover;
                }
            } else {
                List<BookShelfItem> items = shelfDao.getByBookId(bookId);
                if (null != items && !items.isEmpty()) {
                    item = items.get(0);
                }
                netUrl = (null == item) ? "" : item.imgUrl;
            }
        }
        // The server is asked only when the shelf gave nothing. The request is synchronous, which
        // is why this method must run off the main thread. cacheFirst lets a stored response
        // answer before the network does. Only resultState 10000 counts as success; any other
        // state leaves netUrl as it was.
        if (util.StringUtils.isEmpty(netUrl)) {
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookId", bookId);
            String url = netWriter.url(8004);
            HttpHelper.Builder builder = com.tormelin.HttpHelperFactory.createBuilder(HttpHelper.Companion);
            builder.requestCode = 8004;
            builder.responseClass = Response_8004_Book.class;
            builder.syncRequest = true;
            builder.url = url;
            builder.cacheFirst = true;
            Response_8004_Book book = (Response_8004_Book) builder.execute();
            if (null != book && book.resultState == 10000) {
                netUrl = book.imgUrl;
            }
        }
        // This runs even when every lookup failed, so coverUrl can end up null or empty; the
        // isEmpty check at the top then lets a later call try again.
        info.coverUrl = netUrl;
    }

    public static void dispatchRefreshContent(TextViewerActivity viewer) {
        viewer.refreshContent();
    }

    public static boolean isPageStyleThree(BookChapterInfo chapterInfo) {
        if (null == chapterInfo) {
            return false;
        }

        // A chapter without a new shop screen never counts as page style 3.
        Response_20002_NewShopScreen newShopScreen = chapterInfo.getNewShopScreen();
        return null != newShopScreen && newShopScreen.pageStyle == 3;
    }

    public static void dispatchBuyChapterFromAd(TextViewerActivity viewer, BookChapterInfo chapter,
            ProtocolData.BuyChapterFromAd chapterInfo) {
        viewer.showRewardDialog(chapter, chapterInfo);
    }

    /**
     * Builds the bundle for reopening a book from its read history, or else from its shelf entry.
     */
    @Nullable
    @WorkerThread
    public static Bundle buildResumeBundle(Intent intent) {
        if (intent == null) {
            return null;
        }
        String bookId = intent.getStringExtra("bookID");
        String absolutePath = intent.getStringExtra("absolutePath");
        HistoryDao historyDao = data.DataCenter.getHistoryDao();
        List<history.ReadHistory> list;
        // The book id is preferred as the lookup key. The absolute path is used only when the
        // intent carries no id.
        if (!util.StringUtils.isEmpty(bookId)) {
            list = historyDao.getByBookId(bookId);
        } else {
            list = historyDao.getByPath(absolutePath);
        }
        history.ReadHistory readHistory;
        if (list != null && !list.isEmpty()) {
            readHistory = list.get(0);
        } else {
            readHistory = null;
        }
        Bundle bundle;
        // A read history entry wins over the shelf because it keeps the exact position: file
        // location, section offset and offset within the chapter.
        if (readHistory != null) {
            bundle = android.support.v4.media.session.a_2.a("key_jump_state", 0);
            bundle.putString("key_primeval_url", readHistory.chapterURL);
            bundle.putLong("file_location", readHistory.markExcursion);
            bundle.putInt("sectOffset", readHistory.sectOffset);
            bundle.putInt("actualOffset", readHistory.offset);
            bundle.putString("absolutePath", fileutil.FilePathHelper.toAbsolutePath(readHistory.filePath));
            bundle.putString("chapterName", readHistory.chapterName);
            bundle.putInt("chapterIndex", readHistory.chapterIndex);
            bundle.putString("chapterId", readHistory.getChapterId());
            bundle.putString("siteID", readHistory.siteID);
            bundle.putString("bookID", readHistory.bookID);
            bundle.putInt("siteFlag", readHistory.siteFlag);
        } else {
            bundle = null;
        }
        // The shelf fallback only knows the last read chapter, so all offsets restart at zero and
        // the chapter url is rebuilt from the book id, file name and chapter index. If neither
        // history nor shelf has the book, null is returned.
        if (bundle == null) {
            ShelfDao shelfDao = data.DataCenter.getShelfDao();
            BookShelfItem item;
            if (!util.StringUtils.isEmpty(bookId)) {
                List<BookShelfItem> items = shelfDao.getByBookId(bookId);
                if (items != null && !items.isEmpty()) {
                    item = items.get(0);
                } else {
                    item = null;
                }
            } else {
                item = shelfDao.getByPath(absolutePath);
            }
            if (item != null) {
                bundle = android.support.v4.media.session.a_2.a("key_jump_state", 0);
                bundle.putString("key_primeval_url",
                        ReadOnlineNdAction.buildChapterUrl(bookId, item.fileName, item.lastReadChapterIndex));
                bundle.putLong("file_location", 0L);
                bundle.putInt("sectOffset", 0);
                bundle.putInt("actualOffset", 0);
                bundle.putString("bookID", item.bookId);
                bundle.putString("absolutePath", fileutil.FilePathHelper.toAbsolutePath(item.absolutePath));
                bundle.putString("chapterName", item.lastReadChapterName);
                bundle.putInt("chapterIndex", item.lastReadChapterIndex);
            }
        }
        return bundle;
    }

    public static void dispatchPageAction(TextViewerActivity activity, BuyNowData buyNowData) {
        activity.applyBuyNowEntrance(buyNowData);
    }

    public static void dispatchBookDetail(TextViewerActivity view, String coverFile, Rect rect, String filePath,
            Response_31002_Item albumEntity, Response_31003 extensionInfoBean) {
        view.showCommentPopup(coverFile, rect, filePath, albumEntity, extensionInfoBean);
    }

    public static void dispatchTextPanelAction(TextViewerActivity activity, TextPanel textPanel) {
        activity.onPageShown(textPanel);
    }

    public static void dispatchShowSetting(TextViewerActivity viewer) {
        viewer.showSettings();
    }

    public static void dispatchSetBooleanIndex(TextViewerActivity viewer, boolean reverse, int offset) {
        viewer.updateFreeCard(reverse, offset);
    }

    public static void dispatchResponse500431(TextViewerActivity viewer, Response_500431 response_500431) {
        viewer.applyTaskResponse(response_500431);
    }

    public static void dispatchChapterLocation(TextViewerActivity activity, BookChapterInfo chapterInfo, long num) {
        activity.reportReadTime(chapterInfo, num);
    }

    @WorkerThread
    public static void loadCover(final WeakReference<TextViewerActivity> weakRef, final String bookId,
                                 final String coverFile, final String filePath, final BookShelfItem item,
                                 final String netUrl) {
        // Without a cover file nothing is loaded or posted, so no shortcut is created.
        if (util.StringUtils.isEmpty(coverFile))
            return;
        Bitmap scaled = null;
        Bitmap bitmap;
        if (!util.StringUtils.isEmpty(netUrl)) {
            bitmap = DrawablePulloverFactory.createDrawablePullover().pullDrawabeSync(ApplicationInit.baseContext, netUrl);
        } else {
            bitmap = null;
        }
        // A bitmap is kept as it is only when both sides fit within the icon size. One oversized
        // side is enough to scale it to the square iconSize by iconSize. A missing or recycled
        // bitmap leaves result null, and it is still posted.
        if (null != bitmap && !com.tormelin.common.BitmapUtils.isRecycled(bitmap)) {
            int iconSize = shortcut.ShortcutConfig.ICON_SIZE;
            if (bitmap.getWidth() <= iconSize && bitmap.getHeight() <= iconSize) {
                scaled = bitmap;
            } else {
                scaled = com.tormelin.common.BitmapUtils.scale(bitmap, iconSize, iconSize);
            }
            if (scaled == bitmap)
                scaled = Bitmap.createBitmap(bitmap);
        }
        final Bitmap result = scaled;
        // The activity is held weakly because this runs in the background and may finish after the
        // reader has closed. A destroyed activity gets the bitmap recycled instead of shown.
        ui.ActivityNavigator.post(weakRef.get(), new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = weakRef.get();
                if (ui.ActivityUtils.isDestroyed(activity)) {
                    com.tormelin.common.BitmapUtils.recycle(result);
                    return;
                }
                // Failures while creating the shortcut are logged and reported rather than thrown
                // on the main thread.
                try {
                    dispatchShowCover(activity, result, coverFile, filePath);
                } catch (Exception e) {
                    log.ErrorLogger.logError(e);
                    app.tracking.ErrorReporter.report(e);
                }
            }
        });
    }

    public static void dispatchSetFlagIndex(TextViewerActivity view, int depth, boolean animated) {
        view.notifyShelfUpdate(depth, animated);
    }

    public static void dispatchShowState(TextViewerActivity viewer) {
        viewer.checkAutoJump();
    }

    public static void dispatchChapterCheck(TextViewerActivity viewer, BookChapterInfo file) {
        viewer.setCurrentChapter(file);
    }

    public static boolean dispatchIsPending(TextViewerActivity activity) {
        return activity.isPlayerActive();
    }

    public static void dispatchPageRange(TextViewerActivity viewer, int start, int end) {
        viewer.requestChapterPage(start, end);
    }

    private void initView() {
        mainLayout = (FrameLayout) findViewById(com.tormelin.R.id.main);
        (bottomBarView = findViewById(com.tormelin.R.id.padding_top_part)).getLayoutParams().height = SmartBarUtils.getNavigationBarPaddingTop(this);
        View view = findViewById(com.tormelin.R.id.btn_real_voice);
        btnRealVoice = view;
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
        arrowMessageGroup = new com.tormelin.bookdetail.CommentMessageArrow((AsyncViewStub) findViewById(com.tormelin.R.id.arrow_message_group), 0);
    }

    public static void dispatchChapterVisible(TextViewerActivity viewer, BookChapterInfo chapter) {
        viewer.showChapter(chapter);
    }

    public static void dispatchChapterWatch(TextViewerActivity viewer, BookChapterInfo chapter) {
        viewer.loadChapter(chapter, false);
    }

    private void clearLoadingWork() {
        // The field is nulled after removal, so a repeated call does not remove the task twice.
        if (null != freeEndWork) {
            removeWork(freeEndWork);
            freeEndWork = null;
        }
    }

    private void releaseReadAloud() {
        if (null != readerMenu) {
            readerMenu.startSettings();
        }
    }

    public static void dispatchChapterTimed(TextViewerActivity activity, BookChapterInfo chapter, boolean node,
            long position) {
        activity.loadChapterInternal(chapter, node, position);
    }

    public static void dispatchRefreshTimed(TextViewerActivity activity) {
        activity.refreshChapterData();
    }

    public static void dispatchChapterState(TextViewerActivity viewer, TextOpenInfo index) {
        viewer.onChapterSelected(index);
    }

    public static ChapterInfo getCatalogHelper(TextViewerActivity viewer) {
        return viewer.bookReadConfig;
    }

    public static void dispatchChapterTail(TextViewerActivity activity, BookChapterInfo chapterInfo) {
        activity.updateLayoutForChapter(chapterInfo);
    }

    /**
     * info and its fileExtension must be non-null. The extension is lowercased, so ".EPUB" matches
     * too. Any extension not listed falls back to the general reader built from the book id,
     * primeval url and local path.
     */
    public static NovelZoneReader createNovelZoneReader(TextOpenInfo info, NovelZoneReader.Listener listener) {
        String extension = info.fileExtension.toLowerCase();
        NovelZoneReader reader;
        switch (extension) {
            case ".umd":
                reader = new localbook.UmdReader(info, listener);
                break;
            case ".zip":
                reader = new localbook.ZipReader(info, listener);
                break;
            case ".epub":
                reader = new localbook.EpubReader(info, listener);
                break;
            default:
                reader = null;
                break;
        }
        return reader == null
                ? com.tormelin.zone.novelzone.NovelZoneReaders.create(info.bookId, info.primevalUrl, info.localPath, listener)
                : reader;
    }

    public static com.tormelin.bookplayer.BookPlayer getBookPlayerController(TextViewerActivity viewer) {
        return viewer.bookPlayer;
    }

    public static void dispatchFreeBearLimit(TextViewerActivity viewer, CardFreeBearLimit limit) {
        viewer.showLimitFreeCardDialog(limit);
    }

    public static ViewGroup getContentContainer(TextViewerActivity viewer) {
        return viewer.contentContainer;
    }

    public static void dispatchSetRange(TextViewerActivity viewer, int start, int end) {
        viewer.scheduleAutoTurn(start, end);
    }

    public static com.tormelin.realvoice.receiver.RealVoiceReceiver getRealVoiceReceiver(TextViewerActivity viewer) {
        return viewer.realVoiceReceiver;
    }

    public static void dispatchRefreshTail(TextViewerActivity activity) {
        activity.reportChapterLoaded();
    }

    public static ReadingProgressHelper getReadingProgressHelper(TextViewerActivity activity) {
        return activity.readingProgressHelper;
    }

    public static void dispatchRefreshGroup(TextViewerActivity activity) {
        activity.refreshGroup();
    }

    /**
     * A shortcut needs both open info and a current chapter. A book without an id links to its
     * local file, and one with an id links to its online book url. The cover work runs in the
     * background and holds the activity only weakly.
     */
    public static void addBookShortcut(TextViewerActivity activity, TextOpenInfo info) {
        if (null == info) {
            return;
        }
        if (null == activity.getCurrentBookChapterInfo()) {
            return;
        }
        String localPath = info.localPath;
        String netUrl = util.StringUtils.isEmpty(info.bookId)
                ? info.absolutePath
                : ReadOnlineNdAction.buildBookUrl(activity.getBookID(), activity.getCurrentBookName());
        String coverUrl = info.coverUrl;
        String bookId = activity.getBookID();
        WeakReference weakRef = new WeakReference<>(activity);
        data.DataCenter.runInBackground(new CoverShortcutTask(bookId, netUrl, weakRef, localPath, coverUrl));
    }

    public static shelf.BookShelfHelper getBookShelfHelper(TextViewerActivity viewer) {
        return viewer.bookShelfHelper;
    }

    public static void dispatchMainView(TextViewerActivity activity) {
        activity.initializeMain();
    }

    public static boolean isAdLoading(TextViewerActivity viewer) {
        return viewer.isAdLoading;
    }

    public static void dispatchShowCover(TextViewerActivity viewer, Bitmap bitmap, String coverFile, String filePath) {
        viewer.createShortcut(bitmap, coverFile, filePath);
    }

    public static advert.AdManager getAdManager(TextViewerActivity viewer) {
        return viewer.adManager;
    }

    public static void dispatchSetIndex(TextViewerActivity viewer, int index) {
        viewer.openEndRecommend(index);
    }

    public static int getReadState(TextViewerActivity activity) {
        return activity.listenMode;
    }

    public static void dispatchSetPending(TextViewerActivity viewer, boolean isPending) {
        viewer.enterListenMode(isPending);
    }

    public static app.reader.text.ReaderInfoPanel getPageHelper(TextViewerActivity viewer) {
        return viewer.bookmarkManager;
    }

    public static void dispatchSetFlagAndIndex(TextViewerActivity activity, boolean current, int index) {
        activity.retryScrollStart(current, index);
    }

    public static TextDraw dispatchGetTextDraw(TextViewerActivity activity) {
        return activity.textDraw;
    }

    public static void dispatchSetVisible(TextViewerActivity viewer, boolean isPending) {
        viewer.updateVisibility(isPending);
    }

    public static AdPlayer getTextPanelHelper(TextViewerActivity viewer) {
        return viewer.adPlayer;
    }

    public static void dispatchSetScale(TextViewerActivity activity, float scale) {
        activity.setFontScale(scale);
    }

    /**
     * The pending state is always cleared, even when the flag was set but no handler was stored. A
     * second call is then a no-op.
     */
    public final void flushPendingChapter() {
        if (hasPendingChapter) {
            ChapterTextInfo pending = pageEventHandler;
            if (pending != null) {
                applyPendingChapter(pending, true);
            }
        }
        pageEventHandler = null;
        hasPendingChapter = false;
    }

    public void toggleTextDraw() {
        // A missing textDraw makes this do nothing. It is never created here, only shown or
        // hidden.
        if (null == textDraw || textDraw.isShowing()) {
            if (null != textDraw) {
                textDraw.hide();
            }
        } else {
            showTextDraw();
        }
    }

    public void openBookDetailByFormat() {
        TextOpenInfo info = bookInfo;
        if (null == info)
            return;
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (null == chapterInfo)
            return;
        // Repeated taps within 2000 ms are ignored. The timestamp is updated only when an action
        // goes through, and the early returns above never touch it.
        if (System.currentTimeMillis() - lastActionTime < 2000L) {
            return;
        } else {
            lastActionTime = System.currentTimeMillis();
        }
        this.hideReadMenu(false);
        final TextViewerActivity activity = this;
        final String bookId = getBookID();
        final int chapterIndex = chapterInfo.chapterIndex;
        final String chapterName = chapterInfo.chapterName;

        // Each local format opens its own contents screen. Only the epub screen is started for a
        // result, with request code 10010. Any other format opens the comment editor, and only
        // when the book has an id.
        if (".epub".equalsIgnoreCase(bookInfo.fileExtension)) {
            Intent intent = new Intent(activity, EpubInfoActivity.class);
            intent.putExtra("absolutePath", info.absolutePath);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("code_request_info_content", 1);
            intent.putExtra("bookID", bookId);
            intent.putExtra("key_primeval_url", info.primevalUrl);
            intent.putExtra("chapterName", chapterName);
            activity.startActivityForResult(intent, 10010);
        } else if (isFormatEqual(".rar") || isFormatEqual(".zip")) {
            Intent intent = new Intent(activity, CompressFileActivity.class);
            intent.putExtra("absolutePath", info.absolutePath);
            intent.putExtra("bookID", info.bookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", info.primevalUrl);
            intent.putExtra("chapterName", chapterName);
            activity.startActivity(intent);
        } else if (isFormatEqual(".umd")) {
            Intent intent = new Intent(activity, UMDContents.class);
            intent.putExtra("absolutePath", info.absolutePath);
            intent.putExtra("bookID", info.bookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", info.primevalUrl);
            intent.putExtra("chapterName", chapterName);
            activity.startActivity(intent);
        } else {
            if (hasBookId()) {
                openCommentEditor();
            }
        }
    }

    /**
     * 收集已选择的项
     */
    public void collectSelectedIds(String name) {
        if (TextUtils.isEmpty(stat.Network.getParam(name, stat.ReaderConstants.STAT_KEY)))
            getIntent().getStringExtra("epub_dstat");
        StringBuffer stringBuffer = new StringBuffer();
        // Only non-negative indices are joined, each followed by a comma. For example {3, -1, 7}
        // gives "3,7," in the set's iteration order, which is unspecified.
        for (int chapterIndex : loadedChapterIds) {
            if (chapterIndex >= 0) {
                stringBuffer.append(chapterIndex);
                stringBuffer.append(",");
            }
        }
        // Nothing happens when no usable chapter index was collected.
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            return;
        }
        getBookID();
        String eventCode = stat.ReaderConstants.EVENT_CODE;
        String eventId = stat.ReaderConstants.EVENT_ID;
    }

    public final void refreshActivityInfo() {
        showActivityInfo(getReadPageActivityInfo());
    }
}
