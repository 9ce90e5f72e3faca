package com.tormelin.mvp.endrecommend;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.DtoInfo;

import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

/**
 * The page after a book's last chapter: the book's closing remark, the books offered after it,
 * and buttons that put the book on the shelf, go to the store, share, comment and reward.
 */
public class EndRecommenContract {
    public interface View extends BaseView {
        void showBookRemark(ProtocolData.Response145 result);

        void openNdAction(String url);

        void hideShareTip();

        /** Opens the store. */
        void openPage();

        /** Goes back to the store the reader came from. */
        void openTopPage();

        void updateDtoView(DtoInfo info, ProtocolData.DtoResult data);

        void updateShelfState(boolean added);
    }

    public interface Presenter extends BasePresenterApi {
        /** isStore: the book was opened from the store rather than from the shelf. */
        void setStoreMode(boolean isStore);

        /** Shows the answer kept at cacheFilePath, or asks for one when there is none. */
        void loadBook(String bookId, String cacheFilePath);

        /** Asks the back end for the page again; fresh skips any kept answer. */
        void loadData(boolean fresh, boolean showLoading);

        /** The list frame shows result; report sends the exposure of its lists. */
        void setDtoResult(boolean shown, boolean report, ProtocolData.DtoResult result);

        void addToShelf();

        void openStore();

        void openShare();

        void openComment();

        void openReward();
    }
}
