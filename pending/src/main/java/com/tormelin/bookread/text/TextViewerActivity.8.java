package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.bookread.epub.EpubResultHelper;
import com.tormelin.bookread.text.advertise.AdHelper;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterTextInfo;
import com.tormelin.bookread.text.readfile.CommentHolder;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.MainUtilHost;
import com.tormelin.mainutil.mutil.TtsTipState;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.BatteryCompartmentDto;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.recharge.retention.RechargeRetentionHelper;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.tormelin.zone.ChapterUrlHelper;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.novelzone.ChapterListProvider;
import com.tormelin.zone.novelzone.ROBookChapter;
import activityutil.ActivityNavigator;
import activityutil.ActivityUtils;
import ads.AdLoader;
import analytics.PageIdTrack;
import bookcache.BookIdCache;
import bookcache.BookRequestHelper;
import bookmenu.BookMenuCallback;
import bookshelf.BookShelfHelper;
import chaptersource.ChapterSourceInfo;
import countdown.CountDownFloatPresenter;
import countdown.CountDownListener;
import dialog.TtsSettingDialog;
import epub.EpubBookInfo;
import epub.EpubDocument;
import epub.EpubParser;
import textviewer.forbid.ForbidCrossHost;
import logging.ErrorLogger;
import callback.ActionCallback;
import novelread.NovelReadParam;
import prefs.PreferenceManager;
import reader.ChapterLoader;
import reader.ReaderCallback;
import app.reader.text.ReaderInfoPanel;
import host.ReaderHost;
import support.ActionRouter;
import support.LoadingIndicator;
import support.ResourceUtils2;
import textutil.StringUtils;
import app.tracking.PayConstants;
import tracking.TrackingLogger;
import app.tracking.ViewVisibilityUtils;
import tts.TtsPrefs;
import utils.DimenUtils;
import app.wizard.TextViewerWizardCoordinator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observer;
import java.util.Set;

