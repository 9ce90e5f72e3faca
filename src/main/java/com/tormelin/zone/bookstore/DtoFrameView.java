package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.DtoResult;
import com.tormelin.zone.DtoInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import z4.ActionRouter;

/**
 * A page of book lists: header views, the first offered book as a large card (H7), then a row for
 * each list, shown by the holder that its style names (ViewTypeRegistry, through
 * BookStoreChannelAdapter's rows), and the VIP card a store page offers. A tapped book opens its
 * link. Each book is reported once per page shown, when its list is bound; a page that doesn't
 * fill the frame reports only when told to. A store page (BookStore141Fragment) shows its answers
 * through bindResult, asks for its next part when the list is scrolled to its end while more
 * follows (onReload), and hears the scrolls.
 */
public class DtoFrameView extends FrameLayout {
    public static final int STATE_LOADING = 1;
    public static final int STATE_CONTENT = 2;
    public static final int STATE_EMPTY = 3;

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_H7 = -2;

    /**
     * Hears the frame's state, the pages it shows and its asks for a new page; a store page also
     * fills the frame's requests, is asked for the next part (onReload) and hears the scrolls.
     */
    /** Told the result of a frame's list part (DtoResult). */
    public interface DtoFrameCallback {
        void onDtoResult(DtoResult result);
    }

    public interface DtoFrameListener {
        default void onStateChanged(int oldState, int newState) {
        }

        default void onDtoResult(ProtocolData.DtoResult result) {
        }

        default void refresh() {
        }

        default void onFillRequest(NetWriter netWriter, boolean append) {
        }

        default void onReload(DtoResult dtoObj) {
        }

        default void onScrolled(int dx, int dy) {
        }
    }

    /**
     * Hears a store row that asks for data of its own (a protocol answered into a callback), asks
     * for the page again, or shows another list in its place.
     */
    public interface DataListener {
        void requestData(int protocol, NetWriter netWriter, Class cls, ResponseCallback responseCallback);

        void refresh();

        void onBookListChanged(ProtocolData.BookListViewDto listViewDto);
    }

    /** Hears a store module that loads its own lists: the requests it makes, and what came. */
    public interface FrameListener {
        void requestData(int type, NetWriter writer, Class<?> clazz, ResponseCallback callback);

        void onDataLoaded(ProtocolData.BookListViewDto aim);

        void onLoadStart();
    }

    /** Told on each scroll of the first offered book and how far the page has scrolled. */
    public interface H7ScrollListener {
        void onH7Scroll(ProtocolData.EndChapterBookInfoDto changeBook, int y, int actionBarHeight);
    }

    /** Told of each book seen (its report data and its list's style) and of each list bound. */
    public interface ViewHolderCallback {
        void onReport(String position, int type);

        void onBookList(ProtocolData.BookListViewDto viewDto);
    }

    private final RecyclerView list;
    private final Adapter adapter = new Adapter();
    private final List<View> headers = new ArrayList<>();
    private final List<Object> rows = new ArrayList<>();
    private final Set<ProtocolData.BookInfoViewDto> reported = new HashSet<>();
    private DtoFrameListener dtoFrameListener;
    private H7ScrollListener h7ScrollListener;
    private ViewHolderCallback viewHolderCallBack;
    private DataListener dataListener;
    private boolean reportNotFullScreen = true;
    private DtoInfo dtoInfo;
    private ProtocolData.DtoResult result;
    private ProtocolData.EndChapterBookInfoDto h7Dto;
    private int state = STATE_EMPTY;
    private int scrollY;
    /** The parts of a store page shown (its pages, from 1). */
    private int pageIndex;
    private boolean loadingMore;

    public DtoFrameView(Context context) {
        this(context, null);
    }

    public DtoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollY = Math.max(0, scrollY + dy);
                if (h7ScrollListener != null) {
                    h7ScrollListener.onH7Scroll(h7Dto, scrollY, getPaddingTop());
                }
                if (dtoFrameListener != null) {
                    dtoFrameListener.onScrolled(dx, dy);
                }
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** false: a page shorter than the frame reports none of its books. */
    public void setReportNotFullScreen(boolean report) {
        reportNotFullScreen = report;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        rebuild();
    }

