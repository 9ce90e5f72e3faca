/*
 * Drives the H5 carousel section once its stub is inflated. initViews wires the pager, tag list
 * and buttons, and it must run before bindView. bindView loads the books into the pager, picks the
 * starting page and calls showBook, as does every page change. showBook fills the text area,
 * records currentBook and starts loadReadState, which looks up shelf state and posts updateButtons
 * back through the anchor view. Clicks on the card, read button and shelf control share onClick
 * and are told apart by view id, while the pager's adapter also serves as its page transformer.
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
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.BookStates;
import com.tormelin.bookdetail.data.DetailHelper;
import com.tormelin.databinding.LayoutBookStoreH5Binding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import v4.StubViewHolder;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.BookInfoViewDtoAdapter;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import utils.DimenUtils;
import drawables.DrawableUtils;
import viewutil.ViewTags;
import com.tormelin.common.BackgroundUtils;
import util.ActivityNavigator;
import ui.LocaleUtils;
import crash.CrashReporter;
import analytics.ErrorLogger;
import app.tracking.Exposable;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import appkit.ActionRouter;
import appkit.ResourceUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows books in a ViewPager2 carousel, with a title, description, tags and read and add-to-shelf
 * buttons for the centred book. It listens for BookStates changes only while attached.
 */
public class BookStoreH5ViewStubHolder extends StubViewHolder<BookStoreItem> implements BookStates.Callback {
    public ViewPager2 pager;
    public BookStoreHeaderHolder headerHolder;
    public RecyclerView tagList;
    public TextView descText;
    public TextView readButton;
    public View addShelfView;
    public ImageView addShelfIcon;
    public TextView addShelfText;

    public final DtoFrameView.DataListener listener;
    /**
     * Book whose details are on screen, set by showBook (possibly to null). The card click and
     * refreshCurrentBook both act on it.
     */
    public ProtocolData.BookInfoViewDto currentBook;
    public LayoutBookStoreH5Binding binding;

    public StyleH5Adapter adapter;
    public StoreTagAdapter tagAdapter;
    /**
     * Weak self-reference read by the attach listener and the executor task, both of which stop
     * quietly once it has been cleared.
     */
    public WeakReference<BookStoreH5ViewStubHolder> selfRef;
    public final BookInfoClickHandler bookClickHandler;

    /**
     * Both two-entry arrays are passed to the tag adapter's setColors in initViews.
     */
    public int[] textColors = new int[]{
            Color.parseColor("#505050"),
            Color.parseColor("#c57c1f")
    };
    public int[] backgroundColors = new int[]{
            Color.parseColor("#08000000"),
            Color.parseColor("#FFF8EF")
    };

    public BookStoreH5ViewStubHolder(AsyncViewStub stub, DtoFrameView.DataListener listener, BookInfoClickHandler bookClickHandler) {
        super(stub);
        enableAttachWait();
        this.listener = listener;
        this.bookClickHandler = bookClickHandler;
    }

    @Override
    public void onExposed() {
        // headerHolder is created in initViews, so it is null-checked before the pager is exposed.
        AsyncViewStubHolder headerHolder = this.headerHolder;
        if (headerHolder != null) {
            headerHolder.expose();
        }
        ExposeUtils.exposePager(pager);
    }

