/*
 * Wraps one ExoPlayer for a book's voice chapters. The screen fills the queue through clearQueue
 * and setChapter; playChapter then picks a chapter's recording through voiceUrl, loads it and
 * plays it. ExoPlayer's callbacks come back through Player.Listener and become PlayerListener
 * calls and RealVoiceReceiver broadcasts, and the end of a chapter advances to the next. The
 * book's chapter index and position are kept in the "realvoice" preferences under keys built from
 * the book id: handleIntent reads them and saveProgress writes them. handleIntent must come before
 * the queue is used, and nothing may be called after release.
 */
package com.tormelin.realvoice.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.tormelin.R;
import com.tormelin.netprotocol.response.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.response.Response_1009_VoiceInfo;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.receiver.RealVoiceReceiver;

import java.util.ArrayList;
import java.util.List;

import audio.ChapterInfo;
import audio.PlayInfo;
import media.source.VoiceSettings;
import preference.PreferenceManager;

/**
 * Plays a book's voice chapters on ExoPlayer, one chapter at a time from its queue, and goes on
 * to the next chapter when one ends. Its calls belong to the main thread.
 */
public class RealVoicePlayer implements VoicePlayer, Player.Listener {
    private static final String PREFS = "realvoice";

    public final ExoPlayer exoPlayer;
    private final Context context;
    /**
     * Main-looper handler, used only for the sleep timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Chapters in list order; chapterIndex and every index given to playChapter point into it.
     */
    private final List<Response_1009_PandaChapterInfoForBinary> queue = new ArrayList<Response_1009_PandaChapterInfoForBinary>();
    /**
     * The sleep timer only pauses, so start resumes from the same spot.
     */
    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };
    private PlayerListener listener;
    private String bookId;
    private String bookTitle;
    /**
     * Zero-based index into queue of the chapter that plays or will play; set by handleIntent and
     * playChapter.
     */
    private int chapterIndex;
    /** Where to start the chapter at chapterIndex the first time it plays (saved progress). */
    private int resumePosition;
    /**
     * Null until a chapter with a recording has been played, and again after clearQueue;
     * saveProgress and refresh skip their work while it is null.
     */
    private ChapterInfo chapterInfo;
    private PlayInfo playInfo;

    public RealVoicePlayer(Context context) {
        // Holds the application context rather than the screen it was given.
        this.context = context.getApplicationContext();
        exoPlayer = new ExoPlayer.Builder(this.context).build();
        exoPlayer.addListener(this);
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * Takes the book and the chapter to start at from a player screen's intent: the chapter index
     * extra counts from 1; without it the book's saved progress applies.
     */
    @Override
    public void handleIntent(Intent intent) {
        bookId = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID);
        PreferenceManager prefs = PreferenceManager.get(PREFS);
        // Saved progress is read first and stands unless the intent names a chapter.
        chapterIndex = prefs.getInt(bookId + "_chapter", 0);
        resumePosition = prefs.getInt(bookId + "_position", 0);
        String index = intent.getStringExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX);
        if (!TextUtils.isEmpty(index)) {
            try {
                // The extra counts from 1: "3" gives index 2 starting at 0 ms, and "0" or "-4"
                // give index 0. A chapter named this way always starts from its beginning.
                chapterIndex = Math.max(0, Integer.parseInt(index.trim()) - 1);
                resumePosition = 0;
            } catch (NumberFormatException e) {
                // not a number: keep the saved progress
            }
        }
    }

    @Override
    public void setChapter(Response_1009_PandaChapterInfoForBinary chapter) {
        queue.add(chapter);
    }

    @Override
    public void clearQueue() {
        // Stopping and clearing ExoPlayer's item makes a later start go through playChapter,
        // because getCurrentMediaItem is then null.
        queue.clear();
        exoPlayer.stop();
        exoPlayer.clearMediaItems();
        chapterInfo = null;
        playInfo = null;
    }

    /**
     * The address of the chapter's recording in the voice quality of the settings, or of its first
     * recording when it has none in that quality; "" when it has none (a chapter not bought).
     */
    public static String voiceUrl(Response_1009_PandaChapterInfoForBinary chapter) {
        if (chapter.voices.isEmpty()) {
            return "";
        }
        // The quality value is used as a list position; e.g. quality 2 with only two recordings
        // falls back to the first.
        int quality = VoiceSettings.getEffectiveVoiceQuality();
        Response_1009_VoiceInfo voice = chapter.voices.size() > quality ? chapter.voices.get(quality) : chapter.voices.get(0);
        return voice.voice_url == null ? "" : voice.voice_url;
    }

    @Override
    public void playChapter(int index) {
        // Out-of-range indices do nothing, so next on the last chapter and previous on the first
        // are ignored.
        if (index < 0 || index >= queue.size()) {
            return;
        }
        // The saved position applies only to the chapter it was saved for, and only once. E.g.
        // with resume 90000 ms at index 4, tapping 4 starts at 90000 and tapping 5 starts at 0;
        // going back to 4 later starts at 0.
        int startAt = index == chapterIndex ? resumePosition : 0;
        resumePosition = 0;
        // The index moves even when the chapter turns out to have no recording, so next goes on
        // from that chapter.
        chapterIndex = index;
        Response_1009_PandaChapterInfoForBinary chapter = queue.get(index);
        String url = voiceUrl(chapter);
        if (url.isEmpty()) {
            if (listener != null) {
                listener.onError(context.getString(R.string.voice_chapter_no_audio));
            }
            return;
        }
        chapterInfo = new ChapterInfo(index, chapter);
        playInfo = new PlayInfo(url);
        if (listener != null) {
            listener.onUrlResolved(url);
            listener.onChapterChanged(chapterInfo, playInfo);
        }
        // Replaces whatever item was loaded and starts at startAt milliseconds.
        exoPlayer.setMediaItem(MediaItem.fromUri(url), startAt);
        exoPlayer.prepare();
        exoPlayer.play();
    }

    @Override
    public void start() {
        // With no item loaded (first play, or after clearQueue), start goes through playChapter so
        // the saved position applies. An item left idle by stop or by an error is prepared again
        // before playing.
        if (exoPlayer.getCurrentMediaItem() == null) {
            playChapter(chapterIndex);
        } else {
            if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                exoPlayer.prepare();
            }
            exoPlayer.play();
        }
    }

    @Override
    public void pause() {
        exoPlayer.pause();
    }

    @Override
    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void next() {
        playChapter(chapterIndex + 1);
    }

    @Override
    public void previous() {
        playChapter(chapterIndex - 1);
    }

    @Override
    public void seekTo(int ms) {
        exoPlayer.seekTo(ms);
    }

    /**
     * Tells the listener where playback is and how much is buffered.
     */
    @Override
    public void reportPosition() {
        if (playInfo != null) {
            // Kept in playInfo so refresh and onChapterChanged hand the latest position to a
            // screen.
            playInfo.position = (int) exoPlayer.getCurrentPosition();
        }
        if (listener != null) {
            listener.onProgressChanged((int) exoPlayer.getCurrentPosition());
            listener.onBuffering(exoPlayer.getBufferedPercentage());
        }
    }

    /**
     * Tells the listener again what plays, e.g. to a screen that was away.
     */
    @Override
    public void refresh() {
        if (listener == null) {
            return;
        }
        if (chapterInfo != null) {
            listener.onChapterChanged(chapterInfo, playInfo);
        }
        listener.onStateChanged(isPlaying(), exoPlayer.getPlaybackState() == Player.STATE_BUFFERING);
        listener.onRefresh();
    }

    /**
     * Loads the current chapter again from where it was, e.g. after an error.
     */
    @Override
    public void reload() {
        // Stored as resumePosition for the same index, so playChapter restarts the chapter at this
        // position instead of at 0.
        resumePosition = (int) exoPlayer.getCurrentPosition();
        playChapter(chapterIndex);
    }

    @Override
    public String getBookTitle() {
        return bookTitle;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public boolean isPlaying() {
        // Buffering counts as playing while play is requested, but ended and idle do not; after a
        // chapter ends or after stop, togglePlayPause therefore calls start.
        return exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() != Player.STATE_ENDED
                && exoPlayer.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    @Override
    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        // Progress is written before ExoPlayer stops. The item stays loaded, so start prepares it
        // again from STATE_IDLE.
        saveProgress();
        exoPlayer.stop();
        handler.removeCallbacks(sleepTask);
        RealVoiceReceiver.notifyState(context, RealVoiceReceiver.STATE_STOP);
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void release() {
        saveProgress();
        handler.removeCallbacks(sleepTask);
        // The listener is removed before release, so no callback follows; the object cannot be
        // used afterwards.
        exoPlayer.removeListener(this);
        exoPlayer.release();
        listener = null;
    }

    /**
     * Keeps the book's chapter and position, where handleIntent starts the next time.
     */
    @Override
    public void saveProgress() {
        // Nothing is written before a chapter has played, so opening a book and leaving at once
        // keeps its older saved progress.
        if (bookId == null || chapterInfo == null) {
            return;
        }
        PreferenceManager prefs = PreferenceManager.get(PREFS);
        prefs.putInt(bookId + "_chapter", chapterIndex);
        prefs.putInt(bookId + "_position", (int) exoPlayer.getCurrentPosition());
    }

    /**
     * The speed in percent of the normal speed (100).
     */
    @Override
    public void setSpeed(int speed) {
        if (speed > 0) {
            // E.g. 150 gives 1.5 times the normal speed; 0 and negative values are ignored.
            exoPlayer.setPlaybackSpeed(speed / 100f);
        }
    }

    /**
     * Pauses after the given minutes; 0 or less cancels the timer.
     */
    @Override
    public void setSleepTimer(int duration) {
        handler.removeCallbacks(sleepTask);
        if (duration > 0) {
            // Converts minutes to milliseconds in long arithmetic; e.g. 30 gives 1800000 ms. A new
            // call replaces the old timer.
            handler.postDelayed(sleepTask, duration * 60000L);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (listener == null) {
            return;
        }
        switch (state) {
            case Player.STATE_BUFFERING:
                // Buffering reports LOADING, which stops the screen's position poll until playing
                // resumes.
                listener.onStateChanged(exoPlayer.getPlayWhenReady(), true);
                listener.onPlayStatusChanged(RealVoiceActivity.PlayStatus.LOADING);
                break;
            case Player.STATE_READY:
                if (playInfo != null) {
                    // The duration is known only once the player is ready, so playInfo gets it
                    // here.
                    playInfo.duration = (int) exoPlayer.getDuration();
                }
                listener.onDurationChanged((int) exoPlayer.getDuration(), exoPlayer.getBufferedPercentage());
                listener.onStateChanged(exoPlayer.getPlayWhenReady(), false);
                break;
            case Player.STATE_ENDED:
                listener.onComplete();
                // Advances automatically only when a later chapter is queued.
                if (chapterIndex + 1 < queue.size()) {
                    next();
                }
                // COMPLETED is reported only when nothing plays afterwards: the last chapter
                // ended, or the next one had no recording.
                if (!isPlaying()) {
                    listener.onStateChanged(false, false);
                    listener.onPlayStatusChanged(RealVoiceActivity.PlayStatus.COMPLETED);
                }
                break;
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (listener != null) {
            // Reflects a play or pause request at once, before ExoPlayer actually starts or stops.
            listener.onStateChanged(playWhenReady, exoPlayer.getPlaybackState() == Player.STATE_BUFFERING);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean playing) {
        // A stall while play is still requested sends no broadcast; only actual playing or a
        // requested pause reaches the readers.
        if (playing || !exoPlayer.getPlayWhenReady()) {
            RealVoiceReceiver.notifyState(context, playing ? RealVoiceReceiver.STATE_PLAY : RealVoiceReceiver.STATE_PAUSE);
        }
        if (listener == null) {
            return;
        }
        if (playing) {
            listener.onStart();
            listener.onPlayStatusChanged(RealVoiceActivity.PlayStatus.PLAYING);
        } else if (!exoPlayer.getPlayWhenReady()) {
            listener.onPause();
            listener.onPlayStatusChanged(RealVoiceActivity.PlayStatus.PAUSED);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // ERROR stops the screen's poll. When the message is null or empty, the screen shows its
        // generic text.
        if (listener != null) {
            listener.onPlayStatusChanged(RealVoiceActivity.PlayStatus.ERROR);
            listener.onError(error.getMessage());
        }
    }
}
