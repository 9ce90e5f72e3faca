/*
 * Android activity that shows the bookshelf as a grid and acts as the view half of an MVP pair
 * with BookShelfPresenter. The presenter pushes lists, header data and edit state through the
 * BookShelfView callbacks. The activity renders them into the adapter, header, bottom bar and
 * shelf controller. Results that arrive while the page is not resumed are parked in pending
 * runnables and replayed in onResume. Observer and refresh-manager notifications funnel into a
 * debounced reload. Touch dispatch routes single-finger events to the edit controller for dragging
 * while edit mode is on.
 */
package com.tormelin.bookshelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ActivityType;
import com.tormelin.R;
import com.tormelin.advertise.AdConfigHolder;
import com.tormelin.annotation.MainPage;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.ShelfMenuBar;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.databinding.ShelfLayoutBinding;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.ExecutorHolderFavorite;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.frame.activity.SafeRunnable;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.home.Changdu;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.mainutil.UserInfoListener;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.devices.DeviceActivity;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.netprotocol.response.Response_3525;
import com.tormelin.shelf.shelftop.BookShelfTopGroupViewHolder;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.ndaction.ToJifenCenterNdaction;
import com.tormelin.zone.search.SearchActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import book.BookIdUtils;
import dialog.CustomDialog;
import display.DisplayUtils;
import epub.EpubOpener;
import holder.ShelfActivityHolder;
import logger.ErrorLogger;
import page.PageInfo;
import prefs.PreferenceManager;
import refresh.ShelfRefreshListener;
import refresh.ShelfRefreshManager;
import res.ResUtils;
import shelfmvp.BookShelfPresenter;
import shelfmvp.BookShelfView;
import storage.AppPaths;
import task.TaskManager;
import tracking.ExceptionReporter;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import utils.ActivityNavigator;
import utils.ActivityUtils;
import viewutils.ViewTags;

/**
 * This page id is the one showShelf restores for the home group; other groups switch the page id
 * to 100373.
 */
