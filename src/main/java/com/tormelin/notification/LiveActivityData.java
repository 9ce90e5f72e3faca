package com.tormelin.notification;

import com.tormelin.netprotocol.data.AndroidRealTimeActVo;

/**
 * What a live notification shows for a real-time activity: its state, image, progress, title and
 * text, the link a tap opens and the button's label.
 */
public class LiveActivityData {
    public final int status;
    public final String imageUrl;
    public final int progress;
    public final String title;
    public final String content;
    public final String link;
    public final String buttonText;
    public final AndroidRealTimeActVo activity;

    public LiveActivityData(int status, String imageUrl, int progress, String title, String content, String link,
                            String buttonText, AndroidRealTimeActVo activity) {
        this.status = status;
        this.imageUrl = imageUrl;
        this.progress = progress;
        this.title = title;
        this.content = content;
        this.link = link;
        this.buttonText = buttonText;
        this.activity = activity;
    }
}
