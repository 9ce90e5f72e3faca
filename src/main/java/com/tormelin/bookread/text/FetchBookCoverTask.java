/*
 * Asks the server for a book's details by id and, on success, hands the response together with
 * this task to CoverResult on the background executor. The request is silent and synchronous, so
 * run holds its thread until the response returns; loadCover starts it through a background
 * runner. The fields carry the update flags, DAOs and records that loadCover chose, for use with
 * the response.
 */
package com.tormelin.bookread.text;

import com.tormelin.extend.HttpHelper;
import com.tormelin.favorite.data.HistoryData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_8004_Book;
import app.data.dao.NdlInfoDao;
import ndl.NdlInfo;
import bookmark.NoteDao;
import dbaccess.BackgroundExecutor;

public class FetchBookCoverTask implements Runnable {

    public final boolean needDbUpdate;
    public final String bookId;
    public final NdlInfoDao ndlInfoDao;
    public final NdlInfo ndlInfo;
    public final boolean needHistoryUpdate;
    public final HistoryData history;
    public final NoteDao noteDao;

    public FetchBookCoverTask(String bookId, boolean needDbUpdate, NdlInfoDao ndlInfoDao, NdlInfo ndlInfo, boolean needHistoryUpdate, HistoryData history, NoteDao noteDao) {
        this.bookId = bookId;
        this.needDbUpdate = needDbUpdate;
        this.ndlInfoDao = ndlInfoDao;
        this.ndlInfo = ndlInfo;
        this.needHistoryUpdate = needHistoryUpdate;
        this.history = history;
        this.noteDao = noteDao;
    }

    @Override
    public void run() {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        String url = netWriter.url(8004);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.skipLoading = true;
        builder.skipToast = true;
        builder.responseClass = Response_8004_Book.class;
        builder.protocolId = 8004;
        builder.url = url;
        Response_8004_Book response_8004 = (Response_8004_Book) builder.syncRequest();
        // A null response, or any result state other than 10000, ends the task with nothing posted
        // and nothing stored.
        if (response_8004 != null && response_8004.resultState == 10000) {
            BackgroundExecutor.post(new CoverResult(this, response_8004));
        }
    }
}