    public void setDtoFrameListener(DtoFrameListener listener) {
        dtoFrameListener = listener;
    }

    public void setH7ScrollListener(H7ScrollListener listener) {
        h7ScrollListener = listener;
    }

    public void setViewHolderCallBack(ViewHolderCallback callback) {
        viewHolderCallBack = callback;
    }

    /** Hears the rows that ask for data or show another list. */
    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    /** Shares the row views of the store's pages. */
    public void setRecyclerPool(RecyclerView.RecycledViewPool pool) {
        if (pool != null) {
            list.setRecycledViewPool(pool);
        }
    }

    /** Shows dto as the first offered book. */
    public void bindH7Dto(ProtocolData.EndChapterBookInfoDto dto) {
        if (h7Dto != dto) {
            h7Dto = dto;
            rebuild();
        }
    }

    /** Asks the listener for a new page; the frame waits for it. */
    public void refresh() {
        setState(STATE_LOADING);
        if (dtoFrameListener != null) {
            dtoFrameListener.refresh();
        }
    }

    /** A request for the page is under way. */
    public void beginLoading() {
        setState(STATE_LOADING);
    }

    /**
     * Adds the page the frame asks for to a store page's request: the next one when it appends,
     * else the first.
     */
    public void fillRequest(NetWriter netWriter, boolean append) {
        netWriter.append("PageIndex", append ? pageIndex + 1 : 1);
    }

    /**
     * Shows a store page's answer: with append (a kept answer, or the next part) and a page shown,
     * its lists are added below; otherwise they replace it.
     */
    public void bindResult(android.app.Activity activity, DtoResult data, boolean append) {
        loadingMore = false;
        if (data == null) {
            setState(rows.size() > headers.size() ? STATE_CONTENT : STATE_EMPTY);
            return;
        }
        boolean adds = append && result != null && !result.bookList.isEmpty();
        updateDto(null, data, adds);
        pageIndex = adds ? pageIndex + 1 : 1;
    }

    /** Whether the store page said that more of it follows. */
    private boolean hasMore() {
        return result instanceof DtoResult && ((DtoResult) result).hasMore;
    }

    private void loadMore() {
        if (loadingMore || !hasMore() || dtoFrameListener == null) {
            return;
        }
        loadingMore = true;
        dtoFrameListener.onReload((DtoResult) result);
    }

    /** false: the kept page is no longer shown (a new answer is coming). */
    public void setCacheVisible(boolean cacheVisible) {
        list.setVisibility(cacheVisible ? VISIBLE : INVISIBLE);
    }

