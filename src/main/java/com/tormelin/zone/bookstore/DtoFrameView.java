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
import com.tormelin.zone.DtoInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import z4.ActionRouter;

/**
 * A page of book lists: header views, the first offered book as a large card (H7), then each
 * list's title and books. A tapped book opens its link. Each book is reported once per page
 * shown, when it is bound; a page that doesn't fill the frame reports only when told to.
 */
public class DtoFrameView extends FrameLayout {
    public static final int STATE_LOADING = 1;
    public static final int STATE_CONTENT = 2;
    public static final int STATE_EMPTY = 3;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_H7 = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_BOOK = 3;

    /** Hears the frame's state, the pages it shows and its asks for a new page. */
    public interface DtoFrameListener {
        void onStateChanged(int oldState, int newState);

        void onDtoResult(ProtocolData.DtoResult result);

        void refresh();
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
    private final Set<ProtocolData.EndChapterBookInfoDto> reported = new HashSet<>();
    private DtoFrameListener dtoFrameListener;
    private H7ScrollListener h7ScrollListener;
    private ViewHolderCallback viewHolderCallBack;
    private boolean reportNotFullScreen = true;
    private DtoInfo dtoInfo;
    private ProtocolData.DtoResult result;
    private ProtocolData.EndChapterBookInfoDto h7Dto;
    private int state = STATE_EMPTY;
    private int scrollY;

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

    /**
     * Shows data, the page that info answers. With append, and the same info as the page shown,
     * its lists are added below; otherwise they replace it.
     */
    public void updateDto(DtoInfo info, ProtocolData.DtoResult data, boolean append) {
        if (data == null) {
            setState(rows.size() > headers.size() ? STATE_CONTENT : STATE_EMPTY);
            return;
        }
        if (append && result != null && info != null && info.sameAs(dtoInfo)) {
            result.bookList.addAll(data.bookList);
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
        if (result != null) {
            for (ProtocolData.BookListViewDto bookList : result.bookList) {
                rows.add(bookList);
                for (ProtocolData.EndChapterBookInfoDto book : bookList.books) {
                    rows.add(new BookRow(book, bookList.style));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void report(BookRow row) {
        if (viewHolderCallBack == null || TextUtils.isEmpty(row.book.sensorsData) || reported.contains(row.book)) {
            return;
        }
        if (!reportNotFullScreen && !list.canScrollVertically(1) && !list.canScrollVertically(-1)) {
            return;
        }
        reported.add(row.book);
        viewHolderCallBack.onReport(row.book.sensorsData, row.style);
    }

    private static final class H7Row {
        final ProtocolData.EndChapterBookInfoDto book;

        H7Row(ProtocolData.EndChapterBookInfoDto book) {
            this.book = book;
        }
    }

    private static final class BookRow {
        final ProtocolData.EndChapterBookInfoDto book;
        final int style;

        BookRow(ProtocolData.EndChapterBookInfoDto book, int style) {
            this.book = book;
            this.style = style;
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            if (row instanceof View) {
                return TYPE_HEADER;
            }
            if (row instanceof H7Row) {
                return TYPE_H7;
            }
            return row instanceof BookRow ? TYPE_BOOK : TYPE_TITLE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_HEADER) {
                view = new FrameLayout(parent.getContext());
            } else if (viewType == TYPE_TITLE) {
                view = text(parent.getContext(), 15, true);
            } else {
                LinearLayout book = new LinearLayout(parent.getContext());
                book.setOrientation(LinearLayout.VERTICAL);
                book.addView(text(parent.getContext(), viewType == TYPE_H7 ? 18 : 15, viewType == TYPE_H7));
                book.addView(text(parent.getContext(), 12, false));
                book.addView(text(parent.getContext(), 12, false));
                view = book;
            }
            int padding = dp(12);
            if (viewType != TYPE_HEADER) {
                view.setPadding(padding, padding / 2, padding, padding / 2);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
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
            } else if (row instanceof ProtocolData.BookListViewDto) {
                ProtocolData.BookListViewDto bookList = (ProtocolData.BookListViewDto) row;
                ((TextView) holder.itemView).setText(bookList.title);
                if (viewHolderCallBack != null) {
                    viewHolderCallBack.onBookList(bookList);
                }
            } else {
                final ProtocolData.EndChapterBookInfoDto book = row instanceof H7Row ? ((H7Row) row).book : ((BookRow) row).book;
                LinearLayout card = (LinearLayout) holder.itemView;
                ((TextView) card.getChildAt(0)).setText(book.title);
                ((TextView) card.getChildAt(1)).setText(book.author);
                ((TextView) card.getChildAt(2)).setText(book.introduction);
                card.setOnClickListener(v -> ActionRouter.execute(v, book.startReadingHref, null));
                if (row instanceof BookRow) {
                    report((BookRow) row);
                }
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
