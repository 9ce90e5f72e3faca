/*
 * Runs book store page 141, handing all list rendering to a DtoFrameView. Loads and cache reads go
 * through the superclass's request and readCache with Response141. Answers are turned into a
 * DtoResult and bound to the frame view. Cached answers also get countdown end times taken from
 * the cache file's age. The static helpers stamp the same end times onto book list headers for
 * other responses. scrollY and pageCallback report scrolling back to the hosting page.
 */
package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.DtoResult;
import com.tormelin.netprotocol.response.Response141;
import com.tormelin.netprotocol.response.Response142;
import com.tormelin.zone.BookStorePageHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dto.ResponseConverter;

public class BookStore141Fragment extends BookStorePageHolder<Response141> implements DtoFrameView.DtoFrameListener {
    /**
     * Null until onBindView runs; every use below checks for null first.
     */
    public DtoFrameView frameView;

    /**
     * Given to the frame view, so its list can reuse item views with any other list given the same
     * pool.
     */
    public final RecyclerView.RecycledViewPool recyclerPool;

    public BookStore141Fragment(RecyclerView.RecycledViewPool pool) {
        super();
        this.recyclerPool = pool;
    }

    @Override
    public void onBindView(@NonNull View view) {
        // The cast expects the bound view to be a DtoFrameView; any other view type throws
        // ClassCastException.
        frameView = ((DtoFrameView) view);
        frameView.setRecyclerPool(recyclerPool);
        frameView.setDtoFrameListener(this);
    }

    /**
     * Used by loadData and loadCache; refresh and onReload pass the literal 141 instead.
     */
    public int getStoreType() {
        return 141;
    }

    @Override
    public void loadData(boolean needRefresh) {
        super.request(getStoreType(), needRefresh, false, false, Response141.class);
    }

    @Override
    public void loadCache() {
        super.readCache(getStoreType(), Response141.class);
    }

    @Override
    public void onCacheLoaded(String storeJsonPath, Response141 answer) {
        super.onCacheLoaded(storeJsonPath, answer);
        if (answer == null)
            return;
        // Only a successful cached answer gets countdown end times.
        if (answer.resultState != NetReader.RESULT_OK) {
            return;
        }
        applyCountDownFromFile(storeJsonPath, answer.bookList);
        // The base time is the cache file's last-modified time, or the current time when the path
        // is null or the file is gone. With a file written at 1,000,000 ms and countDown 300, the
        // end time is 1,300,000 ms, however late the cache is read.
        long now = System.currentTimeMillis();
        if (storeJsonPath != null) {
            File f = new File(storeJsonPath);
            if (f.exists()) {
                now = f.lastModified();
            }
        }
        ArrayList<ProtocolData.BookListViewDto> bookList = answer.bookList;
        if (bookList != null) {
            for (ProtocolData.BookListViewDto bookListViewDto : bookList) {
                if (bookListViewDto.header == null || bookListViewDto.header.countDown <= 0) {
                    continue;
                }
                // countDown is in seconds. The 1000L factor does the math in long, so large counts
                // do not overflow int.
                bookListViewDto.header.appCountDownEndTime = now + bookListViewDto.header.countDown * 1000L;
            }
        }
    }

    @Override
    public void refresh() {
        // A pull refresh passes true for both needRefresh and the third flag, then tells
        // pageCallback.
        boolean isFirstRefresh = true;
        super.request(141, isFirstRefresh, true, false, Response141.class);
        if (pageCallback != null) {
            pageCallback.onRefresh();
        }
    }

    @Override
    public void onFillRequest(NetWriter netWriter, boolean empty) {
        if (frameView != null) {
            frameView.fillRequest(netWriter, empty);
        }
    }

    @Override
    public void onReload(DtoResult dtoObj) {
        boolean isFirstRefresh = true;
        // A reload passes true as the fourth flag, the one requestLoad in page 144 calls
        // clearImgCache.
        super.request(141, isFirstRefresh, false, true, Response141.class);
    }

