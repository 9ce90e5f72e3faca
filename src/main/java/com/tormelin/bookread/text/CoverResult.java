package com.tormelin.bookread.text;

import com.tormelin.netprotocol.response.Response_8004_Book;

import strings.StringUtils;

/**
 * The cover found by a FetchBookCoverTask: writes it into the book record and the reading history
 * that the task was told to update. Runs on a background thread (it touches the database).
 */
public class CoverResult implements Runnable {
    private final FetchBookCoverTask task;
    private final Response_8004_Book response;

    public CoverResult(FetchBookCoverTask task, Response_8004_Book response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        // A book with no cover on the server leaves the records as they are.
        if (StringUtils.isEmpty(response.imgUrl)) {
            return;
        }
        ViewerActivity.callApplyCover(task.bookId, task.needDbUpdate, task.ndlInfoDao, response.imgUrl,
                task.ndlInfo, task.needHistoryUpdate, task.history, task.noteDao);
    }
}
