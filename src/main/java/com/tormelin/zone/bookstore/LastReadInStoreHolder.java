/*
 * Shows a HistoryData record as a dismissible card with its cover, book name and chapter, and
 * opens that book when the card is tapped. A FloatLayerManager attached through setListener
 * decides when the card appears. shouldShow and canDisplay check the enabled flag and require data
 * with a chapter name and a file path. Each hide reports back through onLayerHidden. inflate2
 * binds the views and creates the auto-hide task, which onExposed then schedules. Local broadcasts
 * under Changdu.HIDE_FLAG_NAME tell the activity when the card is exposed and when it is hidden.
 */
package com.tormelin.zone.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import text.StringUtils;

import b6.DimenUtils;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BookRepository;
import com.tormelin.common.view.ImageViewHelper;
import com.tormelin.databinding.LayoutLastReadInStoreBinding;
import com.tormelin.favorite.data.HistoryData;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.home.Changdu;
import com.tormelin.video.VideoHelper;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReadOnlineNdAction;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import e5.FloatLayer;
import e5.FloatLayerManager;

import prefs.PreferenceManager;

import t4.ActivityNavigator;

import sensors.SensorsEvents;

import app.tracking.PayConstants;

import z4.ActionRouter;
import z4.ResourceUtils2;
import text.TextFormatter;

/**
 * Floating "last read" card shown in the book store.
 */
public class LastReadInStoreHolder extends AsyncViewStubHolder<HistoryData> implements View.OnClickListener, FloatLayer {
    /**
     * This is the pending hide created in inflate2. It is kept so that cancelAutoHide can remove
     * it from the anchor view's queue before a new task replaces it.
     */
    public DelayedTask autoHideTask = null;

    public FloatLayerManager listener;

    /**
     * setListener clears this flag, so a managed card waits until setCanShow(true) is called.
     */
    public boolean canShow = true;
    /**
     * setEnabled switches this off and also hides the view. While it is false, both shouldShow and
     * canDisplay fail.
     */
    public boolean enabled = true;
    public LayoutLastReadInStoreBinding binding;

    public LastReadInStoreHolder(AsyncViewStub asyncViewStub) {
        super(asyncViewStub);
        enableAttachWait();
    }

    @Override
    public int getPriority() {
        return 200;
    }

    @Override
    public boolean shouldShow(HistoryData data) {
        return enabled && canShow && isDataValid(data);
    }

    @Override
    public boolean isShowing() {
        return isHandlingTouch();
    }

    @Override
    public boolean canDisplay() {
        // Unlike shouldShow, this ignores canShow and checks the holder's own data field rather
        // than an argument.
        return enabled && isDataValid(data);
    }

    @Override
    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    @Override
    public void onVisible() {
        reapplyData();
        expose();
    }

    @Override
    public void onLoadingStarted() {
        // Before the stub is inflated there is nothing to cancel or hide.
        if (view == null) {
            return;
        }

        // The pending auto-hide is dropped so that it cannot fire after this hide.
        cancelAutoHide();

        hideView();
    }

    @Override
    public void hide() {
        hideView();
    }

