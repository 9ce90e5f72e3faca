/*
 * Drives the reading screen's four menu widgets from one place: the top bar, the smart bar, the
 * bottom menu panel and the settings panel. The constructor builds each widget from its ViewStub
 * and gives it a listener. Most callbacks first check that the activity is still usable, then
 * forward the action to the reader activity. The public methods work the other way, pushing night
 * mode, progress, chapters, series and settings into the widgets. The item lists, the shared
 * bottom-menu state and the revoke point are kept here. Calls must come in order: the top items
 * are set before the smart bar first shows, and release comes last.
 */
package bookread.textmenu;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import utils.StringUtils;

import com.tormelin.R;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityBottomAdapter;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.common.SmartBar;
import com.tormelin.common.ResourceNames;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.SeriesVo;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.setting.SettingEvent;
import com.tormelin.setting.SettingAll;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import activityutil.ActivityNavigator;
import activityutil.ActivityUtils;

import featureflag.FeatureFlags;

import account.AccountDao;
import account.UserInfo;
import account.UserSession;

import app.tracking.PayConstants;

import helper.ActionRouter;
import helper.ResourceUtils2;

import executor.BackgroundExecutor;
import app.tracking.TrackingHelper;

import readdialog.ReadDialog;

public class ReadMenuManager {

    /** The analytics tag of the series entry when the book's related series fills it. */
    public static final String RELATED_SERIES_TAG = "related_series";

    /**
     * The reader screen that every listener forwards to. release() sets it to null, so methods
     * that use it without a validity check must not run after that.
     */
    public TextViewerActivity activity;

    /**
     * Created in the constructor and never replaced. The ON_DESTROY event releases it.
     */
    public TopBar topBar;

    /**
     * Bottom menu panel. It is shown with bookState, which carries bottomItems, when bindChapters
     * runs.
     */
    public TextMenuPanel bottomBar;

    /**
     * Final, and read by the top bar's toggle callback through ReadMenuManager.this only when a
     * click arrives. It is assigned later in the constructor than that listener is created.
     */
    public final SmartBarController smartBar;

    /**
     * Settings panel. showSettings fills it from SettingManager before starting it, and release()
     * releases it.
     */
    public SettingsPanel settingsPanel;

    /**
     * initTopMenu passes this list object itself to the smart bar controller. buildTopItems
     * refills it in place rather than replacing it.
     */
    public List<SmartBar.Item> topItems = new ArrayList<>();

    /**
     * Built once in the constructor. bindChapters puts this same list into bookState, so the
     * comment text that setCommentText writes into an item here is the one the panel holds.
     */
    public List<TextViewerActivityBottomAdapter.ItemData> bottomItems = new ArrayList<>();

    /**
     * One instance reused by every bindChapters call. Its fields are overwritten each time before
     * it goes to the bottom panel.
     */
    public TextMenuPanel.MenuState bookState = new TextMenuPanel.MenuState();

    /** Where the reader was (percent of the chapter) before the last jump; revoke goes back there. */
    public float revokePercent = -1f;