    @Override
    public void bindView(View anchorView, BookStoreItem data) {
        ProtocolData.BookListViewDto bookListViewDto = data.bookListView;
        // A null book list counts as empty and hides the pager.
        int length = bookListViewDto.books == null ? 0 : bookListViewDto.books.size();
        pager.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        if (length > 0) {
            ArrayList<ProtocolData.BookInfoViewDto> books = bookListViewDto.books;
            // The page index is reduced modulo the list size before the new data is set. Current
            // item 7 with 5 books gives 2, which is kept as is. A result of 0 (for example,
            // current item 10) is replaced by the adapter's getMidIndex() + 1.
            int currentIndex = pager.getCurrentItem() % length;
            ViewTags.setPagerData(pager, adapter, books);
            if (currentIndex <= 0) {
                currentIndex = adapter.getMidIndex() + 1;
            }
            pager.setCurrentItem(currentIndex, false);
            // currentBook comes from the adapter at the chosen index, so it is read only after
            // setPagerData.
            currentBook = adapter.getItem(currentIndex);
        }
        // With no books the pager is hidden and showBook gets the previous currentBook, so the
        // last book's details stay visible.
        showBook(currentBook);
        AsyncViewStubHolder headerHolder = this.headerHolder;
        if (headerHolder != null) {
            headerHolder.setData(bookListViewDto);
        }
    }

    @Override
    public void onRecycle() {

    }

    /**
     * Both booleans come from the same BookStates lookup. An already-added book dims the shelf
     * controls to 30% alpha. The book is stored as a tag for the click handlers.
     */
    public final void updateButtons(ProtocolData.BookInfoViewDto data, boolean alreadyGet, boolean downloadFree) {
        addShelfText.setAlpha(alreadyGet ? 0.3f : 1.0f);
        addShelfIcon.setAlpha(alreadyGet ? 0.3f : 1.0f);
        readButton.setText(ResourceUtils2.getString(downloadFree ? R.string.btn_yes_download_continue : R.string.btn_yes_download_end));

        if (readButton != null) {
            readButton.setTag(R.id.style_click_wrap_data, data);
        }

        if (addShelfView != null) {
            addShelfView.setTag(R.id.style_click_wrap_data, data);
        }
    }

    public final void showBook(ProtocolData.BookInfoViewDto data) {
        currentBook = data;
        // currentBook is recorded before the null check, so a null book clears it and later card
        // clicks do nothing.
        if (data == null) return;
        tagAdapter.setDataArray(data.tags);
        descText.setText(data.introduce);
        binding.titleText.setText(data.title);

        // Button state is loaded last and may arrive later, on the main thread.
        loadReadState(data);
    }