    @Override
    public void inflate2(View view, HistoryData data) {
        String filePath = data.getFilePath();
        // A null chapter name becomes empty before trimming.
        String chapterName = DimenUtils.nullToEmpty(data.getChapterName()).trim();

        binding.bookName.setText(com.tormelin.zone.BookNameHelper.getBookName(data.bookID, filePath));
        // The name is cut at the first .txt, so "Chapter 3.txt" shows as "Chapter 3" and
        // "a.txt.txt" shows as "a".
        if (chapterName.endsWith(".txt")) {
            chapterName = chapterName.substring(0, chapterName.indexOf(".txt"));
        }
        binding.chapterName.setText(chapterName);

        binding.action.setText(R.string.label_continue);
        // Both tappable views carry the record so that onClick can check it and report it.
        binding.action.setTag(R.id.style_click_wrap_data, data);
        binding.bg.setTag(R.id.style_click_wrap_data, data);

        // Cover
        ImageViewHelper.loadImage(binding.cover, data.getCoverUrl(), null);

        // The posted task holds only a weak reference, so a pending hide does not keep the holder
        // alive. Once the holder has been collected, the task does nothing.
        final WeakReference<LastReadInStoreHolder> weakRef = new WeakReference<>(this);

        // The previous task must be removed while its reference is still held. Once the field is
        // replaced it can no longer be cancelled, and it would hide the new card early.
        cancelAutoHide();

        // Hides the card once the delay set in onExposed has passed
        autoHideTask = new DelayedTask() {
            @Override
            public void run() {
                LastReadInStoreHolder holder = weakRef.get();
                if (holder == null) {
                    return;
                }

                holder.hideNow();
            }
        };

        // When VideoHelper accepts the book id, the video icon takes the place of the continue
        // button. Otherwise the button shows and the icon is hidden.
        boolean isValidBookId = VideoHelper.INSTANCE.isValidBookId(data.bookID);
        binding.action.setVisibility(isValidBookId ? View.GONE : View.VISIBLE);
        binding.videoIcon.setVisibility(!isValidBookId ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onExposed() {
        if (binding == null)
            return;

        Context context = getContext2();
        // The display time is stored in seconds. The default 20 becomes 20 * 1000 = 20000 ms, and
        // zero or negative values fall back to 20.
        int bookStoreWinTime = PreferenceManager.getDefault()
                .getInt("bookstorewintime", 20);

        if (bookStoreWinTime <= 0) {
            bookStoreWinTime = 20;
        }
        // The old task is cancelled first, so a repeated exposure restarts the timer instead of
        // queuing a second hide.
        cancelAutoHide();
        ActivityNavigator.postDelayed(getAnchorView(), autoHideTask, bookStoreWinTime * 1000L);

        // Broadcast to let the activity to hide the layout
        Intent intent = new Intent(Changdu.HIDE_FLAG_NAME);
        intent.putExtra("key_activity_show", false);
        LocalBroadcastManager.getInstance(ApplicationInit.f).sendBroadcast(intent);

        // Report
        SensorsEvents.reportExposure(context, getData().bookID, PayConstants.LAST_READ.code);
    }

    /**
     * This does nothing until inflate2 has created a task.
     */
    public final void cancelAutoHide() {
        if (autoHideTask != null) {
            ActivityNavigator.removeCallbacks(getAnchorView(), autoHideTask);
        }
    }

    public final void hideNow() {
        hideAndNotify(true);
    }

    /**
     * The view is hidden, and key_activity_show true is broadcast, only if it was visible; true is
     * the counterpart of the false sent by onExposed. When a listener is set, notify true also
     * clears the data with setData(null) before onLayerHidden is called.
     */
    public final void hideAndNotify(boolean notify) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);

            // Notify the activity that the layout has been hidden
            Intent intent = new Intent(Changdu.HIDE_FLAG_NAME);
            intent.putExtra("key_activity_show", true);
            LocalBroadcastManager.getInstance(ApplicationInit.f).sendBroadcast(intent);
        }