    /**
     * Registered in the constructor and removed in release(). On resume it closes any dialog the
     * bottom panel has open. On destroy it hides the keyboard and releases the top bar. Each step
     * runs only if that widget exists.
     */
    public LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            switch (event) {
                case ON_RESUME -> {
                    if (bottomBar != null) {
                        bottomBar.dismissDialog();
                    }
                }
                case ON_DESTROY -> {
                    if (bottomBar != null) {
                        bottomBar.hideKeyboard();
                    }
                    if (topBar != null) {
                        topBar.release();
                    }
                }

                default -> {

                }
            }
        }
    };

    /**
     * The activity is stored and the observer registered before any widget is made, because
     * buildBottomItems reads the activity. The bottom items are built before the bottom panel
     * exists, so bindChapters has them later.
     */
    public ReadMenuManager(TextViewerActivity activity, ViewStub topBarStub, ViewStub smartHeader, ViewStub bottomMenuStub, ViewStub settingPanelStub) {
        this.activity = activity;
        this.activity.getLifecycle().addObserver(lifecycleObserver);

        topBar = new TopBar(topBarStub);
        topBar.setListener(new TopBar.Listener() {
            @Override
            public void onToggle() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                // Switches between the two top views. With the smart bar up, showMenus hides it
                // and shows the top bar. Otherwise hideMenus hides the top bar and brings the
                // smart bar up.
                if (ReadMenuManager.this.smartBar.isBarShowing()) {
                    showMenus();
                } else {
                    hideMenus();
                }
            }

            @Override
            public void onDownloadClick() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.downloadOrOpenBook();
            }

            @Override
            public void onMessageClick() {
                openMessageCenter();
            }

            @Override
            public void onBackClick() {
                // The waiting state is put up first, then the reader is told to exit.
                activity.showWaitingState();
                activity.exitReading();
            }

            @Override
            public void onWaitingShown() {
                activity.showWaitingState();
            }

            @Override
            public void onActionClick(String ndaction) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                String finalAction = NdActionHandler.appendParam(ndaction, "request_code", 178);
                ActionRouter.route(activity, finalAction, null);
            }
        });
        smartBar = new SmartBarController(smartHeader);
        smartBar.setListener(new SmartBar.ItemListener() {
            @Override
            public void onItemClick(SmartBar.Item item) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                // The ids match those given in buildTopItems: 7 bookDetail, 8 showThought, 4
                // bookNote, 2 createShortcut, 3 updateNotify, 5 reportError, 6 updateChapter. Any
                // other id does nothing.
                switch (item.id) {
                    case 2: { // 创建快捷方式
                        activity.reloadCurrentChapter();
                    }
                    break;
                    case 3: {// 追更提醒
                        activity.toggleUpdateNotify();
                    }
                    break;
                    case 4: {
                        // Only this branch catches exceptions. If refreshDataObserver throws, the
                        // trace is printed and the waiting state is not shown.
                        try {
                            activity.refreshDataObserver();
                            activity.showWaitingState();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    case 5: { // 报错
                        activity.reportReadError();
                    }
                    break;
                    case 6: { // 章节更新
                        // The waiting state goes up before the async chapter load is started.
                        activity.showWaitingState();
                        activity.loadChapterAsync();
                    }
                    break;
                    case 7: { // 书籍详情
                        activity.openBookDetailSafely();
                    }
                    break;
                    case 8: { // 显示点评语
                        activity.toggleParaComment();
                    }
                    break;
                    default:
                        break;
                }

            }
        });
        buildBottomItems();

        bottomBar = new TextMenuPanel(bottomMenuStub);
        bottomBar.setListener(new TextMenuPanel.MenuListener() {
            @Override
            public void onStyleSelected(TextViewerActivityBottomAdapter.ItemData itemData) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                // Dispatches on the type set in buildBottomItems. AUDIO does the same as
                // onAudioClick: first a tracking report, then the listen request.
                switch (itemData.type) {
                    case DAY_MODE: {
                        activity.toggleSettings();
                    }
                    break;
                    case AUDIO: {
                        openAudio();
                        activity.requestListen();
                    }
                    break;
                    case COMMENT:
                        activity.reloadChapterSafely();
                        break;
                    case SETTING:
                        activity.showSettingPanel();
                        break;
                    case CONTENT:
                        activity.openBookDetailByFormat();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSeekStart() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                // Records the revoke point before a drag starts. A NaN or infinite reading is
                // stored as -1, the no-revoke value, so onRevoke then does nothing.
                float percent = activity.getReadProgressPercent();
                revokePercent = Float.isNaN(percent) || Float.isInfinite(percent) ? -1f : percent;
            }

            @Override
            public void onProgressApplied(float percent) {
                // A progress value set directly, without a drag, still records the revoke point
                // first, so revoke behaves the same after it.
                onSeekStart();
                onSeekStop(percent);
            }

            // The panel gives a 0..1 fraction; the reader takes a percent.
            @Override
            public void onSeekStop(float percent) {
                // For example, a fraction of 0.35 reaches the reader as 35.0.
                onProgressChange(percent * 100f);
            }

            @Override
            public void onRevoke() {
                // A negative revokePercent means there is no jump to undo. The saved value goes to
                // both the reader and the bottom panel, then the point is cleared. Example: the
                // reader is at 42.5 and a drag to 0.8 sends 80. Revoke sends 42.5 and resets to
                // -1, so a second revoke in a row does nothing.
                if (revokePercent < 0)
                    return;

                onProgressChange(revokePercent);
                setBottomBarProgress(revokePercent);
                revokePercent = -1f;
            }

            public void onSelectionRefresh() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.refreshSelectionState();
            }

            // Shared by onSeekStop and onRevoke, so the validity check here covers both.
            public void onProgressChange(float percent) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.onScrollProgress(percent);
            }

            public void onProgressUpdate() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.updateReadingProgress();
            }

            @Override
            public void onAddShelfClick() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.pushToShelf();
            }

            @Override
            public void onSkipToggle(boolean next) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.scrollPage(next);
            }

            public void onRatioChange(float ratio) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.setFontSizeAndRefresh(ratio);
            }

            @Override
            public void onSeriesClick(SeriesVo vo) {
                ActionRouter.route(activity, vo.ndaction, null);
            }

            @Override
            public void onAudioClick() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                openAudio();
                activity.requestListen();
            }
        });
        settingsPanel = new SettingsPanel(settingPanelStub);
        settingsPanel.setListener(new SettingsPanel.Listener() {
            @Override
            public void onBrightnessSave(int progress) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.saveBrightnessProgress(progress);
            }

            @Override
            public void onBrightnessChange(int brightness) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.setBrightnessProgress(brightness);
            }

            @Override
            public void onSettingChanged(SettingEvent oldSetting) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.onSettingChanged(oldSetting);
            }

            @Override
            public void onReadModeApply() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.resetReaderState();
                activity.applyReadModeSetting();
            }

            @Override
            public void onSystemLightChange(boolean checked) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.setUseSystemLight(checked);
            }

            @Override
            public void onReadingModeChange(int mode) {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.setReadingMode(mode);
            }

            @Override
            public void onReadDialogClick() {
                // A new dialog is made on every click. Its refresh callback re-lays out the reader
                // only while the activity is still valid.
                ReadDialog readSettingDialog = new ReadDialog(activity);
                readSettingDialog.listener = new ReadDialog.Listener() {
                    @Override
                    public void onRefresh() {
                        if (ActivityUtils.isInvalid(activity))
                            return;

                        activity.refreshLayout();
                    }
                };
                readSettingDialog.show();
            }

            @Override
            public void onMoreSettingsClick() {
                // The result comes back to the activity under request code 1655.
                Intent intent = new Intent(activity, SettingAll.class);
                activity.startActivityForResult(intent, 1655);
            }

            @Override
            public void onTextSizeChange() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.pauseReading();
            }

            @Override
            public void onReset() {
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.resetSettings();
            }
        });
    }

    /**
     * Set on the first initTopMenu call and never reset, so the top items are built once per
     * manager.
     */
    public boolean topMenuLoaded = false;

    /**
     * Must run before the smart bar first inflates, because SmartBarController creates its bar
     * only if items are already set at that point. The book facts that buildTopItems reads (book
     * id, epub, native) are taken at this first call only.
     */
    public void initTopMenu() {
        if (topMenuLoaded)
            return;
        topMenuLoaded = true;

        buildTopItems();

        if (smartBar != null) {
            smartBar.setItems(topItems);
        }
    }

    /**
     * The observer is removed while activity is still set, because removing it needs the
     * activity's lifecycle. Only then are the fields cleared. The top bar, smart bar and bottom
     * panel are not released here.
     */
    public void release() {
        if (settingsPanel != null) {
            settingsPanel.release();
        }
        activity.getLifecycle().removeObserver(lifecycleObserver);
        lifecycleObserver = null;
        activity = null;
    }

    /**
     * Rebuilds the bottom list in place, keeping the list object that bookState may hold. The
     * order is: content, day/night, audio (only when the feature flag and the stories resource are
     * both on), comment (only when the activity is valid and has a book id), and setting last. The
     * list therefore holds three to five items.
     */
    public final void buildBottomItems() {
        bottomItems.clear();

        TextViewerActivityBottomAdapter.ItemData content = new TextViewerActivityBottomAdapter.ItemData();
        content.type = TextViewerActivityBottomAdapter.ItemType.CONTENT;
        content.dayIcon = R.drawable.day_read_bottom_content;
        content.nightIcon = R.drawable.night_read_bottom_content;
        content.labelRes = R.string.label_content;
        bottomItems.add(content);

        TextViewerActivityBottomAdapter.ItemData nightMode = new TextViewerActivityBottomAdapter.ItemData();
        nightMode.type = TextViewerActivityBottomAdapter.ItemType.DAY_MODE;
        nightMode.dayIcon = R.drawable.day_read_bottom_to_night;
        nightMode.nightIcon = R.drawable.night_read_bottom_to_day;
        nightMode.labelRes = R.string.read_menu_night;
        nightMode.altLabelRes = R.string.read_menu_day;
        bottomItems.add(nightMode);

        if (FeatureFlags.isEnabled() && ResourceUtils2.getBoolean(R.bool.is_stories_product)) {
            TextViewerActivityBottomAdapter.ItemData audio = new TextViewerActivityBottomAdapter.ItemData();
            audio.type = TextViewerActivityBottomAdapter.ItemType.AUDIO;
            audio.dayIcon = R.drawable.day_read_bottom_audio;
            audio.nightIcon = R.drawable.night_read_bottom_audio;
            audio.labelRes = R.string.label_reader_book;
            bottomItems.add(audio);
        }

        if (!ActivityUtils.isInvalid(activity) && activity.hasBookId()) {
            TextViewerActivityBottomAdapter.ItemData comment = new TextViewerActivityBottomAdapter.ItemData();
            comment.type = TextViewerActivityBottomAdapter.ItemType.COMMENT;
            comment.dayIcon = R.drawable.day_read_bottom_comment;
            comment.nightIcon = R.drawable.night_read_bottom_comment;
            comment.labelRes = R.string.book_comment;
            bottomItems.add(comment);
        }

        TextViewerActivityBottomAdapter.ItemData setting = new TextViewerActivityBottomAdapter.ItemData();
        setting.type = TextViewerActivityBottomAdapter.ItemType.SETTING;
        setting.dayIcon = R.drawable.day_read_bottom_setting;
        setting.nightIcon = R.drawable.night_read_bottom_setting;
        setting.labelRes = R.string.common_label_setting;
        bottomItems.add(setting);
    }

    /**
     * Rebuilds the smart bar list in place. Each conditional entry also requires a valid activity.
     * Example: a native, non-epub book with a book id and chapter refresh support gives ids 7, 4,
     * 2, 3, 5, 6. A book that meets none of the conditions gives only 4 and 2.
     */
    public final void buildTopItems() {
        topItems.clear();

        if (!ActivityUtils.isInvalid(activity) && activity.hasBookId()) {
            SmartBar.Item bookDetail = new SmartBar.Item(0);
            bookDetail.id = 7;
            bookDetail.selector = "text_top_book_detail_selector";
            bookDetail.text = ResourceUtils2.getString(R.string.read_bookdetails);
            topItems.add(bookDetail);
        }

        if (!ActivityUtils.isInvalid(activity) && activity.isEpub()) {
            SmartBar.Item showThought = new SmartBar.Item(0);
            showThought.id = 8;
            showThought.selector = "text_top_show_thought_selector";
            showThought.text = ResourceUtils2.getString(R.string.thoughts_close);
            showThought.altText = ResourceUtils2.getString(R.string.thoughts_open);
            // Starts checked when thoughts are not disabled in SettingManager, so the item matches
            // the saved setting.
            showThought.checked = !SettingManager.getInstance().isThoughtsDisabled();
            topItems.add(showThought);
        }

        SmartBar.Item bookNote = new SmartBar.Item(0);
        bookNote.id = 4;
        bookNote.selector = "text_top_book_note_selector";
        bookNote.text = ResourceUtils2.getString(R.string.read_bookmarks_title1);
        bookNote.altText = ResourceUtils2.getString(R.string.read_bookmarks_title2);
        topItems.add(bookNote);

        SmartBar.Item createShortcut = new SmartBar.Item(0);
        createShortcut.id = 2;
        createShortcut.selector = "text_top_createcut_selector";
        createShortcut.text = ResourceUtils2.getString(R.string.menu_short_cut);
        topItems.add(createShortcut);

        if (!ActivityUtils.isInvalid(activity) && activity.isNativeBook()) {
            SmartBar.Item updateNotify = new SmartBar.Item(0);
            updateNotify.id = 3;
            updateNotify.selector = "text_top_updatetip_selector";
            updateNotify.text = ResourceUtils2.getString(R.string.menu_update);
            topItems.add(updateNotify);

            SmartBar.Item reportError = new SmartBar.Item(0);
            reportError.id = 5;
            reportError.selector = "text_top_error_report";
            reportError.text = ResourceUtils2.getString(R.string.error_report);
            topItems.add(reportError);

            if (ResourceUtils2.getBoolean(R.bool.support_chapter_refresh)) {
                String chapterRefresh = ResourceUtils2.getString(R.string.chapter_refresh);
                SmartBar.Item updateChapter = new SmartBar.Item(0);
                updateChapter.id = 6;
                updateChapter.selector = ResourceNames.Drawable.Selector.CHAPTER_REFRESH;
                updateChapter.text = chapterRefresh;
                topItems.add(updateChapter);
            }
        }
    }

    public final void reportReadActionNoClick(boolean isShown) {
        this.reportReadAction(isShown, "");
    }

    /**
     * Sends one read-menu tracking event tagged with the current chapter and with whether it is a
     * show (true) or a click (false). A non-empty text is attached as click_content; an empty one
     * attaches nothing.
     */
    public final void reportReadAction(boolean isShown, String text) {
        if (ActivityUtils.isInvalid(activity))
            return;

        BookChapterInfo chapterInfo = activity.getCurrentBookChapterInfo();

        Pair<String, String> param = null;
        if (!StringUtils.isEmpty(text)) {
            param = new Pair<String, String>("click_content", text);
        }

        TrackingHelper.sendElementEvent(activity, PayConstants.READ_MENU.id, null, chapterInfo, null, isShown, param);
    }

    public boolean isMenuShowing() {
        // The smart bar does not count here; only the top bar and the bottom panel do.
        return topBar.isShowing() || bottomBar.isShowing();
    }

    /** Whether the top bar or the bottom menu shows. */
    public boolean isShowing() {
        return isMenuShowing();
    }

    public boolean isSettingShowing() {
        return isSettingsShowing();
    }

    /** Whether the reader shows the page alone: no menu and no settings panel. */
    public boolean isImmersive() {
        return !isMenuShowing() && !isSettingsShowing();
    }

    /** Takes the menus off the page: the bars and the smart bar (the settings panel stays; stopSettings closes it). */
    public void hide(boolean animate) {
        if (topBar != null) {
            topBar.setShown(false);
        }
        if (bottomBar != null) {
            bottomBar.hideWithAnimation(animate);
        }
        if (smartBar != null) {
            smartBar.hideBar();
        }
    }

    /** The menus are about to show: the top items are built once and the top bar comes up. */
    public void prepareShow() {
        // initTopMenu comes first, so the smart bar items exist before a later hideMenus inflates
        // the bar.
        initTopMenu();
        showMenus();
    }

    /** Shows the bottom menu for the book (see bindChapters). */
    public void bindBookInfo(TextOpenInfo openInfo, boolean bindPurchase, GetChaptersResponse readCatalog) {
        bindChapters(openInfo, bindPurchase, readCatalog);
    }

    /** The book went onto the shelf: the bottom menu drops its add-to-shelf entry. */
    public void onPushToShelf() {
        if (bottomBar != null) {
            bottomBar.hidePanel();
        }
    }

    public void setDayMode(boolean isDayMode) {
        // Inverts the flag and delegates, so day mode on means night mode off for every widget.
        setNightMode(!isDayMode);
    }

    public void setProgress(float percent) {
        setBottomBarProgress(percent);
    }

    /** Marks (or unmarks) the smart bar item of the type, as the update notice does. */
    public void showRedDot(int type, boolean needShown) {
        setTopItemChecked(type, needShown);
    }

    public boolean isSettingsShowing() {
        if (settingsPanel != null) {
            return settingsPanel.isShowing();
        }
        return false;
    }

    public void updateChapters(boolean forced, GetChaptersResponse catalog) {
        // Chapter data reaches the top bar only while the top bar or bottom panel shows. Otherwise
        // the update is dropped, and bindChapters supplies chapters on the next show.
        if (topBar != null && isMenuShowing()) {
            topBar.updateChapters(forced, catalog);
        }
    }

    /**
     * The series related to the book takes the menu's series entry; one with no link of its own
     * opens the more-related-series link.
     */
    public void setRelatedSeries(SeriesVo series, String moreAction) {
        // The given series object is changed in place. Example: a series with an empty ndaction
        // and moreAction "more" gets ndaction "more", then goes on tagged related_series.
        if (series != null && StringUtils.isEmpty(series.ndaction)) {
            series.ndaction = moreAction;
        }
        setSeriesInfo(series, RELATED_SERIES_TAG);
    }

    public void setSeriesInfo(SeriesVo seriesInfo, String domain) {
        bottomBar.setSeriesInfo(seriesInfo, domain);
    }

    // 设置主题变化
    public void setNightMode(boolean isEnable) {
        // Every widget gets the flag. The smart bar is the exception: its controller's resetBar
        // does not use the flag and only resets the bar. The settings panel is updated only if it
        // exists.
        topBar.setNightMode(isEnable);
        smartBar.resetBar(isEnable);
        bottomBar.setNightMode(isEnable);
        if (settingsPanel != null) {
            settingsPanel.setNightMode(isEnable);
        }
    }

    // 更新进度值
    public void setBottomBarProgress(float ratio) {
        if (bottomBar != null) {
            bottomBar.setProgressValue(ratio);
        }
    }

    public void setTopBarEnabled(boolean enabled) {
        topBar.setEnabled(enabled);
    }

    public void setBottomBarEnabled(boolean enabled) {
        if (bottomBar != null) {
            // Only the panel's audio control receives the flag.
            bottomBar.setAudioEnabled(enabled);
        }
    }

    // bookInfo改变
    public void setBookInfo(BookChapterInfo bookInfo) {
        if (bottomBar != null) {
            bottomBar.onChapterChanged(bookInfo);
        }
    }

    // 设置点评语
    public void setCommentText(String comment) {

        // Without the bottom panel nothing is stored. The text goes into the first COMMENT item.
        // If there is no such item, as when the book had no id when the list was built, the text
        // is dropped but the panel is still refreshed.
        if (bottomBar == null) {
            return;
        }

        if (bottomItems != null) {
            for (TextViewerActivityBottomAdapter.ItemData item : bottomItems) {
                if (item == null) {
                    continue;
                }

                if (item.type == TextViewerActivityBottomAdapter.ItemType.COMMENT) {
                    item.comment = comment;
                    break;
                }
            }
        }
        bottomBar.refreshComment();
    }

    /**
     * Order matters. Chapters go to the top bar, then the next-chapter flag is written into
     * openInfo. Next, bookState is refilled (info, the shared item list, current progress, and the
     * book id as bookName) and shown. A menu-shown tracking event comes last. A null openInfo is
     * stored as it is.
     */
    public void bindChapters(TextOpenInfo openInfo, boolean bindPurchase, GetChaptersResponse readCatalog) {
        topBar.setChapters(bindPurchase, readCatalog);
        if (openInfo != null) openInfo.hasNextChapter = activity.hasNextChapter();
        this.bookState.chapterInfo = openInfo;
        this.bookState.items = bottomItems;
        this.bookState.progress = activity.getReadProgressPercent();
        this.bookState.bookName = activity.getBookId();
        bottomBar.showWithState(this.bookState);
        this.reportReadActionNoClick(true);
    }

    public void hideMenus() {
        setMenusHidden(true);
    }

    /**
     * Hides the top bar and brings up the smart bar, passing the flag to the bar's display call.
     * The first call here inflates the smart bar stub.
     */
    public void setMenusHidden(boolean enableAutoHide) {
        if (topBar != null) {
            topBar.setShown(false);
        }
        if (smartBar != null) {
            smartBar.showBar(enableAutoHide);
        }
    }

    public void onDelAdInfo(ProtocolData.DelAdInfo delAdInfo) {
        topBar.applyDelAdInfo(delAdInfo);
    }

    public void setTopItemChecked(int type, boolean isCheck) {
        // Only the first item with a matching id is changed. With no match the list stays the
        // same, but the bar is still refreshed.
        for (SmartBar.Item item : topItems) {
            if (item.id == type) {
                item.checked = isCheck;
                break;
            }
        }
        if (smartBar != null) {
            smartBar.updateBar();
        }
    }

    public void updateSettings(int brightness, boolean isNightMode) {

        // Builds a fresh state on each call. Theme, font size and line spacing come from
        // SettingManager; brightness and night mode come from the arguments. Nothing happens
        // without the panel.
        if (settingsPanel != null) {
            SettingsPanel.State settingsState = new SettingsPanel.State();
            settingsState.theme = SettingManager.getInstance().getTheme();
            settingsState.brightness = brightness;
            settingsState.fontSize = SettingManager.getInstance().getFontSize();
            settingsState.lineSpacing = SettingManager.getInstance().getLineSpacing();
            settingsState.nightMode = isNightMode;
            settingsPanel.updateState(settingsState);
        }
    }

    /**
     * The settings panel takes the menus' place, showing the brightness given and the day or
     * night mode. On a pay page the top bar stays, keeping the way back and the chapter list at
     * hand while the page shows no text.
     */
    public void showSettings(int brightness, boolean isBuyPage) {
        if (topBar != null) {
            topBar.setShown(isBuyPage);
        }
        if (bottomBar != null) {
            bottomBar.hideWithAnimation(false);
        }
        if (smartBar != null) {
            smartBar.hideBar();
        }
        // Night mode is read from SettingManager here, not passed in by the caller.
        updateSettings(brightness, SettingManager.getInstance().isNightMode());
        startSettings();
    }

    public void startSettings() {
        if (settingsPanel != null) {
            settingsPanel.startSettings();
        }
    }

    public void stopSettings() {
        if (settingsPanel != null) {
            settingsPanel.stopSettings();
        }
    }

    public void showMenus() {

        // The smart bar is hidden before the top bar shows, so after this call only the top bar of
        // the two is up.
        if (smartBar != null) {
            smartBar.hideBar();
        }

        if (topBar != null) {
            topBar.setShown(true);
        }
    }

    public void openAudio() {
        // Only reports the click with its fixed label. The caller makes the listen request through
        // the activity.
        reportReadAction(false, "听书");
    }

    public final void openMessageCenter() {
        if (ActivityUtils.isInvalid(activity))
            return;

        // The background task holds the activity weakly and re-reads it at each step, so it stops
        // if the screen closes meanwhile.
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(activity);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // load the signed-in user lazily when no session is cached yet
                if (UserSession.current == null) {
                    AccountDao user = new AccountDao(0);
                    UserInfo userInfo = user.load();
                    UserSession.setCurrent(userInfo);
                }

                final UserInfo userInfo = UserSession.current;
                // With no signed-in user, nothing opens.
                if (userInfo == null) {
                    return;
                }

                final Activity context = activityRef.get();
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, MetaDetailActivity.class);

                final MetaDetailHelper.Entry data = new MetaDetailHelper.Entry();
                data.templet = MetaDetailHelper.Entry.Templet.auto;
                data.code = "Message";
                data.title = ResourceUtils2.getString(R.string.userCenter_message);
                data.iconResURL = userInfo.getIconResUrl();
                intent.putExtra("meta_data", data);
                intent.putExtra("newfans", false);
                intent.putExtra("isFriendModule", true);

                // The intent is built on the background task and then handed to runWithLogin. The
                // start re-reads the reference in case the activity has gone.
                ActivityNavigator.runWithLogin(activityRef.get(), new Runnable() {
                    @Override
                    public void run() {
                        Activity target = activityRef.get();
                        if (target != null) {
                            target.startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the bottom panel's audio button, not the whole panel view. Returns null without the
     * panel.
     */
    public View getBottomBarView() {
        if (bottomBar != null) {
            return bottomBar.getAudioButton();
        }
        return null;
    }

    public GridView getBottomGridView() {
        if (bottomBar == null) {
            return null;
        }
        return bottomBar.getGrid();
    }

    public View getTopBarView() {
        if (topBar == null || topBar.view == null) {
            return null;
        }
        return topBar.view;
    }

    /**
     * Returns null until the smart bar has inflated with items set, since only then does the bar
     * exist.
     */
    public RecyclerView getSmartBarRecyclerView() {
        if (smartBar == null)
            return null;
        if (smartBar.bar == null)
            return null;

        return smartBar.bar.recyclerView;
    }

    public void resetBottomBar() {
        // Makes the same panel call as onPushToShelf.
        if (bottomBar != null)
            bottomBar.hidePanel();
    }

    public void refreshMenusDefault() {
        refreshMenus(false);
    }

    public void refreshMenus(boolean isAutoBuy) {
        // The auto-buy flag goes to the top bar and the bottom panel. The smart bar is hidden in
        // every case.
        topBar.refresh(isAutoBuy);
        smartBar.hideBar();
        bottomBar.updateAfterVisibility(isAutoBuy);
    }
}
