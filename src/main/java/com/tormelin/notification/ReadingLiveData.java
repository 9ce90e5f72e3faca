package com.tormelin.notification;

import com.tormelin.netprotocol.data.AndroidRealTimeActVo;

/**
 * The live notification of the book being read: its cover, the book and chapter names, the link
 * that opens the book again and the button's label.
 */
public class ReadingLiveData extends LiveActivityData {

    public ReadingLiveData(int status, String coverUrl, int progress, String bookName, String chapterName, String link,
                           String buttonText, AndroidRealTimeActVo activity) {
        super(status, coverUrl, progress, bookName, chapterName, link, buttonText, activity);
    }
}