        if (listener != null) {
            if (notify) {
                setData(null);
            }

            listener.onLayerHidden(this);
        }
    }

    /**
     * The book id is resolved in order: the record's bookID, then the bookid parameter of
     * chapterURL parsed as an action, then the id that BookRepository parses from that action's
     * URL. Null data gives an empty string.
     */
    public final String getBookId(HistoryData data) {
        if (data == null) {
            return "";
        }

        String bookId = data.bookID;

        if (TextUtils.isEmpty(bookId)) {
            NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(data.chapterURL, null);
            if (params != null) {
                bookId = params.getParam("bookid");
                if (TextUtils.isEmpty(bookId)) {
                    bookId = BookRepository.parseUrl(params.getUrl()).getId();
                }
            }
        }

        return bookId;
    }

    /**
     * The name is searched in order: the name parameter of chapterURL, then the name
     * BookRepository parses from its URL, and finally BookNameHelper using bookID and the file
     * path.
     */
    public final String getBookName(HistoryData data) {
        if (data == null) {
            return "";
        }

        String bookName = "";

        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(data.chapterURL, null);
        if (params != null) {
            bookName = params.getParam("name");
            if (TextUtils.isEmpty(bookName)) {
                bookName = BookRepository.parseUrl(params.getUrl()).getName();
            }
        }

        if (TextUtils.isEmpty(bookName)) {
            bookName = com.tormelin.zone.BookNameHelper.getBookName(data.bookID, data.getFilePath());
        }

        return bookName;
    }

    /**
     * The data is valid only when it is non-null with a non-empty chapter name and file path. Both
     * shouldShow and canDisplay depend on this check.
     */
    public final boolean isDataValid(HistoryData data) {
        return data != null && !StringUtils.isEmpty(data.getChapterName()) && !StringUtils.isEmpty(data.filePath);
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onLayerReady(this);
        }
    }

    /**
     * An attached listener is refreshed whether the card is being enabled or disabled.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;

        if (!enable) {
            hideView();
        }

        if (listener != null) {
            listener.refresh();
        }
    }

    /**
     * Attaching a manager clears canShow, so shouldShow fails until setCanShow(true) is called.
     */
    public void setListener(FloatLayerManager listener) {
        this.listener = listener;
        this.canShow = false;
    }

    public void openLastRead() {
        if (view == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // The read-online action needs both values. If either is empty, HistoryOpener opens the
        // record from the host activity instead.
        String bookName = getBookName(data);
        String bookId = getBookId(data);

        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName)) {
            Activity activity = ActivityUtils.getActivity(view);
            if (activity == null) {
                return;
            }
            com.tormelin.favorite.HistoryOpener.open(activity, data);
        } else {
            // For book id 123, the formatted argument is latestread_0_0_0_0_123.
            String intent = ReadOnlineNdAction.buildUrl(bookId, bookName, TextFormatter.format("latestread_0_0_0_0_%s", bookId));
            ActionRouter.execute(view, intent, null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // When DimenUtils.isClickAllowed rejects this view id with the argument 500, the click is
        // ignored.
        if (!DimenUtils.isClickAllowed(viewId, 500)) {
            return;
        }

        final Context context = v.getContext();
        if (viewId == R.id.action || viewId == R.id.bg) {
            Activity activity = ActivityUtils.getActivity(v);
            if (activity == null) {
                return;
            }

            // The tag is used only as a guard and for the report; openLastRead reads the holder's
            // own data field.
            HistoryData data = (HistoryData) v.getTag(R.id.style_click_wrap_data);
            if (data == null) {
                return;
            }

            openLastRead();

            // Report
            SensorsEvents.reportClick(context, data.bookID, PayConstants.LAST_READ.code);

            // The card hides after opening the book, just as it does when close is tapped.
            hideNow();
        } else if (viewId == R.id.close) {
            hideNow();
        }
    }

    @Override
    public void onDestroy() {
        if (binding == null)
            return;

        cancelAutoHide();

        // Removing the children of bg's parent detaches the card's layout. Clearing view then
        // makes hideAndNotify, openLastRead and onLoadingStarted return early.
        if (binding.bg.getParent() != null && binding.bg.getParent() instanceof ViewGroup) {
            ((ViewGroup) binding.bg.getParent()).removeAllViews();
        }
        view = null;
    }

    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutLastReadInStoreBinding.bind(view);

        binding.action.setOnClickListener(this);
        binding.close.setOnClickListener(this);
        binding.close
                .setImageDrawable(ResourceUtils2.getTintedDrawable(Color.parseColor("#adffffff"), R.drawable.dialog_close));
        binding.bg.setOnClickListener(this);
    }
}