@PageInfo(pageId = "10005")
@MainPage
public class BookShelfActivity extends BaseMvpActivity<BookShelfPresenter> implements BookShelfView, Observer,
        UserInfoListener, BookShelfRecyclerViewAdapter.Listener, EmptyShelfHolder.OnEmptyActionListener, AdConfigHolder.PositionProvider {

    /**
     * Minimum pause, in milliseconds, after which onResume asks the presenter for fresh data when
     * no deferred header response is waiting; a pause of 1000 ms or less skips that refresh.
     */
    public static final long REFRESH_DELAY_MILLIS = 1000L;
    /**
     * A result with this request code only schedules the debounced reload in onActivityResult.
     */
    public static final int REQUEST_CODE_SORT = 0x3;
    /**
     * With RESULT_OK this result, like the welfare request code, triggers an immediate presenter
     * refresh and ends result handling.
     */
    public static final int REQUEST_CODE_SHELF = 1001;
    public static final int SHELF_TAB_ID = 900119003;

    /**
     * On RESULT_OK for this request the presenter is told that the download path changed.
     */
    private static final int REQUEST_CODE_DOWNLOAD_PATH = 10030;
    /**
     * 1 * 1024 * 1024 = 1,048,576 bytes; checkFreeSpace warns when storage cannot hold this much.
     */
    private static final int FILE_MIN_SPACE = 1 * 1024 * 1024; // 1M
    private static final long FILE_ESTIMATE_SIZE = FILE_MIN_SPACE;

    /**
     * Static, so shared by every instance: once checkFreeSpace sets it, the space probe is skipped
     * until onDestroy resets it.
     */
    public static boolean storageChecked;

    public BookShelfRecyclerViewAdapter adapter;
    /**
     * Debounced reload, created in onCreate; scheduleRefresh removes it and posts it again.
     */
    public SafeRunnable delayedRefresh;
    /**
     * Reports exposure of the grid items currently visible; showShelf posts it with a 600 ms delay
     * and refreshNow runs it at once.
     */
    public final SafeRunnable refreshAction = new SafeRunnable() {
        @Override
        public void doRun() {
            ExposeUtils.exposeVisibleItems(recyclerView);
        }
    };

    /**
     * Null until onContentCreate assigns it; many entry points return early while it is null, so
     * calls that arrive before the layout exists are ignored.
     */
    @Nullable
    public ShelfLayoutBinding binding;

    public BookShelfBottomBar bottomBar;
    public BookShelfHeaderView header;
    public BookShelfRecyclerView recyclerView;
    /**
     * Mirrors the isEdit flag of the last showShelf call, whereas isEditing asks the adapter
     * instead.
     */
    public boolean editing;
    /**
     * Group key of the last rendered list; showShelf compares against it to decide whether
     * exposure reporting must be posted again.
     */
    public String lastGroupKey;
    /**
     * False until the first showShelf, which therefore always posts exposure reporting once.
     */
    public boolean initialized = false;
    public LayoutMetrics layoutMetrics;
    public BookShelfEditController editController = null;
    public ShelfController shelfController = null;
    public ShelfMenuBar menuBar = null;
    public View vipDeviceTip;
    /**
     * A final field set from a literal is a compile-time constant, so onActivityResult can use it
     * as a switch case; onOpenUrl starts the web page with it.
     */
    public final int defaultRequestCode = 1000;

    /**
     * Cleared and set to null in onDestroy, so any later use must check for null.
     */
    public HashMap<String, Integer> positionCache = new HashMap<>();
    public IDrawablePullover pullover;

    public ShelfRefreshListener resumeListener;

    /**
     * Latest shelf list that arrived while the page was not resumed; a newer one replaces it, and
     * onResume runs it and then clears it.
     */
    @Nullable
    public Runnable pendingUpdateAction = null;
    /**
     * Latest header response deferred by onResponseHeader; onResume replays it the same way.
     */
    @Nullable
    public Runnable pendingResumeAction = null;

    public EmptyShelfHolder menuHelper;
    public BookShelfTopGroupViewHolder topGroupHolder;
    public LinearLayout.LayoutParams weightLayoutParams = null;
    /**
     * Set by onShelfItemsLoaded; while true, dispatchTouchEvent skips edit-mode drag handling.
     * Only setTouchBlocked clears it again.
     */
    public boolean touchBlocked = false;

    /**
     * Acts only when isInChangduActivityGroup accepts the parent, so a shelf without such a parent
     * ignores the call.
     */
    private void setParentToolbarVisible(boolean visible) {
        Activity parent = getParent();

        if (isInChangduActivityGroup(parent)) {
            ((Changdu) parent).setToolbarVisible(visible);
        }
    }

    /**
     * The listener holds the activity through a WeakReference so the manager cannot keep a
     * destroyed page alive, and onDestroy removes it. Nothing is registered while the manager is
     * disabled, and resumeListener then stays null.
     */
    private void registerRefreshListener() {
        ShelfRefreshManager manager = ShelfRefreshManager.INSTANCE;
        if (!manager.isEnabled()) {
            return;
        }

        final WeakReference<BookShelfActivity> activityRef = new WeakReference<>(this);
        resumeListener = new ShelfRefreshListener() {
            @Override
            public void onRefresh() {
                BookShelfActivity activity = activityRef.get();

                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                // Reload only while the shelf is in the foreground
                if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    activity.reloadData();
                }
            }
        };
        manager.addListener(resumeListener);
    }

    /**
     * Only records the search tracking event; onSearchClick starts SearchActivity before calling
     * it.
     */
    public final void openSearch() {
        TrackingHelper.trackEvent(this, PayConstants.SHELF_SEARCH.id, null, null, null, false);
    }

    public final void requestRefresh() {
        scheduleRefresh();
    }

    /**
     * Both targets are null-checked because they are created together with the binding. After each
     * update the top group is also reported as exposed.
     */
    public final void applyHeaderResponse(Response_3525 response) {
        if (header != null) {
            header.setTopInfo(response);
        }
        if (topGroupHolder != null) {
            topGroupHolder.setData(response);
            topGroupHolder.expose();
        }
    }

    /**
     * The sort callback reaches the activity through a WeakReference and is dropped if the
     * activity is already invalid. A sort change only schedules a reload through onGridChanged,
     * and the popup is not shown on a finishing or destroyed page.
     */
    public final void showSortWindow() {
        final WeakReference<BookShelfActivity> activityRef = new WeakReference<>(this);
        SortPopupWindow popup = new SortPopupWindow(this, new SortPopupWindow.Listener() {
            @Override
            public void onSortChanged(int oldSortType, int newSortType) {
                BookShelfActivity activity = activityRef.get();

                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                activity.onGridChanged(oldSortType, newSortType);
            }
        });

        if (!isFinishing() && !isDestroyed()) {
            popup.show();
        }
    }

    /**
     * Does nothing before the layout is bound. It closes the menu first so the menu does not stay
     * over the edit UI, then lets the presenter switch modes, and afterwards refreshes the parent
     * tab.
     */
    public final void enterEditMode() {
        if (binding == null) {
            return;
        }

        if (menuBar.isShowing()) {
            menuBar.dismiss();
        }
        getPresenter().setEditMode(true, null);

        refreshParentTab();
    }

    /**
     * Clears any drag or edit state in editController before the presenter leaves edit mode;
     * cancelEditMode skips that reset.
     */
    public final void exitEditMode() {
        if (editController != null) {
            editController.reset();
        }
        getPresenter().setEditMode(false, null);
    }

    public final void cancelEditMode() {
        getPresenter().setEditMode(false, null);
    }

    /**
     * Leaves edit mode only when all three hold: the adapter exists, it has zero items, and the
     * page is editing, as after deleting the last book.
     */
    public final void exitEmptyEditMode() {
        if (adapter == null) {
            return;
        }

        if (adapter.getItemCount() > 0) {
            return;
        }

        if (!editing) {
            return;
        }

        exitEditMode();
    }

    /**
     * VIP device info is applied even when no header exists yet, and applyVipDeviceInfo itself
     * ignores a null response.
     */
    private void applyUserInfo(GetUserInfoResponse response) {
        applyVipDeviceInfo(response);
        if (header != null) {
            header.setUserInfo(response);
        }
    }

    /**
     * Both sort types are ignored; any change just schedules the debounced reload.
     */
    public final void onGridChanged(int oldSortType, int newSortType) {
        scheduleRefresh();
    }

    @Override
    public void onGroupChanged(String keyword) {
        if (binding == null) {
            return;
        }

        if (adapter != null) {
            adapter.setKeyword(keyword);
        }
    }

    @Override
    public void onItemChanged(BookShelfItem item) {
        if (adapter != null) {
            adapter.onItemChange(item);
        }
    }

    @Override
    public void onShelfMessage(String message) {
        if (shelfController != null) {
            shelfController.showMessage(message);
        }
    }

    /**
     * An item counts as deletable when BookIdUtils does not classify its bookId as a local file.
     */
    public static boolean isDeletable(BookShelfItem item) {
        return !BookIdUtils.isLocalFile(item.bookId);
    }

    /**
     * Returns true as soon as one item is not deletable, that is, is a local file; it returns
     * false for an empty list. createDeleteDialog uses the result to decide whether to show the
     * delete-file option.
     */
    public static boolean containsDeletable(List<BookShelfItem> deletedItems) {
        for (int i = 0, size = deletedItems.size(); i < size; i++) {
            BookShelfItem item = deletedItems.get(i);
            if (!isDeletable(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The dialog is built anew on each call and shown only while the page is neither finishing nor
     * destroyed.
     */
    @Override
    public void onClearBadBook(BookShelfItem item) {
        Dialog dialog = createClearBadBookDialog(item);

        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    @Override
    public void onResponseHeader(Response_3525 response) {
        // Defer until the page is resumed
        if (!isActivityResumed()) {
            // Only the newest deferred response survives; an earlier pending one is replaced.
            pendingResumeAction = new Runnable() {
                @Override
                public void run() {
                    applyHeaderResponse(response);
                }
            };
            return;
        }

        applyHeaderResponse(response);
    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoginChanged() {

    }

    @Override
    public void onUserInfo(GetUserInfoResponse response) {
        applyUserInfo(response);
    }

    @Override
    public void onIdle() {

    }

    /**
     * The home screen's menu has news for the user: the header's menu button shows a dot.
     */
    public void setMessageDot(boolean visible) {
        if (header != null) {
            header.setMessageDot(visible);
        }
    }

    /**
     * The shelf tab was tapped again: back to the top of the shelf, its books read again.
     */
    public void onTabReselected() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        getPresenter().refreshData();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onEditStateChanged(BookShelfPresenter.EditState state) {
        if (editController != null) {
            editController.updateEditState(state);
        }
    }

    /**
     * Renders one presenter result and returns early without a binding. The adapter gets the edit
     * flag, items and selection before notifyDataSetChanged so the redraw sees all three. The
     * bottom bar, exposure reporting and header follow.
     */
    public void showShelf(List<BookShelfItem> items, List<BookShelfItem> selectedItems, String groupKey, boolean isEdit) {
        if (binding == null) {
            return;
        }

        editing = isEdit;

        // The home group keeps page id 10005 and the first title; any other group uses 100373 and
        // the second title.
        boolean isHomepage = BookShelfUtils.isHomeGroup(groupKey);

        setPageId(isHomepage ? "10005" : "100373");
        setTitle(isHomepage ? R.string.BookShelfActivity : R.string.BookShelfActivity1);

        menuHelper.setData(items);

        adapter.setEdit(isEdit);
        adapter.setNewData(items);
        adapter.setSelectItems(selectedItems);
        adapter.notifyDataSetChanged();

        bottomBar.setEditMode(isEdit);
        bottomBar.updateSelection(selectedItems, items);

        // Despite its name, this is true when the same group is shown again. For example, the
        // first call with group A posts exposure, a second call with A does not, and switching to
        // B posts it again.
        boolean currentHomepage = groupKey.equals(lastGroupKey);

        if (!initialized || !currentHomepage) {
            // Removing before posting keeps at most one pending exposure run, 600 ms after the
            // latest trigger.
            ActivityNavigator.removeCallbacks(this, refreshAction);
            ActivityNavigator.postDelayed(this, refreshAction, 600L);
        }

        lastGroupKey = groupKey;

        if (!initialized) {
            initialized = true;
        }

        if (header != null) {
            header.updateGroup(groupKey, isHomepage, isEdit);
            header.refreshViews();
        }

        // The edit guide and the parent tab refresh are requested on every render in edit mode,
        // not only when edit mode is entered.
        if (isEdit) {
            EditGuide.show(this);
        }

        if (isEdit) {
            refreshParentTab();
        }
    }

    @Override
    public void onItemClick(View itemView, BookShelfItem item) {
        // In edit mode the bottom bar is updated from the adapter's current selection before the
        // click is passed on.
        if (adapter != null && adapter.isEdit()) {
            bottomBar.updateSelection(adapter.getSelectItems(), adapter.getItems());
        }

        handleItemClick(itemView, item);
    }

    @Override
    public void onDataChanged() {
        if (adapter == null) {
            return;
        }

        adapter.updateDataSetChange();
    }

    @Override
    public BookShelfPresenter createPresenter() {
        return new BookShelfPresenterImpl(this);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.bookshelf;
    }

    /**
     * An open menu swallows the click: the menu is dismissed and the item is not opened. Otherwise
     * the presenter opens the item, and a book-click event is tracked only outside edit mode and
     * only for items that are not local files. Missing extra data is tracked as null.
     */
    public void handleItemClick(View itemView, BookShelfItem item) {
        if (binding == null) {
            return;
        }

        if (menuBar.isShowing()) {
            menuBar.dismiss();
            return;
        }

        getPresenter().openItem(item);

        if (!editing && !BookIdUtils.isLocalFile(item.bookId)) {
            TrackingHelper.trackBookClick(
                    itemView,
                    item.bookId,
                    item.shelfExtraData == null ? null : item.shelfExtraData.sensorsData,
                    PayConstants.SHELF_BOOK.id);
        }
    }

    @Override
    public void onOpenUrl(String url) {
        Intent intent = new Intent(this, CDWebViewActivity.class);
        intent.putExtra("code_visit_url", url);
        startActivityForResult(intent, defaultRequestCode);
    }

    /**
     * The option view toggles its selected state on each tap. On confirm, that state is passed to
     * clearBadBooks for both flags, and cancel dismisses the dialog explicitly.
     */
    @SuppressLint("InflateParams")
    public final Dialog createClearBadBookDialog(BookShelfItem item) {
        View view = this.getLayoutInflater().inflate(R.layout.layout_clear_bad_bookshelf_item, null);
        View deletedHint = view.findViewById(R.id.delete_hint);
        final View deletedOption = view.findViewById(R.id.delete_option);

        deletedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        final CustomDialog dialog = new CustomDialog(this,
                R.string.download_title, view, R.string.cancel, R.string.common_btn_confirm, null
        );

        dialog.buttonListener = new CustomDialog.OnButtonClickListener() {
            @Override
            public void onConfirm(int rid) {
                boolean deleteFile = deletedOption.isSelected();
                getPresenter().clearBadBooks(deleteFile, deleteFile);
            }

            @Override
            public void onCancel(int rid) {
                dialog.dismiss();
            }
        };

        return dialog;
    }

    /**
     * Uses the same toggling option as the clear dialog, but the option is visible only when
     * containsDeletable finds a non-deletable item. The confirm path reaches the activity only
     * through a WeakReference.
     */
    @SuppressLint("InflateParams")
    public final Dialog createDeleteDialog(
            List<BookShelfItem> deletedItems) {
        View view = this.getLayoutInflater().inflate(R.layout.layout_delete_bookshelf_item, null);
        View deletedHint = view.findViewById(R.id.delete_hint);
        final View deletedOption = view.findViewById(R.id.delete_option);

        deletedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        deletedOption.setVisibility(containsDeletable(deletedItems) ? View.VISIBLE : View.GONE);

        final WeakReference<BookShelfActivity> activityRef = new WeakReference<>(this);
        CustomDialog dialog = new CustomDialog(this,
                R.string.delete_hint, view, R.string.cancel, R.string.common_btn_confirm, null
        );

        dialog.buttonListener = new CustomDialog.OnButtonClickListener() {
            @Override
            public void onCancel(int rid) {

            }

            @Override
            public void onConfirm(int rid) {
                // The presenter may already be gone when the user confirms.
                BookShelfPresenter presenter = getPresenter();

                if (presenter == null) {
                    return;
                }

                boolean deleteFile = deletedOption.isSelected();
                presenter.deleteSelected(deleteFile, false, new BookShelfPresenter.DeleteCallback() {
                    @Override
                    public void onComplete(boolean booksLeft, boolean someFailed) {
                        // Edit mode is left only when no books remain and nothing failed; with
                        // books left or any failure the page stays in edit mode.
                        if (booksLeft || someFailed) {
                            return;
                        }

                        BookShelfActivity activity = activityRef.get();

                        if (activity == null) {
                            return;
                        }

                        activity.exitEmptyEditMode();
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        };

        return dialog;
    }

    /**
     * Shown only while the page is neither finishing nor destroyed.
     */
    @Override
    public void onDeleteRequested(List<BookShelfItem> items) {
        Dialog dialog = createDeleteDialog(items);
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Leaves edit mode without resetting editController, then opens the file browser.
     */
    @Override
    public void onGotoLocal() {
        if (isEditing()) {
            cancelEditMode();
        }

        startActivity(new Intent(this, FileBrowser.class));
    }

    /**
     * Leaves edit mode, then asks the parent activity to show the store, provided the parent has
     * that type. Errors from that call are logged and reported instead of thrown, and without such
     * a parent only the edit mode changes.
     */
    @Override
    public void onGotoNewBook() {
        if (isEditing()) {
            getPresenter().setEditMode(false, null);
        }

        Activity parent = getParent();
        if (parent instanceof Changdu) {
            try {
                ((Changdu) parent).showBookStore();
            } catch (Exception e) {
                ErrorLogger.print(e);
                ExceptionReporter.report(e);
            }
        }
    }

    /**
     * Compares this VIP account's logged-on device count with the count stored under the account
     * name plus "_LogonDeviceNum". A stored value of -1 means nothing was stored yet, so the first
     * visit shows no tip. For example, stored 2 and now 3 shows the tip, and stored 3 and now 3
     * hides it. Stored 0 and now 1 also hides it, because 1 is not above 1. The current count is
     * then stored; non-VIP responses change nothing.
     */
    public final void applyVipDeviceInfo(GetUserInfoResponse response) {
        if (response == null) {
            return;
        }

        if (response.isVip) {
            String key = response.account + "_LogonDeviceNum";
            int lastLogonDeviceNum = PreferenceManager.getDefault().getInt(key, -1);

            if (lastLogonDeviceNum != -1) {
                int nowLogonDeviceNum = response.LogonDeviceNum;

                if (nowLogonDeviceNum > lastLogonDeviceNum && nowLogonDeviceNum > 1) {
                    showVipDeviceTip(nowLogonDeviceNum);
                } else {
                    hideVipDeviceTip(nowLogonDeviceNum);
                }
            }

            // 记录VIP的逻辑登录设备数量
            PreferenceManager.get("setting").putInt(key, response.LogonDeviceNum);
        }
    }

    /**
     * The tip lives in a ViewStub that is inflated on first use; later calls only make it visible
     * again. Both click handlers hide the tip, and tapping the content also opens DeviceActivity.
     * The listeners capture deviceNum from the first call only.
     */
    public void showVipDeviceTip(int deviceNum) {
        if (binding == null) {
            return;
        }

        if (null == vipDeviceTip) {
            ((ViewStub) findViewById(R.id.vip_device_tip_stub)).inflate();
            vipDeviceTip = findViewById(R.id.vip_device_tip);
            vipDeviceTip.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hideVipDeviceTip(deviceNum);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            vipDeviceTip.findViewById(R.id.vip_device_tip_content).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hideVipDeviceTip(deviceNum);
                    DeviceActivity.start(BookShelfActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            vipDeviceTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * deviceNum is not read; the tip is simply hidden if it was ever inflated.
     */
    public void hideVipDeviceTip(int deviceNum) {
        if (vipDeviceTip != null)
            vipDeviceTip.setVisibility(View.GONE);
    }

    /**
     * Built lazily as MATCH_PARENT (-1) in both directions with weight 1, and the same instance is
     * returned to every caller.
     */
    public LinearLayout.LayoutParams getWeightLayoutParams() {
        if (weightLayoutParams == null) {
            weightLayoutParams = new LinearLayout.LayoutParams(
                    -1, -1);
            weightLayoutParams.weight = 1.0f;
        }
        return weightLayoutParams;
    }

    public BookShelfActivity() {
    }

    /**
     * Grid geometry passed to the adapter, shelf controller and item decoration. Sizes start from
     * dimension resources and are rescaled to fill the screen width.
     */
    public static class LayoutMetrics {
        public final int screenWidth;
        public int spanCount = 4;
        public int itemHeight = DisplayUtils.dpToPx(180.0f);
        public int coverWidth = 160;
        public int coverHeight = 160;
        public int horizontalGap = 0;
        public int itemWidth = 160;

        public LayoutMetrics(Activity activity) {
            // Cover and item width start equal; recalculate then changes both.
            this.coverWidth = this.itemWidth = (int) ResUtils.getDimension(R.dimen.book_shelf_cover_width);
            this.itemHeight = ResUtils.getDimensionPixel(R.dimen.book_shelf_item_height);
            this.coverHeight = ResUtils.getDimensionPixel(R.dimen.book_shelf_cover_height);
            this.screenWidth = ActivityUtils.getScreenSize(activity)[0];

            recalculate();
        }

        /**
         * Fits as many columns as the padded width allows and stretches covers and gaps to fill
         * the row. It reads and overwrites itemWidth and itemHeight, so another call scales from
         * the already scaled values.
         */
        public void recalculate() {
            float paddingHorizontal = screenWidth - ResUtils.getDimension(R.dimen.book_shelf_padding_left)
                    - ResUtils.getDimensionPixel(R.dimen.book_shelf_padding_right);

            int hGap = ResUtils.getDimensionPixel(R.dimen.book_shelf_cover_h_gap);

            // Rounds the column count to the nearest whole number. For example, width 1080 with 40
            // px padding on each side gives 1000; with gap 30 and item 200, (1000 + 30) / 230 =
            // 4.48, and adding 0.5 then truncating gives 4 columns.
            this.spanCount = (int) (((paddingHorizontal + hGap) / (hGap + itemWidth)) + 0.5);
            // scale so that the covers and the gaps between them fill the row
            float scale = paddingHorizontal / ((spanCount - 1) * hGap + spanCount * itemWidth);
            // Continuing the example, scale = 1000 / (3 * 30 + 4 * 200) = 1.124. That gives
            // itemWidth 224, coverHeight 313 (224 * 1.4) and horizontalGap 33, and itemHeight
            // grows by the same factor.
            itemWidth = (int) (itemWidth * scale);
            coverWidth = itemWidth;
            coverHeight = (int) (itemWidth * 1.4f);
            horizontalGap = (int) (hGap * scale);

            itemHeight = (int) (itemHeight * scale);
        }
    }

    /**
     * If the parent is null or of another type the cast fails, and that exception is logged and
     * reported rather than thrown.
     */
    public final void refreshParentTab() {
        try {
            ((Changdu) getParent()).refreshTab();
        } catch (Exception e) {
            ErrorLogger.print(e);
            ExceptionReporter.report(e);
        }
    }

    /**
     * The null check covers calls made before createBinding has created the menu bar.
     */
    public void closeMenuIfOpen() {
        if (menuBar == null)
            return;

        if (menuBar.isShowing()) {
            menuBar.dismiss();
        }
    }

    /**
     * The free-space probe runs on a background executor and warns when less than
     * FILE_ESTIMATE_SIZE is free. storageChecked is set right after the probe is submitted, so the
     * probe runs once until onDestroy clears the flag. The header is told that the shelf is shown
     * on every call.
     */
    public void checkFreeSpace() {
        if (!storageChecked) {
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 检测存储卡中是否还可以存储1M的数据
                    if (!AppPaths.hasFreeSpace(FILE_ESTIMATE_SIZE)) {
                        ToastUtil.show(R.string.availale_not_enough_shelf);
                    }
                }
            });
        }
        storageChecked = true;
        if (header != null)
            header.onShelfShown();
    }

    /**
     * Moves the top bar below the system inset and requires header to exist. For example, with an
     * inset of 60 and a bar height of 120, the bar gets top padding 60 and height 180. The
     * content's top margin becomes 180 so the content starts below the bar.
     */
    public final void applyTopBarInsets(@NonNull ShelfLayoutBinding binding) {
        int navigationBarPaddingTop = SmartBarUtils.getNavigationBarPaddingTop(this);
        int topBarHeight = (int) ResUtils.getDimension(R.dimen.syt_top_bar_height);
        View view = header.getTopBar();

        view.setPadding(view.getPaddingLeft(), navigationBarPaddingTop, view.getPaddingRight(), view.getPaddingBottom());

        ViewGroup.MarginLayoutParams topBarParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        topBarParams.height = topBarHeight + navigationBarPaddingTop;
        view.setLayoutParams(topBarParams);

        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) binding.shelfContent.getLayoutParams();
        contentParams.topMargin = topBarHeight + navigationBarPaddingTop;
        binding.shelfContent.setLayoutParams(contentParams);
    }

    /**
     * Builds every view helper from the inflated layout, and the order matters.
     * initShelfController creates layoutMetrics, which initRecyclerView needs. editController
     * needs both the recycler view and shelfController, and applyTopBarInsets needs header.
     */
    @AnyThread
    public ShelfLayoutBinding createBinding(View contentView) {
        ShelfLayoutBinding binding = ShelfLayoutBinding.bind(contentView);
        menuHelper = new EmptyShelfHolder(binding.emptyView, this);

        Activity parent = getParent();
        AsyncViewStub menuStubView = null;

        // The parent activity can supply the menu stub; when it yields null or throws, the
        // layout's own menuStub is used.
        try {
            if (parent instanceof Changdu) {
                menuStubView = ((Changdu) parent).getShelfMenuViewStub();
            }
        } catch (Exception e) {
            ErrorLogger.print(e);
            ExceptionReporter.report(e);
        }

        if (menuStubView == null) {
            menuStubView = binding.menuStub;
        }

        // The title and icon arrays are parallel: index 0 is the book list, 1 is sort and 2 is
        // manage.
        menuBar = new ShelfMenuBar(menuStubView, new int[]{
                R.string.book_list,
                R.string.menu_lib_shelf_sort,
                R.string.menu_lib_shelf_manger
        }, new int[]{
                R.drawable.book_list_shelf,
                R.drawable.sort_selector_shelf,
                R.drawable.edit_sel_shelf
        }, new ShelfMenuBar.OnMenuClickListener() {
            @Override
            public void onMenuShow() {
                if (header != null) {
                    header.onMenuShown();
                }
            }

            @Override
            public void onMenuDismiss() {
                if (header != null) {
                    header.onMenuDismissed();
                }
            }

            @Override
            public void onMenuClick(View anchor, int titleStringId) {
                // Book list opens favorites. Manage enters edit mode, which dismisses the menu
                // itself, and sort dismisses the menu before opening the sort popup.
                switch (titleStringId) {
                    case R.string.book_list:
                        Intent mIntent3 = new Intent(BookShelfActivity.this, FavoritesActivity.class);
                        startActivity(mIntent3);
                        break;
                    case R.string.menu_lib_shelf_manger:
                        enterEditMode();
                        break;
                    case R.string.menu_lib_shelf_sort:
                        if (menuBar != null) {
                            menuBar.dismiss();
                            showSortWindow();
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        header = new BookShelfHeaderView(binding.shelfHeader, new BookShelfHeaderView.Listener() {
            @Override
            public void onMenuClick(View v) {
                // Toggles the menu but never opens it while editing.
                if (menuBar == null) {
                    return;
                }

                if (menuBar.isShowing()) {
                    menuBar.dismiss();
                } else if (!isEditing()) {
                    menuBar.show();
                }
            }

            @Override
            public void onEditClick(View v) {
                enterEditMode();
            }

            @Override
            public void onTitleClick(View v) {
                // Outside edit mode this shows the parent toolbar and closes the menu; in edit
                // mode the tap is ignored.
                if (!isEditing()) {
                    setParentToolbarVisible(true);
                    if (menuBar.isShowing()) {
                        menuBar.dismiss();
                    }
                }
            }

            @Override
            public void onDoneClick(View v) {
                exitEditMode();
            }

            @Override
            public void onSearchClick(View v) {
                Intent intent = new Intent(BookShelfActivity.this, SearchActivity.class);
                startActivity(intent);
                openSearch();
            }

            @Override
            public void onBackClick(View v) {
                if (menuBar.isShowing()) {
                    menuBar.dismiss();
                }

                // Unlike handBackPress, this ignores the result of the presenter's back handling.
                getPresenter().onBackPressed();
            }
        });

        header.bind(new Object());

        initShelfController(binding);
        initRecyclerView(binding);

        editController = new BookShelfEditController(binding.editLayer, recyclerView, shelfController);
        // All bottom bar actions go to the presenter, which owns the selection.
        bottomBar = new BookShelfBottomBar(binding.shelfBottomBar, binding.shelfContent, new BookShelfBottomBar.Listener() {
            @Override
            public void onSelectAll() {
                getPresenter().selectAll();
            }

            @Override
            public void onMove() {
                getPresenter().moveSelected();
            }

            @Override
            public void onDelete() {
                getPresenter().requestDelete();
            }
        });

        applyTopBarInsets(binding);

        return binding;
    }

    /**
     * layoutMetrics is rebuilt on every call, but an existing shelfController keeps the metrics it
     * was given.
     */
    public final void initShelfController(@NonNull ShelfLayoutBinding binding) {
        initLayoutMetrics(this);
        AsyncViewStub viewStub = binding.shelfStub;

        if (shelfController == null) {
            shelfController = new ShelfController(this, viewStub, layoutMetrics);
        }
    }

    public void initLayoutMetrics(Activity context) {
        layoutMetrics = new LayoutMetrics(context);
    }

    /**
     * Span count and gap come from layoutMetrics, so initLayoutMetrics must have run first.
     */
    public void initRecyclerView(@NonNull ShelfLayoutBinding binding) {
        this.recyclerView = binding.shelfList;

        ViewTags.setup(recyclerView);
        adapter = new BookShelfRecyclerViewAdapter(this, layoutMetrics);

        final GridLayoutManager lmgr = new GridLayoutManager(this, layoutMetrics.spanCount);

        // The decoration puts horizontalGap between columns and also after the last one.
        SimpleHGapItemDecorator ip = new SimpleHGapItemDecorator(0, layoutMetrics.horizontalGap, 0);
        ip.endGap = layoutMetrics.horizontalGap;
        recyclerView.addItemDecoration(ip);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list moves and resumed when it settles, and at
                // that point visible items are reported at once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DrawablePulloverFactory.onResume();
                    refreshNow();
                } else {
                    DrawablePulloverFactory.onPause();
                }
            }
        });
        recyclerView.setLayoutManager(lmgr);

        // Every item takes exactly one column.
        lmgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The item is read from a view tag. A failed cast or any error in the branch
                    // below is logged and reported, and the long click is then not consumed.
                    BookShelfItem item = (BookShelfItem) v.getTag(R.id.style_click_wrap_data);

                    // In edit mode the long press starts a drag; otherwise the presenter shows the
                    // item menu.
                    if (adapter != null && adapter.isEdit()) {
                        editController.startDrag(v, item);
                    } else {
                        getPresenter().showItemMenu(item);
                    }
                    return true;
                } catch (Exception e) {
                    ErrorLogger.print(e);
                    ExceptionReporter.report(e);
                    return false;
                }
            }
        });

        adapter.setAdapterListener(this);

        final BookShelfActivity activity = BookShelfActivity.this;
        // The top group's refresh callback reloads the data from the presenter.
        topGroupHolder = new BookShelfTopGroupViewHolder(
                this,
                binding.topGroup,
                () -> activity.reloadFromTop());
    }

    /**
     * Exceptions are only logged here, not reported, unlike in reloadData.
     */
    public final void reloadFromTop() {
        try {
            BookShelfPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.refreshData();
            }
        } catch (Exception e) {
            ErrorLogger.print(e);
        }
    }

    /**
     * Returns false until initRecyclerView has created the adapter.
     */
    public boolean isEditing() {
        if (adapter == null) {
            return false;
        }

        return adapter.isEdit();
    }

    /**
     * Cancels any delayed exposure run so it does not fire twice, then reports the visible items
     * now.
     */
    public final void refreshNow() {
        ActivityNavigator.removeCallbacks(this, refreshAction);
        refreshAction.run();
    }

    /**
     * The presenter reloads first, and then any drag or edit state in editController is cleared.
     */
    public void reloadData() {
        try {
            getPresenter().reload();

            if (editController != null) {
                editController.reset();
            }
        } catch (Exception e) {
            ErrorLogger.print(e);
            ExceptionReporter.report(e);
        }
    }

    public void setHeaderEnabled(boolean enabled) {
        if (header != null) {
            header.setHeaderEnabled(enabled);
        }
    }

    /**
     * Debounce: removing before posting again keeps a single pending reload. For example, calls at
     * 0, 300 and 600 ms yield one reload at 1400 ms. delayedRefresh must already exist, which
     * onCreate ensures before inflation.
     */
    public void scheduleRefresh() {
        removeWork(delayedRefresh);
        delayWork(delayedRefresh, 800L);
    }

    /**
     * While the page is not resumed, only the newest result is kept in pendingUpdateAction for
     * onResume, and older ones are dropped.
     */
    @Override
    public void onShelfLoaded(List<BookShelfItem> fileItems, List<BookShelfItem> selectedFileItems, String category, boolean isEditMode) {
        if (!isActivityResumed()) {
            pendingUpdateAction = new Runnable() {
                @Override
                public void run() {
                    showShelf(fileItems, selectedFileItems, category, isEditMode);
                }
            };

            return;
        }

        showShelf(fileItems, selectedFileItems, category, isEditMode);
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    public void setTouchBlocked(boolean value) {
        touchBlocked = value;
    }

    /**
     * Blocks edit drag handling, builds shelf items on a background executor, then applies them on
     * the UI thread. The activity is held weakly so the background work does not keep a finished
     * page alive.
     */
    @Override
    public void onShelfItemsLoaded(final List<BookShelfItem> homepageItems, final String keyword) {
        touchBlocked = true;

        final WeakReference<BookShelfActivity> act = new WeakReference<>(this);

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BookShelfItem> items = ShelfItemFactory.buildShelfItems(homepageItems, keyword);

                ActivityNavigator.runOnUiThread(act.get(), new Runnable() {
                    @Override
                    public void run() {
                        // The activity is read again on the UI thread and checked, because it may
                        // have been destroyed while the items were being built; the result is then
                        // dropped.
                        BookShelfActivity activity = act.get();

                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        activity.applyShelfItems(items, keyword);
                    }
                });
            }
        });
    }

    /**
     * Unlike onGotoNewBook, this neither catches exceptions from the parent nor leaves edit mode.
     */
    @Override
    public void onShowBookStore() {
        if (getParent() instanceof Changdu) {
            ((Changdu) getParent()).showBookStore();
        }
    }

    /**
     * Needs both shelfController and recyclerView. If the first visible child has a height above
     * zero, that height replaces layoutMetrics.itemHeight so the controller lays out with the
     * measured size; an empty list keeps the old value.
     */
    public final void applyShelfItems(ArrayList<BookShelfItem> items, String keyword) {
        if (shelfController == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        View child = recyclerView.getChildAt(0);
        int height = child == null ? 0 : child.getHeight();

        if (height > 0 && layoutMetrics != null) {
            layoutMetrics.itemHeight = height;
        }

        boolean isInBookrack = BookShelfUtils.isHomeGroup(keyword);

        shelfController.showItems(items, isInBookrack);
    }

    /**
     * Ignores notifications whose data is this activity. Data equal to Boolean.TRUE also reloads
     * the shelf at once, and every other value, null included, only schedules the debounced
     * reload.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == this) {
            return;
        }

        if (Boolean.TRUE.equals(data)) {
            getPresenter().reloadShelf();
        }

        scheduleRefresh();
    }

    /**
     * delayedRefresh is created before inflateAsync because onContentCreate calls requestRefresh,
     * which posts it. The observer and listener registered here are removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookShelfUtils.shelfObservable.addObserver(this);
        UserInfoHolder.addListener(this);

        final WeakReference<BookShelfActivity> activityRef = new WeakReference<>(this);
        delayedRefresh = new SafeRunnable() {
            @Override
            public void doRun() {
                BookShelfActivity activity = activityRef.get();

                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                activity.reloadData();
            }
        };

        inflateAsync(R.layout.shelf_layout, null);
        pullover = DrawablePulloverFactory.createDrawablePullover();
        disableFlingExit();
        ExecutorHolderFavorite.getInstance().sync();
        registerRefreshListener();
    }

    @Override
    public void finish() {
        // BookShelfUtils.onFinish runs after the platform finish.
        super.finish();
        BookShelfUtils.onFinish();
    }

    /**
     * Drops deferred actions so they cannot run later, and unregisters the listeners added in
     * onCreate and registerRefreshListener. It also releases image resources, and resetting
     * storageChecked lets the next shelf instance check free space again.
     */
    @Override
    public void onDestroy() {
        pendingUpdateAction = null;
        pendingResumeAction = null;

        if (resumeListener != null) {
            ShelfRefreshManager.INSTANCE.removeListener(resumeListener);
            resumeListener = null;
        }

        BookShelfUtils.shelfObservable.deleteObserver(this);
        UserInfoHolder.removeListener(this);

        if (pullover != null) {
            pullover.releaseHolderCache();
            pullover.releaseResource();
            pullover = null;
        }

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1236);

        ShelfActivityHolder.set(null);
        storageChecked = false;

        if (positionCache != null) {
            positionCache.clear();
            positionCache = null;
        }

        if (menuHelper != null) {
            menuHelper.onDestroy();
        }
        shelfController = null;
        editController = null;
        bottomBar = null;
        ExecutorHolderFavorite.getInstance().sync();
        super.onDestroy();
    }

    @Override
    public void preInitContent(View contentView) {
        // A binding made early is stored as a view tag so onContentCreate can reuse it instead of
        // binding a second time.
        contentView.setTag(R.id.style_view_holder, createBinding(contentView));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onContentCreate(@NonNull View view) {
        // Reuses the tagged binding or creates one, then schedules a reload and applies the cached
        // user info.
        Object viewHolder = view.getTag(R.id.style_view_holder);

        if (viewHolder instanceof ShelfLayoutBinding) {
            binding = (ShelfLayoutBinding) viewHolder;
        } else {
            binding = createBinding(view);
        }

        requestRefresh();
        applyUserInfo(UserInfoHolder.getUserInfo());
    }

    @Override
    public void onResumeFromPause() {
        super.onResumeFromPause();

        // User info is refreshed and tasks are checked each time the page returns from pause.
        UserInfoHolder.refresh();
        TaskManager.check();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismisses an open menu on finger-up and always reports the event as consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (menuBar != null && menuBar.isShowing()) {
                    menuBar.dismiss();
                }
                break;
            }
        }

        return true;
    }

    @Override
    public boolean handBackPress() {
        // Returns true when the back press was used, either by closing an open menu or by the
        // presenter handling it. In the presenter case the edit state is reset too. Returns false
        // before the layout is bound or when there is no presenter.
        if (this.binding == null) {
            return false;
        }

        if (menuBar != null && menuBar.isShowing()) {
            menuBar.dismiss();
            return true;
        }

        BookShelfPresenter presenter = getPresenter();
        if (presenter == null) {
            return false;
        }

        if (presenter.onBackPressed()) {
            if (editController != null) {
                editController.reset();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The components resume first, then the menu closes and storage is checked, and only then
        // does deferred work run.
        if (header != null) {
            header.onResume();
        }

        if (menuHelper != null) {
            menuHelper.onResume();
        }

        if (topGroupHolder != null)
            topGroupHolder.onResume();

        PreferenceManager.getDefault().putInt("lastVisitPage", R.id.changdu_tab_book_shelf);

        closeMenuIfOpen();
        checkFreeSpace();

        // Reading and clearing the field before running it makes each deferred action run once. A
        // deferred header response replaces the time-based refresh. Without one, data is refreshed
        // only after a pause longer than REFRESH_DELAY_MILLIS, so a 1500 ms pause refreshes and an
        // 800 ms pause does not.
        Runnable resumeAction = pendingResumeAction;
        pendingResumeAction = null;

        if (resumeAction != null) {
            resumeAction.run();
        } else if (getResumeFromPauseInMillis() > REFRESH_DELAY_MILLIS) {
            getPresenter().refreshData();
        }

        // A deferred shelf list is rendered now; otherwise visible items are reported right away.
        Runnable updateAction = pendingUpdateAction;
        pendingUpdateAction = null;

        if (updateAction != null) {
            updateAction.run();
        } else {
            refreshNow();
        }

        reportTimingOnCreate(20000010L);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The header, empty-shelf holder, top group and presenter are told about the pause, and
        // favorites are synced afterwards.
        if (header != null) {
            header.onPause();
        }

        if (menuHelper != null) {
            menuHelper.onPause();
        }

        if (topGroupHolder != null) {
            topGroupHolder.onPause();
        }

        BookShelfPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
        ExecutorHolderFavorite.getInstance().sync();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        overridePendingTransition(R.anim.slide_enter_right, R.anim.slide_exit_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to EpubOpener and shelfController. The request codes are then
        // checked in order, and the first two matches return early.
        EpubOpener.onActivityResult(requestCode, resultCode, data);

        if (shelfController != null) {
            shelfController.onActivityResult(requestCode, resultCode, data);
        }

        if ((requestCode == REQUEST_CODE_SHELF || requestCode == ToJifenCenterNdaction.WELFARE_REQUEST_CODE) && resultCode == RESULT_OK) {
            getPresenter().refreshData();
            return;
        }

        if (requestCode == REQUEST_CODE_DOWNLOAD_PATH && resultCode == Activity.RESULT_OK) {
            getPresenter().onDownloadPathChanged();
            return;
        }

        // Code 178 refreshes but does not return; it matches no switch case below, so nothing else
        // happens.
        if (requestCode == 178) {
            getPresenter().refreshData();
        }

        // Sort results and pages started by onOpenUrl schedule a debounced reload.
        switch (requestCode) {
            case REQUEST_CODE_SORT:
                scheduleRefresh();
                break;
            case defaultRequestCode:
                scheduleRefresh();
                break;
        }
    }

    @Override
    public void onDownloadComplete_book(DownloadData data, String format, boolean openFile) {
        super.onDownloadComplete_book(data, format, openFile);

        // Only a finished EPUB download reloads the shelf.
        if ("epub".equals(format) && data.isFinished()) {
            scheduleRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // In edit mode a single-finger event goes to editController first and is consumed if the
        // controller handles it. While touchBlocked is set, and for multi-touch or outside edit
        // mode, normal dispatch runs. Throwables are logged and normal dispatch follows.
        try {
            if (touchBlocked) {
                return super.dispatchTouchEvent(event);
            }
            if (adapter != null && adapter.isEdit() && event.getPointerCount() == 1) {
                if (editController != null && editController.handleTouchEvent(event)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.print(throwable);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isNeedExecuteFlingExit() {
        return false;
    }

    @Override
    public int getPositionValue() {
        return 2;
    }

    public void onShelfIdle() {
        // do nothing
    }
}