    /**
     * Off the main thread the lookup runs inline and the button update is posted to the anchor
     * view. On the main thread the lookup moves to the shared executor.
     */
    public final void loadReadState(final ProtocolData.BookInfoViewDto b) {
        // A null book leaves the buttons as they were.
        if (b == null) return;
        if (!DimenUtils.isMainThread()) {
            final boolean get = BookStates.isInShelf(String.valueOf(b.bookId));
            ActivityNavigator.post(getAnchorView(), new Runnable() {
                @Override
                public void run() {
                    updateButtons(b, get, get);
                }
            });
            return;
        }

        // Query on the executor, then update the buttons through the anchor view
        WeakReference<BookStoreH5ViewStubHolder> holderRef = selfRef;
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean get = BookStates.isInShelf(String.valueOf(b.bookId));
                // The weak reference is checked here to reach the anchor view for posting, and
                // again inside the posted task, because the holder can be collected in between.
                BookStoreH5ViewStubHolder holder = holderRef.get();
                if (holder == null) return;
                ActivityNavigator.post(holder.getAnchorView(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BookStoreH5ViewStubHolder holder = holderRef.get();
                            if (holder == null) return;
                            holder.updateButtons(b, get, get);
                        } catch (Exception e) {
                            CrashReporter.report(e);
                            ErrorLogger.log(e);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initViews(@NonNull View holderView) {
        binding = LayoutBookStoreH5Binding.bind(holderView);
        Context context = getContext2();

        // selfRef must exist before the attach listener fires and before any loadReadState call,
        // because both dereference it.
        selfRef = new WeakReference<>(this);
        // The BookStates callback is registered only while the view is attached and removed on
        // detach.
        holderView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                BookStoreH5ViewStubHolder holder = selfRef.get();
                if (holder == null) return;
                BookStates.register(holder);
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                BookStoreH5ViewStubHolder holder = selfRef.get();
                if (holder == null) return;
                BookStates.unregister(holder);
            }
        });

        headerHolder = new BookStoreHeaderHolder(binding.headerStub, null);
        descText = holderView.findViewById(R.id.book_desc);
        readButton = holderView.findViewById(R.id.read_tv);
        tagList = holderView.findViewById(R.id.book_tag);
        tagAdapter = new StoreTagAdapter(context);
        tagAdapter.setColors(textColors, backgroundColors);
        // The tag adapter sets up the tag RecyclerView itself, and this happens after its colors
        // are set.
        tagAdapter.setupRecyclerView(tagList);
        addShelfView = holderView.findViewById(R.id.add_shelf);
        addShelfIcon = holderView.findViewById(R.id.add_shelf_icon);
        addShelfText = holderView.findViewById(R.id.add_shelf_text);

        // The adapter keeps bookClickHandler so that each exposed page can report its book.
        adapter = new StyleH5Adapter(holderView.getContext(), bookClickHandler);
        pager = holderView.findViewById(R.id.book_pager_list);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // ViewPager2 keeps up to four pages laid out on each side of the current one, so
        // neighbouring covers exist for transformPage to scale and shift.
        pager.setOffscreenPageLimit(4);

        GradientDrawable drawable = DrawableUtils.createRoundDrawable(context, Color.parseColor("#fb5a9c"), Color.TRANSPARENT, 0, DimenUtils.dpToPx(17.0f));
        BackgroundUtils.setBackground(readButton, drawable);

        ExposeUtils.bindPagerExpose(pager, 0, 9);
        // The adapter doubles as the page transformer and relies on the holder tag that each
        // page's bindData sets.
        pager.setPageTransformer(adapter);
        pager.setAdapter(adapter);

        // The card itself, the read button and the shelf control all go through onClick, which
        // branches on the view id.
        holderView.setOnClickListener(this::onClick);
        adapter.setItemClickListener(this::onItemClick);
        pager.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
            @Override
            public void onPageChanged(int position) {
                // Settling on a page shows that page's book and its shelf state, then exposes the
                // pager again.
                ProtocolData.BookInfoViewDto book = adapter.getItem(position);
                showBook(book);
                ExposeUtils.exposePager(pager);
            }
        });
        readButton.setOnClickListener(this::onClick);
        addShelfView.setOnClickListener(this::onClick);
    }

    @SensorsDataInstrumented
    private void onItemClick(View v) {
        // The tag is the realPosition set in StyleH5ViewHolder.bindData; views without an Integer
        // tag are only tracked.
        Object tag = v.getTag(R.id.style_click_position);
        if (tag instanceof Integer) {
            int position = (int) tag;
            // Tapping the centred page opens its book through bookClickHandler.onBookInfoOpen. If
            // no book is tagged, the click is only tracked.
            if (pager.getCurrentItem() == position) {
                ProtocolData.BookInfoViewDto book = (ProtocolData.BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
                if (book == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                bookClickHandler.onBookInfoOpen(v, book);
            } else {
                // Tapping a side page animates the pager to it, but only when the position is
                // below the adapter's item count.
                int totalCount = adapter.getItemCount();
                if (totalCount > position) {
                    pager.setCurrentItem(position, true);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onClick(View v) {
        // Clicks that DimenUtils.checkClickInterval rejects for a 1000 ms interval, keyed by the
        // view's hash code, are tracked and dropped.
        if (!DimenUtils.checkClickInterval(v.hashCode(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        String sensorsData = null;
        // Every path through this method, including the early returns, ends in exactly one
        // trackViewOnClick call.
        int vId = v.getId();
        if (vId == R.id.add_shelf) {
            ProtocolData.BookInfoViewDto book = (ProtocolData.BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
            if (book != null) {
                // The shelf action is built from the tagged book's id, with the add-shelf element
                // id attached. Without a tagged book, nothing is routed.
                PushToShelfNdAction.ActionUrlBuilder builder = PushToShelfNdAction.createPushDataWithToast(String.valueOf(book.bookId), -1, true);
                builder.putParam("sa_element_id", PayConstants.AddShelfElement.id);
                ActionRouter.handleAction(v, builder.build(), null);
            }
        } else if (vId == R.id.read_tv) {
            ProtocolData.BookInfoViewDto book = (ProtocolData.BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
            if (book == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The read button routes the book's startReadingHref, then sends a view event carrying
            // the section header's sensorsData when the item has a header.
            ActionRouter.handleAction(v, book.startReadingHref, null);
            BookStoreItem data = getData2();
            if (data != null) {
                ProtocolData.HeaderInfoDto header = data.getHeaderInfo();
                if (header != null) {
                    sensorsData = header.sensorsData;
                }
            }
            TrackingHelper.sendViewIfNotEmpty(v, String.valueOf(book.bookId), sensorsData, PayConstants.BookElement.id);
        } else if (currentBook != null && adapter != null) {
            // Any other click, which here means a click on the card view, opens currentBook.href
            // and hands DetailHelper a new ArrayList copy of the adapter's items before tracking.
            ActionRouter.handleAction(v, currentBook.href, null);
            BookStoreItem data = getData2();
            if (data != null) {
                ProtocolData.HeaderInfoDto header = data.getHeaderInfo();
                if (header != null) {
                    sensorsData = header.sensorsData;
                }
            }
            List<ProtocolData.BookInfoViewDto> datas = adapter.getItems();
            ArrayList<ProtocolData.BookInfoViewDto> bookList = new ArrayList<>(datas);
            DetailHelper.INSTANCE.setBookList(bookList);
            TrackingHelper.sendViewIfNotEmpty(v, String.valueOf(currentBook.bookId), sensorsData, PayConstants.BookElement.id);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Re-reads shelf state for the shown book and updates both buttons; a null currentBook does
     * nothing.
     */
    @Override
    public void refreshCurrentBook() {
        loadReadState(currentBook);
    }

    public static class StyleH5Adapter extends BookInfoViewDtoAdapter<ProtocolData.BookInfoViewDto, StyleH5Adapter.StyleH5ViewHolder> implements ViewPager2.PageTransformer {

        public final BookInfoClickHandler clickListener;

        public StyleH5Adapter(Context context, BookInfoClickHandler clickListener) {
            super(context, 0);
            this.clickListener = clickListener;
            // Unlimited mode is set at construction, and bindView picks its starting page from
            // this adapter's getMidIndex().
            setUnlimited(true);
        }

        @NonNull
        @Override
        public StyleH5ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Turning off clipping on the parent lets the transformed pages draw their scaled and
            // shifted covers outside their own bounds.
            parent.setClipToPadding(false);
            parent.setClipChildren(false);
            return new StyleH5ViewHolder(inflateView(R.layout.layout_book_store_h5_book, parent), this);
        }

        public static class StyleH5ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> implements Exposable {
            public StoreBookCoverView cover;
            public final StyleH5Adapter adapter;

            public StyleH5ViewHolder(View view, StyleH5Adapter adapter) {
                super(view, 0);
                cover = view.findViewById(R.id.cover);
                this.adapter = adapter;
                // The cover width is 93/360 of the screen width; for example, 1080 px gives 279
                // px.
                cover.getLayoutParams().width = DimenUtils.getScreenSize()[0] * 93 / 360;
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto data, int position) {
                // The holder is stored on the page view so that transformPage can reach the cover
                // from the view it is given.
                itemView.setTag(R.id.style_view_holder, this);
                cover.bindBookInfo(data);
            }

            @Override
            public void expose() {
                super.expose();
                if (adapter == null) return;
                BookInfoClickHandler listener = adapter.clickListener;
                if (listener == null) return;
                // Each exposure reports the page's book through onBookInfoClickAt with the value
                // 10. Without an adapter or listener, only the base exposure runs.
                listener.onBookInfoClickAt(itemView, getData(), 10);
            }

            /**
             * onItemClick compares the stored realPosition with pager.getCurrentItem() and passes
             * it to setCurrentItem.
             */
            @Override
            public void bindData(ProtocolData.BookInfoViewDto data, int position, int realPosition) {
                // 记录原始点击位置
                itemView.setTag(R.id.style_click_position, realPosition);
                bindData(data, position);
            }
        }

        @Override
        public void transformPage(@NonNull View view, float position) {
            try {
                // Pages whose view has no holder tag yet are left untransformed. Any exception
                // stops the remaining steps for that page without propagating.
                StyleH5ViewHolder holder = (StyleH5ViewHolder) view.getTag(R.id.style_view_holder);
                if (holder != null) {
                    View viewGroup = (View) view.getParent();
                    // Offsets use the parent's width, or the screen width before the parent has
                    // been measured.
                    int width = viewGroup.getWidth() > 0 ? viewGroup.getWidth() : DimenUtils.getScreenSize()[0];

                    // Scale drops by 0.14 per page of distance: position 0 gives 1, 0.5 gives
                    // 0.93, 1 gives 0.86, and any page further out stays at 0.86.
                    float value = 1 - Math.abs(position) * 0.13999999f;
                    if (Math.abs(position) > 1) {
                        value = 0.86f;
                    }
                    holder.cover.setPivotY(holder.cover.getHeight());
                    holder.cover.setScaleY(Math.min(1, value));
                    int coverWidth = holder.cover.getWidth();
                    // The horizontal pivot slides from the cover's right edge to its left. A
                    // position of -0.5 or less pivots on the right edge, 0 on the centre, and 0.5
                    // or more on the left edge, while the vertical pivot is always the bottom.
                    float realValue = MathUtils.clamp(0.5f - position, 0, 1);
                    holder.cover.setPivotX(coverWidth * realValue);
                    holder.cover.setScaleX(Math.min(1, value));

                    // Keep the corner mark at its original size while the cover shrinks
                    if (!holder.cover.cornerMark.isEmpty()) {
                        // The mark's scale is the inverse of the cover's, 1 / 0.86 ≈ 1.16 one page
                        // away, and it pivots on its right edge and vertical centre. An empty mark
                        // has its scale reset to 1.
                        holder.cover.cornerMark.setPivotX(holder.cover.cornerMark.getWidth());
                        holder.cover.cornerMark.setPivotY(holder.cover.cornerMark.getHeight() / 2);
                        holder.cover.cornerMark.setScaleX(1 / Math.min(1, value));
                        holder.cover.cornerMark.setScaleY(1 / Math.min(1, value));
                    } else {
                        holder.cover.cornerMark.setScaleX(1);
                        holder.cover.cornerMark.setScaleY(1);
                    }

                    float xPos = 0;
                    if (position > -1) {
                        // The expression simplifies to position × (width − 13 dp − coverWidth).
                        // With width 1080 px, coverWidth 279 px and 13 dp taken as 39 px, a page
                        // at position 1 gets xPos 762 and is moved 762 px back toward the centre.
                        // Beyond one page, each extra page adds 0.14 × coverWidth in the page's
                        // direction. Pages at -1 or less are not shifted.
                        xPos = position * (width - DimenUtils.dpToPx(13.0f)) + (coverWidth * 0.5f - (coverWidth + coverWidth * (position - 0.5f)));
                        float abs = position == 0 ? 1 : Math.abs(position) / position;
                        if (!(Math.abs(position) <= 1)) {
                            xPos += (Math.abs(position) - 1) * (coverWidth * 0.13999999f) * abs;
                        }
                    }

                    // The offset is applied negated, through LocaleUtils rather than
                    // View.setTranslationX directly.
                    LocaleUtils.setTranslationX(view, -xPos);
                }
            } catch (Exception e) {

            }
        }
    }
}
