package shelfmvp;

import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.netprotocol.response.Response_3525;

import java.util.List;

import mvpbase.BaseView;

/**
 * What the shelf's presenter asks of the shelf screen.
 */
public interface BookShelfView extends BaseView {
    /**
     * The books of a folder, as the screen lists them, with the selection and the edit mode.
     */
    void onShelfLoaded(List<BookShelfItem> items, List<BookShelfItem> selectedItems, String groupKey, boolean isEditMode);

    /**
     * The books of the top folder, for the shelf view that the screen builds from them.
     */
    void onShelfItemsLoaded(List<BookShelfItem> homepageItems, String keyword);

    /**
     * The list shown changed in place (ads or the add-book tile placed).
     */
    void onDataChanged();

    void onGroupChanged(String keyword);

    void onItemChanged(BookShelfItem item);

    void onShelfMessage(String message);

    void onClearBadBook(BookShelfItem item);

    void onResponseHeader(Response_3525 response);

    void onPullRefresh();

    void onLoginChanged();

    void onIdle();

    void onError();

    void onEditStateChanged(BookShelfPresenter.EditState state);

    void onOpenUrl(String url);

    void onDeleteRequested(List<BookShelfItem> items);

    void onGotoLocal();

    void onGotoNewBook();

    void onShowBookStore();
}
