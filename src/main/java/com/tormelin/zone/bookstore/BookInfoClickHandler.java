/*
 * Handles taps on book-store book items. A tap reads the book from the view tag, opens it through
 * ActionRouter and reports an open event. onBookInfoClick and the static track methods report a
 * click event once the view is visible enough. A BookInfoProvider supplies the context both paths
 * share: the source id, the header whose sensorsData goes into AutoUnlockOptions, and the book
 * list handed to DetailHelper before opening. With no provider, the default source id is used and
 * no header options are sent.
 */
package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.bookdetail.data.DetailHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import analytics.AutoUnlockOptions;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import z4.ActionRouter;
import helper.DimenUtils;

public class BookInfoClickHandler implements View.OnClickListener, BookInfoClickListener {
    /**
     * Builds the click report from the book id as text and the book's own sensorsData. Options are
     * attached only when a header is given; otherwise they stay null. The flag argument is always
     * false on this path.
     */
    public static void trackBookClick(View view, ProtocolData.BookInfoViewDto book, ProtocolData.HeaderInfoDto headerInfo, String source) {
        if (book == null) {
            return;
        }

        String bookId = String.valueOf(book.bookId);
        String itemSensorsData = book.sensorsData;
        AutoUnlockOptions options = null;

        // The header's sensorsData rides in the builder's options object; the builder itself is
        // not kept.
        if (headerInfo != null) {
            AutoUnlockOptions.AutoUnlockOptionsBuilder builder = new AutoUnlockOptions.AutoUnlockOptionsBuilder();
            options = builder.options;
            options.sensorsData = headerInfo.sensorsData;
        }
        TrackingHelper.sendViewFlaggedCallback(view, bookId, itemSensorsData, source, false, options);
    }

    /**
     * Entry for callers that hold a BookStoreItem. It reports nothing when either argument is null
     * or when TrackingHelper.isVisibleEnough rejects the view.
     */
    public static void trackItemClick(View view, ProtocolData.BookInfoViewDto book, BookStoreItem item) {
        if (item == null) {
            return;
        }
        if (book == null) {
            return;
        }
        if (!TrackingHelper.isVisibleEnough(view))
            return;

        BookInfoClickHandler.trackBookClick(view, book, item.getHeaderInfo(), item.getSource());
    }

    /**
     * Source of source id, header and book list. It may be null and may be swapped through
     * setDataSource, so every read checks it.
     */
    public BookInfoProvider dataSource;

    public BookInfoClickHandler() {
    }

    public BookInfoClickHandler(BookInfoProvider dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onBookInfoClick(View view, ProtocolData.BookInfoViewDto book) {
        BookInfoClickHelper.dispatchClick(this, view, book);
    }

    @Override
    public void onBookInfoClickAt(View view, ProtocolData.BookInfoViewDto book, int action) {
        if (view == null) {
            return;
        }
        // Detached views report nothing, just like a null view or a null book.
        if (!view.isAttachedToWindow()) {
            return;
        }
        if (book == null) {
            return;
        }

        // The action code is passed through to TrackingHelper.isAreaVisible; onBookInfoClick
        // always supplies 66 by way of BookInfoClickHelper.
        if (!TrackingHelper.isAreaVisible(view, action)) {
            return;
        }

        trackBookClick(view, book, dataSource == null ? null : dataSource.getHeaderInfo(), getSource());
    }

    @Override
    public void onBookInfoOpen(View view, ProtocolData.BookInfoViewDto book) {
        if (book == null) {
            return;
        }

        ProtocolData.HeaderInfoDto overrideHeaderInfo = null;
        if (dataSource != null) {
            // DetailHelper gets a new ArrayList copy, so later changes to the provider's own list
            // do not reach it. A null list leaves DetailHelper untouched.
            List<ProtocolData.BookInfoViewDto> books = this.dataSource.getBooks();
            if (books != null) {
                DetailHelper.INSTANCE.setBookList(new ArrayList<>(books));
            }

            overrideHeaderInfo = dataSource.getHeaderInfo();
        }
        // The header is read before routing and the report is sent after it, both from the same
        // provider.
        ActionRouter.execute(view, book.href, null);

        String bookId = String.valueOf(book.bookId);
        String itemSensorsData = book.sensorsData;
        String source = getSource();
        AutoUnlockOptions options = null;
        if (overrideHeaderInfo != null) {
            AutoUnlockOptions.AutoUnlockOptionsBuilder builder = new AutoUnlockOptions.AutoUnlockOptionsBuilder();
            options = builder.options;
            options.sensorsData = overrideHeaderInfo.sensorsData;
        }

        // Open events go through sendNonRecordCallback with the view's Context, while clicks use
        // sendViewFlaggedCallback with the view itself.
        TrackingHelper.sendNonRecordCallback(view.getContext(), bookId, itemSensorsData, source, options);
    }

    public String getSource() {
        // For example, with no provider set the result is PayConstants.DEFAULT_SOURCE.id.
        return dataSource == null ? PayConstants.DEFAULT_SOURCE.id : dataSource.getSource();
    }

    public interface BookInfoProvider {
        List<ProtocolData.BookInfoViewDto> getBooks();

        String getSource();

        ProtocolData.HeaderInfoDto getHeaderInfo();
    }

    public void setDataSource(BookInfoProvider dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Taps that DimenUtils.canClick rejects for this view id (limit 1000) are dropped. Every
        // exit path still calls trackViewOnClick, so the auto-track event is sent once per tap.
        if (!DimenUtils.canClick(view.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // The book must be stored under the R.id.style_click_wrap_data tag; a missing tag or a
        // value of another type yields null and no navigation.
        Object wrap = view.getTag(R.id.style_click_wrap_data);
        ProtocolData.BookInfoViewDto book = wrap instanceof ProtocolData.BookInfoViewDto ? (ProtocolData.BookInfoViewDto) wrap : null;

        if (book == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        onBookInfoOpen(view, book);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Adapter-backed provider that reads the holder's current data on each call, so it follows
     * rebinding. With no bound item it returns null books, a null header and the default source.
     */
    public static class ViewHolderBookInfoProvider implements BookInfoProvider {
        public final BookStoreChannelAdapter.ViewHolder<BookStoreItem> viewHolder;

        public ViewHolderBookInfoProvider(@NonNull BookStoreChannelAdapter.ViewHolder<BookStoreItem> viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public List<ProtocolData.BookInfoViewDto> getBooks() {
            BookStoreItem item = viewHolder.getData();
            return item == null ? null : item.getBooks();
        }

        @Override
        public String getSource() {
            BookStoreItem item = viewHolder.getData();
            return item == null ? PayConstants.DEFAULT_SOURCE.id : item.getSource();
        }

        @Override
        public ProtocolData.HeaderInfoDto getHeaderInfo() {
            BookStoreItem item = viewHolder.getData();
            return item == null ? null : item.getHeaderInfo();
        }
    }
}