@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity
        implements ReaderHost.FromBookstoreCheck, Observer,
        ReaderCallback, CoinPackPanel.Listener,
        PayNotifier.PayListener, ReadEventListener, MainUtilHost.Callback, ChapterPayListener,
        PaymentListener, ReturnPushManager.MonitorProvider, CountDownListener,
        ActivityCallback, BookMenuCallback, ReadStateListener,
        ShopScreenCallback, ReadPageListener, ForbidCrossHost,
        ReadStatistics.Listener,
        CallbackRegistry.BundleCallback, LiveActivityProvider {

    public static final short MAX_CHAPTER_GAP = 15;

    public static final String TAG = "TextViewerActivity";

    public static final String BUTTON_ID_KEY = "ButtonId";
    public static final int DIALOG_BUY_CHAPTER = 458;

    public static final int DIALOG_EXIT_SHELF = 462;

    public static final int MAX_AUTO_RETRY = 5;

    public static final int REQUEST_CODE = 11111;

    public static final int CHANNEL_ID = AppConfig.notificationId;

    // ----------------------------------------------------------------------
    // Collaborators
    // ----------------------------------------------------------------------

    public ChapterLoader.ChapterLoadOptions chapterLoadListener;

    public DelayedTask pendingAction2;
    /** Handles bookmarks and labels. */
    public ReaderInfoPanel bookmarkManager;

    public BookChapterInfo currentChapter;
    /** Handles chapter requests. */
    public ChapterLoader chapterLoader;

    public ChapterChangeListener bookPageLoader;

    public DelayedTask delayedTask2;

    public ChapterSourceInfo chapterSource;

    public boolean isFirstLoad;

    public BookShelfHelper bookShelfHelper;

    public RechargeRetentionHelper retentionManager;

    public AdHelper adHelper;

    public CountDownFloatPresenter autoPageController;

    public TextViewerWizardCoordinator wizardCoordinator;
    /** Central ViewModel for holding state and business logic. */
    public TextViewerViewModel viewModel;

    public WeakReference<TextViewerActivity> selfRef;

    public AdLoader adLoader;

    public AdManager adManager2;

    // ----------------------------------------------------------------------
    // Reading state
    // ----------------------------------------------------------------------

    public TextDraw textDraw = null;

    public BookPlayer bookPlayer = null;

    public boolean isScrolling = false;

    public boolean epubReturned = false;
    public int listenMode = 0;

    public boolean isExitAdShown;

    public LinkedList<Integer> recentClickTimes;

    public Boolean cachedFlag;

    public final void requestChapterPage(int chapterIndex, int pageInChapter) {
        if (viewModel != null) {
            viewModel.loadChapterPage(novelZoneHelper, chapterIndex, pageInChapter);
        }
    }

    public void requestNovelChapter(int chapterIndex) {
        if (novelZoneHelper == null) return;
        loadNovelChapter(chapterIndex, novelZoneHelper.downloadListener);
    }

    public void loadChapterWithOptions(int chapterIndex,
                                       int targetStatus,
                                       ChapterLoader.ChapterLoadOptions options) {
        if (viewModel == null) return;
        this.chapterLoadListener = options;
        NovelReadParam param = createReadingState(true, targetStatus);
        viewModel.loadChapter(novelZoneHelper, chapterIndex, param);
    }

    public void reloadChapter() {
        if (viewModel != null) {
            viewModel.cancelPending();
        }
        BookChapterInfo chapter = currentChapter;
        // The intro page has no chapter of its own to reload, so it restarts at chapter 0 from
        // offset 0 instead of reloading the current chapter.
        if (chapter != null && chapter.isIntroPage()) {
            chapterLoader.cancel();
            ChapterLoader.ChapterLoadOptions opts = new ChapterLoader.ChapterLoadOptions();
            opts.resumeFromPosition = true;
            opts.resumeOffset = 0L;
            this.chapterLoadListener = opts;
            viewModel.loadChapter(novelZoneHelper, 0, null);
        } else if (chapterLoader != null) {
            chapterLoader.reloadCurrent();
        }
    }

    public final void loadNovelChapter(int chapterIndex, ChapterDownloadUtil.DownloadListener listener) {
        ChapterDownloadUtil novel = novelZoneHelper;
        if (novel == null) {
            return;
        }
        if (viewModel != null) {
            viewModel.loadNovelChapter(novel, chapterIndex, listener);
        }
    }

    public final void stopAdPlayback() {
        if (wizardCoordinator == null) {
            return;
        }
        wizardCoordinator.stop();
    }

    @Override
    public void onChapterFetched(ChapterTextInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }

        String url = chapterInfo.actionUrl;
        if (!StringUtils.isEmpty(url) && !chapterInfo.actionDone) {
            // The callback can run after the activity is gone, so it keeps only a weak reference
            // and checks it is still valid before use.
            final WeakReference<TextViewerActivity> activityRef = selfRef;
            ActionRouter.instance.dispatch(this, url, new ActionCallback(0) {
                @Override
                public void handleMessage(Message msg) {
                    TextViewerActivity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    int result = msg.what;
                    // Only message 9089 continues to the read action, and then the action counts
                    // as done. Any other result drops the chapter.
                    if (result != 9089) {
                        return;
                    }
                    activity.dispatchReadAction(chapterInfo, true);
                }
            });
        } else {
            // When there is no URL or the action is already done, the read action runs straight
            // away with the chapter's own flag.
            dispatchReadAction(chapterInfo, chapterInfo.actionDone);
        }

    }

    public final void removePendingWork() {
        if (pendingAction2 == null) {
            return;
        }

        removeWork(pendingAction2);
        // The field is cleared so that a second call does nothing.
        pendingAction2 = null;
    }

    public final void handleChapterResult(Intent data) {
        if (data == null) {
            return;
        }

        BookChapterInfo current = currentChapter;
        GetChaptersResponse chapters = novelZoneHelper == null ? null : novelZoneHelper.getChapters();
        if (chapters != null) {
            // The index is -1 when the result carries none. The reader jumps only to a different
            // chapter, only when the chapter list has a free card, and always to page 1.
            int nextChapter = data.getIntExtra("chapterIndex", -1);
            if (nextChapter != -1 && (current == null || current.chapterIndex != nextChapter)) {
                if (chapters.hasFreeCard) {
                    requestChapterPage(nextChapter, 1);
                }
            }
        }

        Intent startIntent = getIntent();
        if (startIntent != null) {
            // The launching intent's "receptpage" is copied into the result, so initReader sees
            // the value the activity started with. It defaults to 0.
            data.putExtra("receptpage", startIntent.getIntExtra("receptpage", 0));
        }

        initReader(data, null);
    }

    /**
     * Records the value and returns true once more than five values in a row were the same.
     */
    public boolean checkRepeated(int value) {
        // Each value is appended, and once the list holds more than five, the whole list is
        // compared with the new value. If all six match, the list is cleared and true is returned.
        // Otherwise the oldest value is dropped, so at most five are kept. For example, 3,3,3,3,3
        // returns false five times, a sixth 3 returns true, and the count starts over.
        // recentClickTimes must already be created.
        recentClickTimes.add(Integer.valueOf(value));
        if (recentClickTimes.size() > 5) {
            Iterator<Integer> iterator = recentClickTimes.iterator();
            do {
                if (!iterator.hasNext()) {
                    recentClickTimes.clear();
                    return true;
                }
            } while (value == iterator.next().intValue());
            recentClickTimes.remove();
        }
        return false;
    }

    public final void requestCurrentChapter(ChapterDownloadUtil.DownloadListener listener) {
        BookChapterInfo current = getCurrentBookChapterInfo();
        if (current == null) return;
        if (novelZoneHelper == null) return;
        loadNovelChapter(current.chapterIndex, listener);
    }

    public final void openCommentEditor() {
        ChapterInfoBean book = this.bookInfo;
        if (book == null) return;
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        String bookId = book.bookId;
        String bookUrl = book.url;
        if (chapterInfo == null) {
            return;
        }
        try {
            Intent intent = ReadChapterLauncher.createIntent(this);
            Set<String> set = BookIdCache.getCached(bookId);
            // When the book has no cached entry, a book request is made first. A failure there is
            // ignored, and the editor still opens.
            if (set == null) {
                try {
                    BookRequestHelper.requestBook(null, bookId, ChapterUrlHelper.extractId(bookUrl), false);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            Bundle extras = new Bundle();
            // The intro page is sent as chapter 0.
            extras.putInt("chapterIndex", chapterInfo.isIntroPage() ? 0 : chapterInfo.chapterIndex);
            extras.putString("siteID", book.siteId);
            extras.putString("bookID", bookId);
            extras.putString("chapterURL", book.url);
            extras.putString("book_name", book.bookName);
            extras.putInt("siteFlag", 1);
            extras.putString("key_primeval_url", book.url);
            extras.putBoolean("key_from_book_reading", true);
            intent.putExtras(extras);
            intent.putExtra("absolutePath", chapterInfo.filePath);
            intent.putExtra("bookID", bookId);
            intent.putExtra("chapterName", chapterInfo.chapterName);
            String fromId = DimenUtils.getParam(bookUrl, "dstat");
            if (!TextUtils.isEmpty(fromId)) {
                intent.putExtra("from_id", fromId);
            }
            startActivityForResult(intent, 1236);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public void onBookChanged(String bookID) {
        // bookID must not be null, because equals is called on it.
        if (bookID.equals(getBookID())) {
            refreshBook();
        }
    }

    public final void cancelNotification() {
        // The notification is cancelled on a background executor. Any exception is logged and not
        // thrown.
        ExecutorHolder.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    NotificationManager manager = (NotificationManager) ApplicationInit.context.getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(CHANNEL_ID);
                } catch (Exception e) {
                    ErrorLogger.report(e);
                    TrackingLogger.logException(e);
                }
            }
        });
    }

    public final void pauseViewModel() {
        if (viewModel != null) {
            viewModel.pause();
        }
    }

    public void pushToShelf() {
        if (StringUtils.isEmpty(getBookID())) return;
        BookChapterInfo chapter = getCurrentBookChapterInfo();
        if (chapter == null) return;
        NdActionHandler.ActionUrlBuilder builder = PushToShelfNdAction.buildPushData(
                getBookID(), chapter.chapterIndex, true, -1, true);
        builder.putParam("sa_element_id", PayConstants.SHELF_ELEMENT.id);
        executeNdAction(builder.build());
    }

    public void onChapterLoaded(BookChapterInfo chapter) {
        if (chapter == null) {
            return;
        }
        currentChapter = chapter;
        ChapterChangeListener listener = bookPageLoader;
        if (listener != null) {
            listener.onChapterChanged();
        }
        if (!chapter.isContentReady()) {
            ChapterDownloadUtil novel = novelZoneHelper;
            if (novel != null) {
                viewModel.loadChapterContent(this, novel, chapter);
            }
            return;
        }
        ChapterLoader.ChapterLoadOptions options = chapterLoadListener;
        // The options are used once. They are cleared before being applied, so a second load
        // callback for the same request does nothing. When content is not ready, the method
        // returns above before this point, so the options stay in place for the callback that
        // follows the content load.
        chapterLoadListener = null;
        if (options == null) {
            return;
        }
        // isFirstLoad and listenMode apply only to the first applied load. Both are reset here, so
        // later chapter changes use the defaults.
        setListenDisplay(isFirstLoad);
        isFirstLoad = false;
        setPageState(listenMode);
        listenMode = 0;
        applyChapterLoad(chapter, options);
    }

    /**
     * Attempt to advance to the next chapter. If navigation succeeds the new
     * content is loaded via the {@link ChapterLoader}.
     */
    public final void loadNextChapter() {
        if (isWaiting()) return;

        BookChapterInfo current = chapterLoader != null ? chapterLoader.getCurrentChapter() : null;
        if (current == null) return;

        int nextIndex = current.chapterIndex + 1;

        int totalCount = novelZoneHelper != null ? novelZoneHelper.getChapterCount() : 0;
        // A count of 0 means the chapter count is unknown, and then the end-of-book check is
        // skipped. For example, with 10 chapters and the current index 9, nextIndex is 10, which
        // is greater than 9, so the end of book is handled instead of a load.
        if (totalCount > 0 && nextIndex > totalCount - 1) {
            checkEndOfBook(true);
            return;
        }

        ChapterLoader.ChapterLoadOptions opts = new ChapterLoader.ChapterLoadOptions();
        opts.resumeFromPosition = true;
        opts.resumeOffset = 0L;
        this.chapterLoadListener = opts;
        NovelReadParam param = createReadingState(true, 0);
        viewModel.loadChapter(novelZoneHelper, nextIndex, param);
    }

    @Override
    public void onCountDownUpdate(long remaining, Response_3709 response) {
        autoPageController.showResponseCountDown(remaining, response);
        autoPageController.adjustForPanel(getCurrentPageBitmap());
    }

    public final void applyAdvertise(ChapterDownloadUtil listener, BookChapterInfo chapter) {
        if (listener == null) {
            return;
        }
        if (chapter == null) {
            return;
        }
        if (adManager2 != null) {
            adManager2.attach(this, listener, chapter);
        }
        // The banner flag is cleared only for the chapter whose index matches the chapter source.
        if (chapterSource != null && chapter.chapterIndex == chapterSource.chapterIndex) {
            chapter.setBannerStateFlag(false);
        }
    }

    public final void onBuyChapterFromAd(BookChapterInfo chapter, ProtocolData.BuyChapterFromAd ad) {
        if (chapter == null) {
            return;
        }
        BookChapterInfo current = currentChapter;
        if (current == null) {
            return;
        }
        if (current.chapterIndex != chapter.chapterIndex) {
            return;
        }
        if (chapter.isPurchased()) {
            return;
        }
        // The flags are updated only when the ad is for the chapter on screen and that chapter is
        // not yet purchased.
        setReadFlags(DimenUtils.isReadFlagEnabled(), 256);
        if (ad != null) {
            // Entries are stored as "bookId_chapterId<" in one string, and the "<" ends each
            // entry. The contains check means the expiry dialog appears at most once per chapter
            // while its entry is kept.
            String entry = chapter.bookId + "_" + chapter.getChapterId() + "<";
            String expired = PreferenceManager.getDefault().getString("key_reward_expire_chapters", "");
            if (!expired.contains(entry)) {
                new RewardExpireDialog(this, ad).show();
                StringBuilder builder = new StringBuilder(expired);
                builder.append(entry);
                // Keep the stored list bounded by dropping the oldest entry.
                if (builder.length() > 3000) {
                    // This removes everything up to and including the first "<", which is exactly
                    // one entry. For example, "a_1<b_2<c_3<" becomes "b_2<c_3<". Only one entry
                    // goes per call, so the stored string stays close to 3000 characters rather
                    // than below it.
                    builder.delete(0, builder.indexOf("<") + 1);
                }
                PreferenceManager.edit("setting").putString("key_reward_expire_chapters", builder.toString());
            }
        }
    }

    public void requestListen() {
        if (ResourceUtils2.getBoolean(com.tormelin.R.bool.is_ereader_spain_product) && TtsTipState.shouldShow()) {
            TtsSettingDialog dialog = new TtsSettingDialog(this);
            dialog.titleRes = com.tormelin.R.string.text_2_speech_title;
            dialog.tipRes = com.tormelin.R.string.text_2_speech_bottom_tip;
            dialog.listener = new TtsSettingDialog.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    // Choice 2 maps to play mode 1, and any other choice maps to 2. The tip is
                    // marked shown only after a choice is made.
                    TtsPrefs.setPlayMode(choice == 2 ? 1 : 2);
                    TextViewerActivity.this.startListen();
                    TtsTipState.markShown();
                }
            };
            // When the activity is finishing, the dialog is skipped and listening does not start.
            if (!isFinishing() && !isDestroyed()) {
                dialog.show();
            }
            return;
        }
        startListen();
    }

    public final void removeUpdateWork() {
        removeWork(delayedTask2);
    }

    public final void loadPreviousChapter() {
        BookChapterInfo current = chapterLoader != null ? chapterLoader.getCurrentChapter() : null;
        if (current == null) {
            return;
        }
        ChapterDownloadUtil novel = novelZoneHelper;
        if (novel == null) {
            return;
        }
        TextViewerViewModel model = viewModel;
        if (model == null) {
            return;
        }
        int previousIndex = current.chapterIndex - 1;
        // The page turn is always cancelled when the previous chapter is unavailable. The toast
        // appears only on chapter 0, so other unavailable chapters stop with no message.
        if (model.isChapterUnavailable(previousIndex, novel)) {
            textDraw.cancelPageTurn();
            if (current.chapterIndex == 0) {
                ToastUtil.show(getString(com.tormelin.R.string.first_chapter));
            }
            return;
        }
        ChapterLoader.ChapterLoadOptions opts = new ChapterLoader.ChapterLoadOptions();
        opts.resumeFromPosition = true;
        opts.resumeOffset = 0L;
        this.chapterLoadListener = opts;
        NovelReadParam param = createReadingState(true, 0);
        viewModel.loadChapter(novelZoneHelper, previousIndex, param);
    }

    public final void loadChapterAt(boolean resumePosition,
                                    int targetStatus,
                                    BookChapterInfo chapterInfo) {
        if (novelZoneHelper == null) return;
        if (chapterInfo == null) {
            chapterInfo = chapterLoader.peekChapter(true);
        }
        if (chapterInfo == null) return;
        chapterLoader.cancel();

        NovelReadParam param = createReadingState(resumePosition, targetStatus);
        // The options must be set before viewModel.loadChapter, because onChapterLoaded reads and
        // clears chapterLoadListener when the chapter arrives.
        chapterLoadListener = new ChapterLoader.ChapterLoadOptions();
        boolean purchased = chapterInfo.isPurchased();
        // Bit 0x100 of targetStatus forces a resume even for an unpurchased chapter. A purchased
        // chapter always resumes.
        boolean loadNet = purchased || (targetStatus & 0x100) == 256;

        long position = 0L;
        // The saved offset is used only when the resume is forced by 0x100 on an unpurchased
        // chapter. A purchased chapter resumes at offset 0.
        if (loadNet && !purchased) {
            ViewerActivity.ReadPosition readPosition = getReadPosition();
            if (readPosition != null) {
                position = readPosition.offset;
            }
        }
        chapterLoadListener.resumeFromPosition = loadNet;
        chapterLoadListener.resumeOffset = position;
        chapterLoadListener.loading = true;
        chapterLoadListener.notifyOnLoad = true;
        viewModel.loadChapter(novelZoneHelper, chapterInfo.chapterIndex, param);
        // Bit 0x200 cancels the chapter loader straight after the load is requested.
        if ((targetStatus & 0x200) == 512) {
            if (chapterLoader != null) {
                chapterLoader.cancel();
            }
        }
    }

    /**
     * Opens the recharge page of an EPUB book or shows a toast when it needs none; for other books
     * opens the chapter purchase flow for the current chapter.
     */
    public void downloadOrOpenBook() {
        if (novelZoneHelper == null) return;

        // EPUB scenario
        if (isEpub()) {
            final String filePath = getFilePath();
            showWaiting(0);
            final WeakReference<TextViewerActivity> activityRef = selfRef;
            // The EPUB file is parsed on a background executor. The result goes back through a
            // weak reference, so the activity can finish in the meantime.
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    EpubBookInfo bookInfo = null;
                    EpubDocument epubBook = null;
                    try {
                        epubBook = EpubParser.parse(filePath);
                    } catch (Throwable e) {
                        ErrorLogger.report(e);
                    }
                    if (epubBook != null) {
                        bookInfo = epubBook.getBookInfo();
                    }
                    final EpubBookInfo finalBook = bookInfo;
                    ActivityNavigator.runWhenActive((Activity) activityRef.get(), new Runnable() {
                        @Override
                        public void run() {
                            TextViewerActivity activity = activityRef.get();
                            if (ActivityUtils.isInvalid(activity)) {
                                return;
                            }
                            // The indicator is hidden before the null check, so a failed parse
                            // still dismisses it and shows nothing else.
                            LoadingIndicator.hide(activity);
                            EpubBookInfo book = finalBook;
                            if (book == null) return;
                            if (book.needsRecharge()) {
                                Intent intent = new Intent(activity, EpubRechargeActivity.class);
                                intent.putExtra("BookId", finalBook.getBookId());
                                activity.startActivity(intent);
                                activity.showWaitingState();
                            } else {
                                ToastUtil.show(ResourceUtils2.getString(com.tormelin.R.string.book_is_downloaded));
                            }
                        }
                    });
                }
            });
            return;
        }

        // Non-EPUB scenario
        BookChapterInfo current = getCurrentBookChapterInfo();
        if (current == null) return;
        ChapterListProvider catalogue = novelZoneHelper.getChapterList();
        if (catalogue == null) return;

        int chapterIndex = current.chapterIndex;
        String chapterId = current.getChapterId();
        // An intro page is bought as chapter 0, using that chapter's id. If there is no chapter 0,
        // nothing opens.
        if (current.isIntroPage()) {
            ROBookChapter descriptor = novelZoneHelper.getChapter(0);
            if (descriptor == null) return;
            chapterIndex = 0;
            chapterId = descriptor.getChapterId();
        }

        showWaitingState();
        ReaduserdoNdAction.openChapterBuy(
                TextViewerActivity.this,
                current.bookId,
                chapterIndex,
                chapterId,
                getFromId(),
                catalogue);
    }

    public final void reportSensorsData(BatteryCompartmentDto dataBack2) {
        if (dataBack2 == null) {
            return;
        }
        View v = getReadView();
        if (v == null || !v.isShown()) {
            return;
        }
        ViewVisibilityUtils.instance.reportExposure(v, true, dataBack2.sensorsData);

    }

    public final void postActivityTask(int delay) {
        final WeakReference<TextViewerActivity> activityRef = selfRef;
        ActivityNavigator.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }
                TextViewerActivity.refreshPageState(activity);
            }
        }, delay);
    }

    // ----------------------------------------------------------------------
    // Lifecycle and activity result handling
    // ----------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EpubResultHelper.handleResult(requestCode, resultCode, data);
        if (requestCode == 76) {
            epubReturned = true;
        }
        // A successful result for 333 resets the model and reloads the book. It returns before the
        // pending-payment handling and all later checks.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            if (viewModel != null) {
                viewModel.reset();
            }
            refreshBook();
            return;
        }

        handlePendingPayment();

        if (requestCode == 99) {
            isScrolling = true;
        }

        if (retentionManager != null && isExitAdShown) {
            retentionManager.onActivityResult(requestCode, resultCode, data);
        }

        if (bookPlayer != null) {
            bookPlayer.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 178) {
            reloadCurrentPage();
        }

        if (requestCode == 1654) {
            finish();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            final ChapterLoader loader = chapterLoader;
            if (loader != null) {
                loader.refresh();
            }
        }


        // A successful result for 1236 applies the chosen chapter and stops here. Any other result
        // for 1236 prefetches the ad for the current chapter and goes on.
        if (requestCode == 1236) {
            if (resultCode == Activity.RESULT_OK) {
                handleChapterResult(data);
                return;
            } else {
                BookChapterInfo chapter = getCurrentBookChapterInfo();
                if (chapter != null) {
                    prefetchChapterAd(chapter);
                }
            }
        }
        // The returned intent is started as the next screen, and this activity finishes.
        if (requestCode == 9990 && resultCode == Activity.RESULT_OK && data != null) {
            showWaitingState();
            startActivity(data);
            finish();
            return;
        }


        // Request 1655 always returns here, but it changes nothing unless the settings actually
        // changed.
        if (requestCode == 1655) {
            if (settingContent.settingChanged) {
                applyCurrentReadPageInfo();
                if (adHelper != null) {
                    adHelper.reset();
                }
                if (textDraw != null) {
                    // The cache is cleared before the layout refresh, so pages are laid out again
                    // with the new settings.
                    textDraw.clearCache();
                    textDraw.refreshLayout();
                }
                if (bookmarkManager != null) {
                    bookmarkManager.refresh();
                }
                onSettingChanged();
                handler.sendEmptyMessage(4);
                BookChapterInfo chapter = getCurrentBookChapterInfo();
                // When the chapter file is on disk, only the loader is refreshed. Otherwise the
                // whole book is reloaded.
                if (chapter != null && new File(chapter.filePath).exists()) {
                    chapterLoader.refresh();
                } else {
                    refreshBook();
                }
            }
            return;
        }

        if (requestCode == BookShelfHelper.REQUEST_PARAGRAPH_MARK && resultCode == Activity.RESULT_OK) {
            // This branch assumes a successful result carries extras.
            Bundle bundle = data.getExtras();
            int i = bundle.getInt(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX);
            String chapterName = bundle.getString(ParagraphMarkActivity.KEY_CHAPTER_NAME);
            ProtocolData.PCommentEntity comment = CommentHolder.pendingComment;

            // Paragraph marks are switched on so the newly added comment is visible.
            if (!settingContent.isParagraphMarkOn()) {
                settingContent.enableParagraphMark();
            }
            // Any failure while attaching the comment is logged and not thrown, so the mark view
            // still refreshes below.
            try {
                chapterLoader.getBookChapter(chapterName).addComment(i, comment);
                if (bookShelfHelper != null) {
                    bookShelfHelper.updateComment(comment);
                }

            } catch (Throwable e) {
                ErrorLogger.report(e);
            }

            if (textDraw != null) {
                textDraw.onParagraphMarkChanged();
            }
        }


    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display metrics are read again every time the content view changes, so page-turn
        // settings follow the current display.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PageTurnHelper.apply(displayMetrics);
    }

}
