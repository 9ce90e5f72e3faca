package shelfmvp;

import com.tormelin.bookshelf.BookShelfItem;

import mvpbase.BasePresenterApi;

/**
 * The shelf screen's presenter: it reads the shelf's books from the store and keeps the list, the
 * open folder and the edit mode.
 */
public interface BookShelfPresenter extends BasePresenterApi {
    /**
     * The edit mode and how many of the listed books are selected, for the edit bars.
     */
    class EditState {
        public final boolean editMode;
        public final int selectedCount;
        public final int totalCount;

        public EditState(boolean editMode, int selectedCount, int totalCount) {
            this.editMode = editMode;
            this.selectedCount = selectedCount;
            this.totalCount = totalCount;
        }

        public boolean isAllSelected() {
            return totalCount > 0 && selectedCount == totalCount;
        }
    }

    interface DeleteCallback {
        /**
         * @param booksLeft  books are left on the shelf
         * @param someFailed some books could not be deleted
         */
        void onComplete(boolean booksLeft, boolean someFailed);

        void onSuccess();

        void onFail();
    }

    void reload();

    void reloadShelf();

    void refreshData();

    void setEditMode(boolean editMode, BookShelfItem item);

    void openItem(BookShelfItem item);

    void showItemMenu(BookShelfItem item);

    void selectAll();

    void moveSelected();

    void requestDelete();

    void deleteSelected(boolean deleteFile, boolean deleteRecords, DeleteCallback callback);

    void clearBadBooks(boolean deleteFile, boolean deleteRecords);

    /**
     * @return true when back was used: editing ends, or an open folder closes.
     */
    boolean onBackPressed();

    void onPause();

    void onDownloadPathChanged();
}