    @Override
    public void onResponse(Response141 answer, boolean isCache) {
        if (answer == null) {
            return;
        }

        // A failed cached answer only shows its error message. A failed network answer is still
        // converted and bound.
        if (isCache && NetReader.RESULT_OK != answer.resultState) {
            ToastUtil.show(answer.errMsg);
            return;
        }

        DtoResult dtoObj = ResponseConverter.toDtoResult(answer);
        if (frameView != null) {
            frameView.bindResult(getHostActivity(), dtoObj, isCache);
        }
        // A fresh network result starts the list at the top again, so the scroll total goes back
        // to 0.
        if (!isCache) {
            scrollY = 0;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Every dy is added to scrollY, but the callback fires only past 10px: dy=8 counts without
        // notifying, dy=-12 notifies.
        scrollY += dy;
        if (pageCallback != null && Math.abs(dy) > 10) {
            pageCallback.onPageScrolled(this);
        }
    }

    @Override
    public void onCacheVisibleChanged(boolean cacheVisible) {
        if (frameView != null) {
            frameView.setCacheVisible(cacheVisible);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean isAdded) {
        super.onVisibilityChanged(visible, isAdded);
        if (frameView != null) {
            frameView.onVisibleChanged(visible, isAdded);
        }
    }

    @Override
    public void scrollTop(boolean isScrollTop) {
        // Scrolling to the top is skipped when the page is unbound or when interceptListJump says
        // the list jump is taken over.
        if (!isBound()) {
            return;
        }
        if (isListJumpIntercepted()) {
            return;
        }
        if (frameView != null) {
            frameView.scrollToTop(isScrollTop);
        }
    }

    @Override
    public void onBeginLoading() {
        if (frameView != null) {
            frameView.beginLoading();
        }
    }

    @Override
    public void onDestroy() {
        if (frameView != null) {
            frameView.destroy();
        }
    }

    @Override
    public boolean interceptListJump() {//拦截列表跳转
        // Reads the last stored response. No response gives false; a vip block gives true.
        // Otherwise the answer depends on the style of the first book list alone.
        Response141 response141 = null;
        if (dataPair != null) {
            response141 = dataPair.second;
        }
        if (response141 == null) {
            return false;
        }

        if (response141.vip != null) {
            return true;
        }

        ArrayList<ProtocolData.BookListViewDto> bookList = response141.bookList;
        ProtocolData.BookListViewDto data = null;
        if (bookList != null && !bookList.isEmpty()) {
            data = response141.bookList.get(0);
        }

        if (data == null) {
            return false;
        }

        return ViewTypeRegistry.isStyleS5(data);
    }

    public static void applyCountDownResponse(Response142 response) {
        if (response == null) {
            return;
        }
        applyCountDown(response.bookList);
    }

    /**
     * Counts down from the current time; applyCountDownFromFile instead counts from the cache
     * file's write time.
     */
    public static void applyCountDown(ProtocolData.BookListViewDto dto) {
        if (dto == null) {
            return;
        }
        ProtocolData.HeaderInfoDto headerInfoDto = dto.header;
        if (headerInfoDto == null || headerInfoDto.countDown <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        headerInfoDto.appCountDownEndTime = now + headerInfoDto.countDown * 1000L;
    }

    public static void applyCountDownFromFile(String storeJsonPath, List<? extends ProtocolData.BookListViewDto> bookList) {
        if (bookList == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // a cached file counts down from the time it was written
        if (storeJsonPath != null) {
            File f = new File(storeJsonPath);
            if (f.exists()) {
                now = f.lastModified();
            }
        }
        // Entries with no header or a countDown of 0 or less keep their earlier end time.
        for (ProtocolData.BookListViewDto bookListViewDto : bookList) {
            if (bookListViewDto.header == null || bookListViewDto.header.countDown <= 0) {
                continue;
            }
            bookListViewDto.header.appCountDownEndTime = now + bookListViewDto.header.countDown * 1000L;
        }
    }
}