    /** The page came on the screen (its rows are reported seen), or left it. */
    public void onVisibleChanged(boolean visible, boolean isAdded) {
        if (!visible) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BookStoreChannelAdapter.ViewHolder) {
                ((BookStoreChannelAdapter.ViewHolder<?>) holder).expose();
            }
        }
    }

    public void scrollToTop(boolean smooth) {
        if (smooth) {
            list.smoothScrollToPosition(0);
        } else {
            list.scrollToPosition(0);
        }
        scrollY = 0;
    }

    public void destroy() {
        list.setAdapter(null);
        dtoFrameListener = null;
        dataListener = null;
    }

    /**
     * Shows data, the page that info answers. With append, and the same info as the page shown,
     * its lists are added below; otherwise they replace it.
     */
    public void updateDto(DtoInfo info, ProtocolData.DtoResult data, boolean append) {
        if (data == null) {
            setState(rows.size() > headers.size() ? STATE_CONTENT : STATE_EMPTY);
            return;
        }
        if (append && result != null && (info == null ? dtoInfo == null : info.sameAs(dtoInfo))) {
            result.bookList.addAll(data.bookList);
            if (result instanceof DtoResult && data instanceof DtoResult) {
                ((DtoResult) result).hasMore = ((DtoResult) data).hasMore;
            }
        } else {
            result = data;
            h7Dto = data.h7Book;
            reported.clear();
            scrollY = 0;
            list.scrollToPosition(0);
        }
        dtoInfo = info;
        rebuild();
        setState(result.h7Book == null && result.bookList.isEmpty() ? STATE_EMPTY : STATE_CONTENT);
        if (dtoFrameListener != null) {
            dtoFrameListener.onDtoResult(result);
        }
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        if (old != newState && dtoFrameListener != null) {
            dtoFrameListener.onStateChanged(old, newState);
        }
    }

    private void rebuild() {
        rows.clear();
        rows.addAll(headers);
        if (h7Dto != null) {
            rows.add(new H7Row(h7Dto));
        }
        if (result instanceof DtoResult && ((DtoResult) result).vip != null) {
            BookGalneNixItem vip = new BookGalneNixItem();
            vip.vipVo = ((DtoResult) result).vip;
            rows.add(vip);
        }
        if (result != null) {
            for (ProtocolData.BookListViewDto bookList : result.bookList) {
                rows.add(new BookStoreItem(bookList));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Reports each book of a list bound, once per page shown. */
    private void report(ProtocolData.BookListViewDto bookList) {
        if (viewHolderCallBack == null) {
            return;
        }
        viewHolderCallBack.onBookList(bookList);
        if (!reportNotFullScreen && !list.canScrollVertically(1) && !list.canScrollVertically(-1)) {
            return;
        }
        for (ProtocolData.BookInfoViewDto book : bookList.books) {
            if (!TextUtils.isEmpty(book.sensorsData) && reported.add(book)) {
                viewHolderCallBack.onReport(book.sensorsData, bookList.style);
            }
        }
    }

    private static final class H7Row {
        final ProtocolData.EndChapterBookInfoDto book;

        H7Row(ProtocolData.EndChapterBookInfoDto book) {
            this.book = book;
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            if (row instanceof View) {
                return TYPE_HEADER;
            }
            return row instanceof H7Row ? TYPE_H7 : ((BookStoreItem) row).getType();
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != TYPE_HEADER && viewType != TYPE_H7) {
                Object holder = ViewTypeRegistry.createViewHolder(parent.getContext(), viewType);
                BookStoreChannelAdapter.ViewHolder<BookStoreItem> row = holder instanceof BookStoreChannelAdapter.ViewHolder
                        ? (BookStoreChannelAdapter.ViewHolder<BookStoreItem>) holder
                        : new BookStoreListViewHolder(parent.getContext());
                row.dataListener = dataListener;
                return row;
            }
            View view;
            if (viewType == TYPE_HEADER) {
                view = new FrameLayout(parent.getContext());
            } else {
                LinearLayout book = new LinearLayout(parent.getContext());
                book.setOrientation(LinearLayout.VERTICAL);
                book.addView(text(parent.getContext(), 18, true));
                book.addView(text(parent.getContext(), 12, false));
                book.addView(text(parent.getContext(), 12, false));
                int padding = dp(12);
                book.setPadding(padding, padding / 2, padding, padding / 2);
                view = book;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof View) {
                FrameLayout frame = (FrameLayout) holder.itemView;
                View header = (View) row;
                if (header.getParent() != frame) {
                    frame.removeAllViews();
                    if (header.getParent() != null) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    frame.addView(header);
                }
            } else if (row instanceof H7Row) {
                final ProtocolData.EndChapterBookInfoDto book = ((H7Row) row).book;
                LinearLayout card = (LinearLayout) holder.itemView;
                ((TextView) card.getChildAt(0)).setText(book.title);
                ((TextView) card.getChildAt(1)).setText(book.author);
                ((TextView) card.getChildAt(2)).setText(book.introduce);
                card.setOnClickListener(v -> ActionRouter.execute(v, book.startReadingHref, null));
            } else {
                BookStoreItem item = (BookStoreItem) row;
                ((BookStoreChannelAdapter.ViewHolder<BookStoreItem>) holder).dataListener = dataListener;
                ((BookStoreChannelAdapter.ViewHolder<BookStoreItem>) holder).bind(item, position);
                if (item.bookListView != null) {
                    report(item.bookListView);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof BookStoreChannelAdapter.ViewHolder) {
                ((BookStoreChannelAdapter.ViewHolder<?>) holder).expose();
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private TextView text(Context context, int sizeSp, boolean bold) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (bold) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return text;
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
