package com.tormelin.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookdetail.data.BookDetailData;
import com.tormelin.bookdetail.data.DetailHelper;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.databinding.LayoutBookDetailNavigationBarBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.DetailBookInfoDto;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response8001;
import com.tormelin.zone.bookstore.BookInfoClickHandler;
import com.tormelin.zone.bookstore.BookStoreH4ViewStubHolder;
import com.tormelin.zone.bookstore.StoreBookCoverView;
import com.tormelin.zone.bookstore.StoreTagAdapter;

import java.util.ArrayList;
import java.util.List;

import analytics.AutoUnlockOptions;
import app.bookdetail.market.BookMarketView;
import app.bookdetail.view.BottomNavHolder;
import app.bookdetail.view.FansView;
import app.bookdetail.view.NavigationBarHolder;
import app.data.dao.ShelfDao;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import stat.Network;

/**
 * A book's page: the back end's detail of the book (protocol 8001, the number PullConstant gives
 * the book's page) shown through its parts: the top bar (NavigationBarHolder: back, listen,
 * reward, share, fading in as the page scrolls), the book (cover, name, author, chapters,
 * introduction, tags), the market card of its offer (BookMarketView and its banners), its fans
 * (FansView), the books of the list it was opened from, and the bottom bar (BottomNavHolder: the
 * download tip, add to shelf, read). Whether the book is on the shelf is the shelf's own say. Until
 * the back end answers, or when it can't, the page shows what the shelf holds of the book.
 */
public class BookDetailActivity extends BaseActivity implements BookDetailCallBack {
    public static final String KEY_BOOK_ID = "bookID";
    public static final String KEY_IS_LOG = "isLog";
    public static final String KEY_FROM = "from";
    /** The protocol of a book's page (PullConstant.BOOK_DETAIL). */
    public static final int BOOK_DETAIL = 8001;

    private String bookId;
    private BookDetailData detail;
    private NavigationBarHolder navigationBar;
    private BookMarketView marketView;
    private FansView fansView;
    private BottomNavHolder bottomNav;
    private StoreBookCoverView cover;
    private TextView title;
    private TextView author;
    private TextView info;
    private TextView intro;
    private StoreTagAdapter tags;

