package com.tormelin.zone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.bookstore.BookStore141Fragment;
import com.tormelin.zone.bookstore.BookStore143Holder;
import com.tormelin.zone.bookstore.BookStore144Holder;
import com.tormelin.zone.bookstore.BookStore157ViewHolder;
import com.tormelin.zone.bookstore.DtoFrameView;

/**
 * A page of a store channel (a tab of BookStoreActivity): it asks the back end for its answer
 * (the page type is the protocol, the channel goes with it), keeps the answer per channel, shows
 * a kept answer before the fresh one, and hands each to onResponse. A page that is shown again is
 * told by onVisibilityChanged; the store hears its refreshes and scrolls through pageCallback.
 */
public abstract class BookStorePageHolder<T extends BaseNdData> {
    /** Told when the page refreshes at the person's wish, and when it has scrolled. */
    public interface PageCallback {
        void onRefresh();

        void onPageScrolled(BookStorePageHolder<?> page);
    }

    public View view;
    public BookStorePageInfo pageInfo;
    public PageCallback pageCallback;
    /** The kept answer's file and the answer last shown. */
    public Pair<String, T> dataPair;
    public int scrollY;
    public boolean visible;

    public BookStorePageHolder() {
    }

    /** Whether the store has a page for channels of pageType. */
    public static boolean hasPage(int pageType) {
        return pageType == 141 || pageType == 143 || pageType == 144 || pageType == 157;
    }

    /** The page of a channel of pageType (hasPage), its views shared through pool where it lists. */
    public static BookStorePageHolder<?> create(int pageType, RecyclerView.RecycledViewPool pool) {
        if (pageType == 143) {
            return new BookStore143Holder();
        }
        if (pageType == 157) {
            return new BookStore157ViewHolder(pool);
        }
        return pageType == 144 ? new BookStore144Holder() : new BookStore141Fragment(pool);
    }

    /** The view of a page of pageType, for a parent. */
    public static View createView(Context context, int pageType, ViewGroup parent) {
        if (pageType == 141) {
            return new DtoFrameView(context);
        }
        int layout = pageType == 143 ? R.layout.layout_book_store_item_3
                : pageType == 157 ? R.layout.layout_book_store_item_157 : R.layout.layout_book_store_item_4;
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /** Takes the page's view (built for its type by the store) and the channel it shows. */
    public void inflate2(View view, BookStorePageInfo item) {
        this.view = view;
        this.pageInfo = item;
        onBindView(view);
    }

    public abstract void onBindView(@NonNull View view);

    /** Asks the back end for the page; needRefresh asks even when an answer is kept. */
    public abstract void loadData(boolean needRefresh);

    /** Shows the answer kept for the page, if any. */
    public abstract void loadCache();

    /**
     * Shows answer: isCache is true for a kept answer or one that adds the next part to what the
     * page shows.
     */
    public abstract void onResponse(T answer, boolean isCache);

    public abstract void scrollTop(boolean isScrollTop);

    /** The page at the person's wish (a pull, a tap on the tab again): asked again. */
    public void refresh() {
        if (pageCallback != null) {
            pageCallback.onRefresh();
        }
        request(pageType(), true, true, false, null);
    }

    /** Asks for the page again, from its first part. */
    public void reload() {
        loadData(true);
    }

    public void onCacheLoaded(String storeJsonPath, T answer) {
        dataPair = new Pair<>(storeJsonPath, answer);
        onResponse(answer, true);
    }

    /**
     * Adds the page's own parameters to its request; append is true when the request is for the
     * next part of what is shown.
     */
    public void onFillRequest(NetWriter netWriter, boolean append) {
    }

    public void onBeginLoading() {
    }

    public void onEndLoading() {
    }

    /** The page's request came back: success is false when it failed or was refused. */
    public void onLoadFinished(boolean success) {
    }

    /** visible: the kept content is on the screen (false: it was dropped, a new answer comes). */
    public void onCacheVisibleChanged(boolean visible) {
    }

    public void onVisibilityChanged(boolean visible, boolean isAdded) {
        this.visible = visible;
    }

    public void onScrolled(int dx, int dy) {
        scrollY += dy;
        if (pageCallback != null && dy != 0) {
            pageCallback.onPageScrolled(this);
        }
    }

    public void onDestroy() {
    }

    /** True when a tap on the tab again must not take the page's list back to its top. */
    public boolean interceptListJump() {
        return false;
    }

    public final boolean isListJumpIntercepted() {
        return interceptListJump();
    }

    public boolean isBound() {
        return view != null;
    }

    public Activity getHostActivity() {
        return view == null ? null : ActivityUtils.getActivity(view);
    }

    /** The protocol that answers the page: the channel's page type. */
    public int pageType() {
        return pageInfo == null ? 0 : pageInfo.channel.pageType;
    }

    /** The file that keeps the channel's answer of protocol type. */
    public String cacheFilePath(int type, Class<?> answerClass) {
        ContentValues key = new ContentValues();
        key.put("ChannelId", pageInfo == null ? 0 : pageInfo.channel.channelId);
        return ApplicationInit.dataRequester.getCacheFilePath(Protocol.ACT, type, null, key, answerClass);
    }

    /** Shows the channel's kept answer of protocol type, if there is one. */
    public void readCache(int type, Class<T> answerClass) {
        String path = cacheFilePath(type, answerClass);
        T kept = ApplicationInit.dataRequester.readCache(Protocol.ACT, answerClass, path);
        if (kept != null) {
            onCacheLoaded(path, kept);
        }
    }

    /**
     * Asks the back end for the page (protocol type, the channel and the page's own parameters).
     * Without needRefresh a kept answer is shown instead when there is one; isNeedCacheCare
     * (a refresh at the person's wish) says the back end's refusal; append asks for the next part
     * of what is shown. answerClass null takes the class of the answer last shown.
     */
    @SuppressWarnings("unchecked")
    public void request(int type, boolean needRefresh, final boolean isNeedCacheCare, final boolean append,
                        Class<T> answerClass) {
        if (answerClass == null) {
            if (dataPair == null || dataPair.second == null) {
                return;
            }
            answerClass = (Class<T>) dataPair.second.getClass();
        }
        final String path = cacheFilePath(type, answerClass);
        if (!needRefresh && !append) {
            T kept = ApplicationInit.dataRequester.readCache(Protocol.ACT, answerClass, path);
            if (kept != null) {
                onCacheLoaded(path, kept);
                return;
            }
        }
        NetWriter writer = new NetWriter();
        writer.append("ChannelId", pageInfo == null ? 0 : pageInfo.channel.channelId);
        onFillRequest(writer, append);
        onBeginLoading();
        ApplicationInit.dataRequester.pull(Protocol.ACT, type, writer.url(type), answerClass, new ResponseInfo(),
                append ? null : path, new DataCallback<T>() {
                    @Override
                    public void onPulled(int protocolCode, T answer, ResponseInfo info) {
                        onEndLoading();
                        onLoadFinished(answer != null && answer.isSuccess());
                        if (answer == null || view == null) {
                            return;
                        }
                        if (!answer.isSuccess() && isNeedCacheCare) {
                            ToastUtil.show(answer.errMsg);
                        }
                        if (!append) {
                            dataPair = new Pair<>(path, answer);
                        }
                        onResponse(answer, append);
                    }

                    @Override
                    public void onError(int protocolCode, int errorCode, ResponseInfo info) {
                        onEndLoading();
                        onLoadFinished(false);
                    }
                }, true);
    }
}
