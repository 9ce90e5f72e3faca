/*
 * Declares the contract between voice playback callers and a player. It covers transport controls,
 * chapter selection, speed and sleep timer, saving progress and clearing the queue, plus queries
 * for book, chapter and play state. Results flow back through the nested PlayerListener,
 * registered with setListener, which reports state, progress, buffering, loaded or changed chapter
 * and play info, errors, resolved URLs and payment results. RealVoiceServiceReceiver calls
 * togglePlayPause and stop from notification buttons.
 */
package com.tormelin.realvoice.service;

import android.content.Intent;

import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.netprotocol.response.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePayment;

import audio.ChapterInfo;
import audio.PlayInfo;

public interface VoicePlayer {

    void start();

    void refresh();

    void reload();

    void handleIntent(Intent intent);

    void next();

    void previous();

    void pause();

    void togglePlayPause();

    void seekTo(int ms);

    String getBookTitle();

    String getBookId();

    boolean isPlaying();

    ChapterInfo getChapterInfo();

    PlayInfo getPlayInfo();

    int getChapterIndex();

    void reportPosition();

    void setListener(PlayerListener listener);

    void stop();

    void release();

    void saveProgress();

    void clearQueue();

    void playChapter(int index);

    void setSpeed(int speed);

    void setSleepTimer(int duration);

    void setChapter(Response_1009_PandaChapterInfoForBinary chapter);

    /**
     * Callbacks go to the single listener passed to setListener.
     */
    interface PlayerListener {

        void onStateChanged(boolean play, boolean buffing);

        void onProgressChanged(int progress);

        void onDurationChanged(int duration, int bufferPercent);

        void onBuffering(int bufferPercent);

        void onPlayStatusChanged(RealVoiceActivity.PlayStatus playStatus);

        void onStart();

        void onPause();

        void onComplete();

        void onFinish();

        void onError(String msg);

        void onUrlResolved(String url);

        void onPlayInfoChanged(PlayInfo playInfo);

        void onChapterChanged(ChapterInfo chapterInfo, PlayInfo playInfo);

        void onPlayInfoLoaded(PlayInfo playInfo);

        void onChapterLoaded(ChapterInfo chapterInfo, PlayInfo playInfo);

        void onBookSelected(BookShelfItem bookShelfItem);

        void onRefresh();

        void executeNdAction(String ndAction);

        void onPayResult(VoicePayment.Result payResult);

    }
}
