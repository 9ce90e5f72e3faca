/*
 * Shows a store section as a header over a sideways-scrolling grid of book cells. initViews finds
 * the list and builds a StyleH4Adapter, a two-span horizontal GridLayoutManager, spacing and
 * exposure hooks, and it must run before bindView, which reads those fields. bindView hides the
 * list when there are no books; otherwise it sets the span count from the header's rows and hands
 * the books to the adapter. Each cell is an async placeholder wrapping a StyleH4ViewHolder, which
 * binds the cover, title and read count and, when exposed, reports its book to the shared
 * BookInfoClickHandler.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.RecyclerViewScrollExposeCallBack;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;
import com.tormelin.zone.adapter.BookInfoViewDtoAdapter;
import com.tormelin.zone.adapter.creator.ExposeUtils;

import utils.DimenUtils;
import drawables.DrawableUtils;
import com.tormelin.common.BackgroundUtils;
import activity.ActivityUtils;
import v4.StubViewHolder;
import appkit.ResourceUtils2;

public class BookStoreH4ViewStubHolder extends StubViewHolder<BookStoreItem> {
    public RecyclerView bookList;
    public StyleH4Adapter adapter;
    public GridLayoutManager layoutManager;
    public BookStoreHeaderHolder headerHolder;
    public final BookInfoClickHandler clickListener;

    public BookStoreH4ViewStubHolder(AsyncViewStub stub, BookInfoClickHandler clickListener) {
        super(stub, 0);
        // The click handler is kept because initViews hands it to the adapter, and each cell's
        // StyleH4ViewHolder reads it back from there.
        this.clickListener = clickListener;
        enableAttachWait();
    }

    @Override
    public void onExposed() {
        // headerHolder is only created in initViews, so exposure that arrives earlier skips it and
        // goes straight to the list.
        AsyncViewStubHolder headerHolder = this.headerHolder;
        if (headerHolder != null) {
            headerHolder.expose();
        }
        ExposeUtils.exposeList(bookList);
    }

    @Override
    public void bindView(View anchorView, BookStoreItem data) {
        ProtocolData.BookListViewDto bookListViewDto = data.bookListView;

        // A null book list counts as empty: length 0 hides the list, while the header below is
        // still bound.
        int length = bookListViewDto.books == null ? 0 : bookListViewDto.books.size();
        bookList.setVisibility(length <= 0 ? View.GONE : View.VISIBLE);
        if (length > 0) {
            if (bookListViewDto.header != null) {
                // In a horizontal grid the span count is the number of rows, so rows = 3 with 9
                // books lays out three columns of three. Without a header, the count set earlier
                // stays, which is 2 from initViews.
                layoutManager.setSpanCount(bookListViewDto.header.rows);
            }
            adapter.setDataArray(bookListViewDto.books);
        }

        headerHolder.setData(bookListViewDto);
    }

    @Override
    public void initViews(@NonNull View holderView) {
        Context context = holderView.getContext();

        bookList = holderView.findViewById(R.id.book_list);
        adapter = new StyleH4Adapter(context, 0);
        bookList.setAdapter(adapter);

        headerHolder = new BookStoreHeaderHolder(holderView.findViewById(R.id.header), null);
        // Spacing comes from the store's left and right margin dimensions and a 13 dp value, and a
        // 19 dp rowGap is set on the decorator before it is attached.
        SimpleHGapItemDecorator itemDecorator = new SimpleHGapItemDecorator((int) ResourceUtils2.getDimension(R.dimen.store_margin_left), DimenUtils.dpToPx(13.0f), ResourceUtils2.getDimensionPixel(R.dimen.store_margin_right));
        itemDecorator.rowGap = ActivityUtils.dipToPx(ApplicationInit.appContext, 19.0f);
        bookList.addItemDecoration(itemDecorator);

        // Two spans in horizontal orientation give two rows that scroll sideways until bindView
        // replaces the span count.
        layoutManager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
        bookList.setLayoutManager(layoutManager);
        bookList.addOnScrollListener(new RecyclerViewScrollExposeCallBack());
        ExposeUtils.bindListExpose(bookList, 0, 8);
        // Cells reach the click handler only through this listener, which
        // StyleH4ViewHolder.onExposed reads from the adapter.
        adapter.setItemClickListener(clickListener);
    }

    public static class StyleH4Adapter extends BookInfoViewDtoAdapter<ProtocolData.BookInfoViewDto, AsyncRecycleViewHolder2<ProtocolData.BookInfoViewDto, StyleH4ViewHolder>> {
        public StyleH4Adapter(Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public AsyncRecycleViewHolder2<ProtocolData.BookInfoViewDto, StyleH4ViewHolder> createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell's placeholder is sized 115 by 194 dp and wraps a new StyleH4ViewHolder,
            // which keeps this adapter so it can find the click listener. The -2 values are
            // ViewGroup.LayoutParams.WRAP_CONTENT.
            AsyncRecycleViewHolder2<ProtocolData.BookInfoViewDto, StyleH4ViewHolder> holder = new AsyncRecycleViewHolder2<>(
                    context, R.layout.layout_book_store_h4_book, DimenUtils.dpToPx(115.0f), ActivityUtils.dipToPx(ApplicationInit.appContext, 194.0f), false, new StyleH4ViewHolder(this));
            holder.configure(false, false);
            holder.setLayoutSize(-2, -2, 0, 0);
            return holder;
        }

        public StyleH4Adapter(Context context, int flags) {
            super(context, 0);
        }
    }

    public static class StyleH4ViewHolder extends StubViewHolder<ProtocolData.BookInfoViewDto> {
        public StoreBookCoverView cover;
        public TextView bookName;
        public TextView readNumText;
        public ImageView readNumIcon;
        public final StyleH4Adapter adapter;

        public StyleH4ViewHolder(StyleH4Adapter adapter) {
            super(0);
            this.adapter = adapter;
            enableAttachWait();
        }

        @Override
        public void onExposed() {
            if (adapter == null) return;
            // Exposure is reported through onBookInfoClick with this cell's anchor view and bound
            // book, but only when the adapter's listener is a BookInfoClickHandler; any other
            // listener type is ignored.
            View.OnClickListener listener = adapter.getItemClickListener();
            if (listener instanceof BookInfoClickHandler) {
                ((BookInfoClickHandler) listener).onBookInfoClick(getAnchorView(), getData2());
            }
        }

        @Override
        public void bindView(View anchorView, ProtocolData.BookInfoViewDto data) {
            // The fields used here are set in initViews, so binding depends on that having run for
            // this holder.
            cover.bindBookInfo(data);
            bookName.setText(data.title);
            readNumText.setText(data.readNum);
        }

        @Override
        public void initViews(@NonNull View holderView) {
            Context context = holderView.getContext();

            View shadow = holderView.findViewById(R.id.shadow);
            // The shadow is a gradient from opaque black at the bottom to transparent at the top.
            // Of the eight corner radius values, the first four are 0 and the last four are 8 dp.
            GradientDrawable shadowDrawable = DrawableUtils.createGradientDrawable(holderView.getContext(), new int[]{Color.parseColor("#000000"), Color.parseColor("#00000000")}, GradientDrawable.Orientation.BOTTOM_TOP, 0, 0, 0);
            shadowDrawable.setCornerRadii(DrawableUtils.createCornerRadii(0, 0, 0, 0, DimenUtils.dpToPx(8.0f), ActivityUtils.dipToPx(ApplicationInit.appContext, 8.0f), ActivityUtils.dipToPx(ApplicationInit.appContext, 8.0f), ActivityUtils.dipToPx(ApplicationInit.appContext, 8.0f)));
            BackgroundUtils.setBackground(shadow, shadowDrawable);

            cover = holderView.findViewById(R.id.book_cover);
            bookName = holderView.findViewById(R.id.book_name);
            readNumIcon = holderView.findViewById(R.id.read_num_iv);
            readNumText = holderView.findViewById(R.id.read_num_tv);
        }
    }
}
