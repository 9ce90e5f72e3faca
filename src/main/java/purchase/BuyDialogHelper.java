package purchase;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.FullBookBuyDialog;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ROBookChapter;

import buy.ChapterBuyInfo;

/**
 * The purchase of a whole book from its chapter list, and what follows it.
 */
public final class BuyDialogHelper {
    private BuyDialogHelper() {
    }

    /** Offers the whole book at the price of its chapters still to pay for. */
    public static void showFullBookBuy(Activity activity, String bookId, String bookName, ChapterBuyInfo info,
                                       FullBookBuyDialog.PurchaseListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new FullBookBuyDialog(activity, bookId, bookName, priceSum(info), listener).show();
    }

    /**
     * A book sold for score (buy type 2). No file of the app describes that purchase or its
     * protocol, so it says so, as the app does for its other missing features.
     */
    public static void showScoreBuy(Activity activity, String bookId) {
        ToastUtil.showResToast(R.string.no_feature);
    }

    /** The reader showing the bought book shows its chapter again, now paid for. */
    public static void refreshBook(Activity activity, Book book) {
        if (book != null && activity instanceof TextViewerActivity
                && book.getId() != null && book.getId().equals(((TextViewerActivity) activity).getBookId())) {
            ((TextViewerActivity) activity).reloadChapter();
        }
    }

    /** The sum of the prices of the charged chapters the list knows. */
    static int priceSum(ChapterBuyInfo info) {
        int sum = 0;
        if (info instanceof ChapterCatalog) {
            ChapterCatalog catalog = (ChapterCatalog) info;
            for (int i = 0; i < catalog.getChapterCount(); i++) {
                ROBookChapter chapter = catalog.getChapter(i);
                if (chapter != null && chapter.charge) {
                    sum += chapter.getChapterPrice();
                }
            }
        }
        return sum;
    }
}