    public static void start(Context context, String bookId, boolean isLog, int from) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_IS_LOG, isLog);
        intent.putExtra(KEY_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page of the book that a link names by its bookid parameter; false when the link
     * names none.
     */
    public static boolean tryOpen(Context context, String rawUrl) {
        String bookId = Network.getParam(rawUrl, "bookid");
        if (context == null || TextUtils.isEmpty(bookId)) {
            return false;
        }
        start(context, bookId, false, 0);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s8_book_detail);
        bookId = bookIdOf(getIntent());
        cover = findViewById(R.id.detail_cover);
        title = findViewById(R.id.detail_title);
        author = findViewById(R.id.detail_author);
        info = findViewById(R.id.detail_info);
        intro = findViewById(R.id.detail_intro);
        tags = new StoreTagAdapter(this);
        tags.setupRecyclerView(findViewById(R.id.detail_tags));
        navigationBar = new NavigationBarHolder(this,
                LayoutBookDetailNavigationBarBinding.bind(findViewById(R.id.detail_navigation)), this);
        marketView = new BookMarketView((AsyncViewStub) findViewById(R.id.detail_market_stub), this);
        fansView = new FansView((AsyncViewStub) findViewById(R.id.detail_fans_stub), this);
        bottomNav = new BottomNavHolder((AsyncViewStub) findViewById(R.id.detail_bottom_stub), this);
        final int fadeHeight = getResources().getDimensionPixelSize(R.dimen.s8_detail_fade);
        ((NestedScrollView) findViewById(R.id.detail_scroll)).setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
                        navigationBar.setScrollAlpha(Math.min(1f, y / (float) fadeHeight), true));
        navigationBar.setScrollAlpha(0f, true);
        showShelfItem();
        showMoreBooks();
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detail != null) {
            // A book put on the shelf while the page was away (from the reader, a link).
            detail.detailInfo.navigation.hasCollect = isOnShelf(bookId);
            bottomNav.setData(detail);
        }
    }

    /** Asks the back end for the book's page. */
    private void load() {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        String url = new NetWriter().append("BookId", bookId).url(BOOK_DETAIL);
        ApplicationInit.dataRequester.pull(Protocol.ACT, BOOK_DETAIL, url, Response8001.class, new ResponseInfo(), null,
                new DataCallback<Response8001>() {
                    @Override
                    public void onPulled(int protocolCode, Response8001 response, ResponseInfo responseInfo) {
                        if (isFinishing() || response == null) {
                            return;
                        }
                        if (response.isSuccess() && response.detail != null && response.detail.detailInfo != null) {
                            show(response.detail);
                        } else if (detail == null && shelfItem(bookId) == null) {
                            intro.setText(TextUtils.isEmpty(response.errMsg) ? getString(R.string.s8_detail_unavailable) : response.errMsg);
                        }
                    }

                    @Override
                    public void onError(int protocolCode, int errorCode, ResponseInfo responseInfo) {
                        if (detail == null && shelfItem(bookId) == null) {
                            intro.setText(R.string.s8_detail_unavailable);
                        }
                    }
                }, true);
    }

    /** Shows the back end's page of the book through its parts. */
    private void show(BookDetailData data) {
        detail = data;
        BookDetailData.DetailInfo detailInfo = data.detailInfo;
        if (detailInfo.navigation == null) {
            detailInfo.navigation = new BookDetailData.Navigation();
        }
        detailInfo.navigation.hasCollect = isOnShelf(bookId);
        DetailBookInfoDto book = detailInfo.bookDetail;
        if (book != null) {
            cover.bindDetailBookInfo(book);
            title.setText(book.bookName);
            author.setText(book.author);
            info.setText(getString(R.string.s8_detail_chapters, book.chapterNum,
                    getString(book.finished ? R.string.s8_detail_finished : R.string.s8_detail_ongoing)));
            intro.setText(book.introduce);
            tags.setDataArray(book.tags);
        }
        marketView.setData(detailInfo.marketInfo);
        fansView.setData(detailInfo.fanList);
        bottomNav.setData(data);
        navigationBar.updateRewardVisibility(data);
        navigationBar.updateIcons();
    }

    /** What the shelf holds of the book, shown until the back end's page comes. */
    private void showShelfItem() {
        BookShelfItem item = shelfItem(bookId);
        if (item == null) {
            title.setText(getString(R.string.w5_book_id, bookId == null ? "" : bookId));
            return;
        }
        title.setText(item.fileName);
        info.setText(getString(R.string.w5_book_chapters, item.chapterNum));
        intro.setText(item.introduction);
    }

    /** The other books of the list the page was opened from, each opening its own page. */
    private void showMoreBooks() {
        List<ProtocolData.BookInfoViewDto> others = new ArrayList<>();
        for (ProtocolData.BookInfoViewDto book : DetailHelper.INSTANCE.getBookList()) {
            if (!String.valueOf(book.bookId).equals(bookId)) {
                others.add(book);
            }
        }
        if (others.isEmpty()) {
            return;
        }
        RecyclerView more = findViewById(R.id.detail_more);
        more.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        BookStoreH4ViewStubHolder.StyleH4Adapter adapter = new BookStoreH4ViewStubHolder.StyleH4Adapter(this);
        adapter.setItemClickListener(new BookInfoClickHandler());
        more.setAdapter(adapter);
        adapter.setDataArray(others);
        more.setVisibility(View.VISIBLE);
        findViewById(R.id.detail_more_title).setVisibility(View.VISIBLE);
    }

    @Override
    public void trackElement(View view, PayConstants.ElementInfo element, boolean exposed) {
        trackElement(view, element == null ? null : element.id, exposed);
    }

    @Override
    public void trackElement(View view, String elementId, boolean exposed) {
        AutoUnlockOptions options = new AutoUnlockOptions();
        options.bookId = bookId;
        TrackingHelper.sendElementCallback(view, elementId, null, exposed, options);
    }

    /** An offer ended: its page is asked for again. */
    @Override
    public void onCountdownEnd() {
        load();
    }

    @Override
    public void onAdFreeCountdownEnd() {
        load();
    }

    /** The reader and the links pass the id as bookID; a few older callers as BookId. */
    static String bookIdOf(Intent intent) {
        String bookId = intent.getStringExtra(KEY_BOOK_ID);
        return TextUtils.isEmpty(bookId) ? intent.getStringExtra("BookId") : bookId;
    }

    private static boolean isOnShelf(String bookId) {
        return shelfItem(bookId) != null;
    }

    private static BookShelfItem shelfItem(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        List<BookShelfItem> items = ShelfDao.getInstance().getByBookId(bookId);
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // A touch outside the ad-free tip hides it (AdFreeListLauncher).
        return adfree.AdFreeListLauncher.dispatchTouchEvent(this, ev) || super.dispatchTouchEvent(ev);
    }
}
