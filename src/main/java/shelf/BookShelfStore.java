package shelf;

import com.tormelin.advertise.AdCallback;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.netprotocol.ProtocolData;

import java.util.HashMap;
import java.util.List;

/**
 * The shelf's list as the screen shows it: the books of the open folder with the ads and the
 * add-book tile mixed in, the edit mode and its selection, and the new-chapter counts per book.
 */
public interface BookShelfStore {
    boolean isLastAddBook(BookShelfItem item);

    void toggleSelection(BookShelfItem item);

    void insertAds();

    void selectBook(BookShelfItem item);

    List<BookShelfItem> getShelfItems();

    List<BookShelfItem> getExtraItems();

    void addAdItem(AdCallback ad);

    List<BookShelfItem> getPendingAdItems();

    void setShelfItems(List<BookShelfItem> list);

    void setExtraItems(List<BookShelfItem> list);

    void setEditMode(boolean editMode);

    List<BookShelfItem> getSelectedItems();

    BookShelfItem getSelectedBookItem();

    void toggleSelectAll();

    void clearSelection();

    void removeSelectedItems();

    void setAdInfo(ProtocolData.ShelfAdInfo adInfo);

    void setSubBookClass(String bookClass);

    void setUpdateCounts(HashMap<String, Integer> counts);

    String getSubBookClass();

    boolean isEditMode();

    int getAdCount();

    boolean isSubBookClassValid();

    void onDestroy();

    void removeUpdateCount(String bookId);
}
