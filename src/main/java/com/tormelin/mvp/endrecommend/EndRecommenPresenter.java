/*
 * Loads the end page of a book and carries out its buttons. loadBook sets the book id and shows a
 * kept answer when it is OK, or otherwise asks the back end. show remembers the answer, which
 * openShare and openComment read later. setStoreMode decides where openStore leads. onDestroy
 * drops the view, and each callback and button checks for it, so late answers do nothing.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.BookStates;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsParams;
import com.tormelin.analytics.BookRequestInfo;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.zone.DtoInfo;
import com.tormelin.zone.ndaction.NdActionHelper;

import app.data.dao.NdlInfoDaoImpl;
import app.data.dao.ShelfDao;
import ndl.NdlInfo;

/**
 * Loads the end page of a book (protocol 145) and carries out its buttons: shelf, store, share,
 * comment and reward.
 */
public class EndRecommenPresenter implements EndRecommenContract.Presenter {
    /** The position number of the end page's list reports. */
    public static final long LIST_POSITION = 50100503L;

    /**
     * Null after onDestroy; every callback and button returns early when it is null.
     */
    private EndRecommenContract.View view;
    private String bookId;
    private boolean storeMode;
    /**
     * The last answer passed to show; it stays null until one is shown, and then comment and share
     * have no remark or comment action.
     */
    private ProtocolData.Response145 response;

    public EndRecommenPresenter(EndRecommenContract.View view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void setStoreMode(boolean isStore) {
        storeMode = isStore;
    }

    @Override
    public void loadBook(String bookId, String cacheFilePath) {
        // Must be set before loadData, which builds the request url from it; show and the shelf
        // and share buttons use it too.
        this.bookId = bookId;
        ProtocolData.Response145 kept = ApplicationInit.dataRequester.readCache(Protocol.ACT,
                ProtocolData.Response145.class, cacheFilePath);
        // A kept answer that is missing or not OK leads to a request with loading shown, not to a
        // message.
        if (kept != null && kept.resultState == NetReader.RESULT_OK) {
            show(kept);
        } else {
            loadData(false, true);
        }
    }

    @Override
    public void loadData(boolean fresh, boolean showLoading) {
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        String url = new NetWriter().append("BookId", bookId).url(145);
        ApplicationInit.dataRequester.request(Protocol.ACT, 145, url, ProtocolData.Response145.class,
                new BookRequestInfo(50000010L), null, new DataCallback<ProtocolData.Response145>() {
                    @Override
                    public void onPulled(int protocolCode, ProtocolData.Response145 answer, ResponseInfo info) {
                        // A null answer is dropped without any message; a non-OK answer shows the
                        // back end's own error text.
                        if (view == null || answer == null) {
                            return;
                        }
                        if (answer.resultState == NetReader.RESULT_OK) {
                            show(answer);
                        } else {
                            view.showMessage(answer.errMsg);
                        }
                    }

                    @Override
                    public void onError(int protocolCode, int errorCode, ResponseInfo info) {
                        if (view != null) {
                            view.showErrorMessage(errorCode);
                        }
                    }
                }, fresh);
    }

    /**
     * Called from loadBook with a kept answer and from onPulled after the view check.
     */
    private void show(ProtocolData.Response145 answer) {
        response = answer;
        view.showBookRemark(answer);
        // Without a list result, an empty one is made so the change-book entry still reaches the
        // list frame; when present, the answer's own result gets h7Book set.
        ProtocolData.DtoResult result = answer.dtoResult != null ? answer.dtoResult : new ProtocolData.DtoResult();
        result.h7Book = answer.changeBook;
        view.updateDtoView(new DtoInfo(145, bookId), result);
        // Shown as on the shelf when either the in-memory flag or a shelf row says so.
        view.updateShelfState(BookStates.isInShelf(bookId) || !ShelfDao.getInstance().getByBookId(bookId).isEmpty());
    }

    @Override
    public void setDtoResult(boolean shown, boolean report, ProtocolData.DtoResult result) {
        // One report per book in bookList, each with LIST_POSITION, the book id and that entry's
        // style; for example three books give three sends. Nothing is sent unless the list is both
        // shown and reporting.
        if (!shown || !report || result == null) {
            return;
        }
        for (int i = 0; i < result.bookList.size(); i++) {
            Analytics.send(AnalyticsParams.create(LIST_POSITION, bookId, result.bookList.get(i).style));
        }
    }

    /** Puts the book on the shelf from its reading record; a book already there stays as it is. */
    @Override
    public void addToShelf() {
        if (view == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        ShelfDao shelf = ShelfDao.getInstance();
        // A shelf row is made only when none exists. With no reading record, the view is told
        // false and the flag is left unchanged.
        if (shelf.getByBookId(bookId).isEmpty()) {
            NdlInfo record = new NdlInfoDaoImpl().getByBookId(bookId);
            if (record == null) {
                view.updateShelfState(false);
                return;
            }
            BookShelfItem item = new BookShelfItem(record.actionUrl);
            item.bookId = bookId;
            item.fileName = record.bookName;
            item.resType = record.resType;
            item.imgUrl = record.imgUrl;
            item.chapterNum = record.chapterNum;
            // Created, updated and read times all get the same instant.
            item.createTime = item.updateTime = item.readTime = System.currentTimeMillis();
            shelf.insert(item);
        }
        // The flag is set even when the book was already on the shelf.
        BookStates.setInShelf(bookId, true);
        view.updateShelfState(true);
    }

    /** From the store, back to it; from the shelf, the store is opened. */
    @Override
    public void openStore() {
        if (view == null) {
            return;
        }
        if (storeMode) {
            view.openTopPage();
        } else {
            view.openPage();
        }
    }

    @Override
    public void openShare() {
        if (view == null) {
            return;
        }
        // Without a reading record, the name, image and link are passed as null; the remark comes
        // from the shown answer, if any.
        NdlInfo record = new NdlInfoDaoImpl().getByBookId(bookId);
        ShareDownUpActivity.startShare((Activity) view.getContext(), bookId,
                record != null ? record.bookName : null, response != null ? response.bookRemark : null,
                record != null ? record.imgUrl : null, record != null ? record.actionUrl : null);
        view.hideShareTip();
    }

    @Override
    public void openComment() {
        // Needs a shown answer with a non-empty comment action; otherwise the tap does nothing.
        if (view != null && response != null && !TextUtils.isEmpty(response.commentNdAction)) {
            view.openNdAction(response.commentNdAction);
        }
    }

    @Override
    public void openReward() {
        // The reward action comes from the helper and does not depend on the shown answer.
        String action = NdActionHelper.getRewardAction();
        if (view != null && !TextUtils.isEmpty(action)) {
            view.openNdAction(action);
        }
    }
}
