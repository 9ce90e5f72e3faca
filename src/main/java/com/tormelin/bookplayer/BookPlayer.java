package com.tormelin.bookplayer;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.ReadingProgressHelper;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;

import java.util.Locale;

import listen.ListenCallback;
import tts.TtsPrefs;

/**
 * Reads the reader's text aloud with the device's voice engine, screen by screen: it speaks the
 * text shown from the listen position to the end of the screen, marks on the page where it is,
 * moves on to the next screen and, at a chapter's end, to the next chapter (unless the reader chose
 * to stop there). With auto play, start speaks at once; without it, listening begins paused. It
 * tells the reader through its ListenCallback.
 */
public class BookPlayer {
    /** getState: the voice engine is idle, starting, speaking or paused. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /** getPlayState: listening and speaking, listening but paused, not listening. */
    public static final int PLAY_STATE_PLAYING = 2;
    public static final int PLAY_STATE_PAUSED = 3;
    public static final int PLAY_STATE_OFF = 4;

    /** The request code of the voice engine's install screen. */
    public static final int REQUEST_INSTALL_VOICE = 0x7151;

    private static final long CHAPTER_WAIT_MS = 300L;
    private static final int MAX_CHAPTER_WAITS = 20;

    private final Activity activity;
    private final TextDraw textDraw;
    private final ReadingProgressHelper progressHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;
    private ListenCallback callback;

    private TextToSpeech tts;
    private boolean engineReady;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private boolean listening;
    private boolean paused;
    private boolean autoPlay;
    private int startPosition = -1;
    /** The character of the chapter that the voice is at; -1 before listening. */
    private int listenPosition = -1;
    /** Where in the chapter the text being spoken starts. */
    private int speakingFrom;
    private int utteranceCount;
    /** The voice engine failed to start and its install screen was opened: coming back retries. */
    private boolean retryAfterInstall;
    private String utteranceId;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();
            }
        }
    };

    public BookPlayer(Activity activity, TextDraw textDraw, ListenCallback callback, ReadingProgressHelper progressHelper) {
        this.activity = activity;
        this.textDraw = textDraw;
        this.callback = callback;
        this.progressHelper = progressHelper;
        this.audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getState() {
        return state;
    }

    public int getPlayState() {
        if (!listening) {
            return PLAY_STATE_OFF;
        }
        return state == STATE_PLAYING || state == STATE_PREPARING ? PLAY_STATE_PLAYING : PLAY_STATE_PAUSED;
    }

    public boolean isPlaying() {
        return listening && !paused && (state == STATE_PLAYING || state == STATE_PREPARING);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The voice plays by itself: on start, and now if listening waits paused. */
    public void startAutoPlay() {
        autoPlay = true;
        if (listening && paused) {
            resume();
        }
    }

    /** The voice no longer plays by itself; one speaking now pauses. */
    public void stopAutoPlay() {
        autoPlay = false;
        if (isPlaying()) {
            pause();
        }
    }

    /** The character of the chapter where the next start begins. */
    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            if (listening && state != STATE_PLAYING) {
                play(false);
            }
        } else if (state == STATE_PLAYING || state == STATE_PREPARING) {
            silence();
            state = STATE_IDLE;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused && state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    public void setNotificationShow(boolean show) {
        // Shown by the reader; hidden here.
        if (!show) {
            NotificationManager manager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(AppConfig.listenNotifyId);
            }
        }
    }

    /**
     * Begins listening at the start position (or the screen's start): speaking at once when auto
     * play is on, otherwise paused there.
     */
    public void start() {
        boolean first = !listening;
        listening = true;
        int position = startPosition >= 0 ? startPosition : textDraw.getPageStartPosition();
        startPosition = -1;
        mark(position);
        if (first && callback != null) {
            callback.onStart();
        }
        if (autoPlay) {
            play(false);
        } else {
            paused = true;
            state = STATE_PAUSED;
        }
    }

    /**
     * Speaks from the listen position (the screen's start when none is set); isStart: a listening
     * session begins with it.
     */
    public void startPlay(boolean isStart, boolean fromUser) {
        if (isStart || !listening) {
            listening = true;
            if (callback != null) {
                callback.onStart();
            }
        }
        if (listenPosition < 0) {
            mark((int) textDraw.getCurrentPosition());
        }
        play(fromUser);
    }

    /** Goes on after the reader answered the option dialog: the chapter shown, from its screen. */
    public void continuePlay() {
        listening = true;
        mark(textDraw.getPageStartPosition());
        play(false);
    }

    /** A recreated reader that was listening: speaking goes on from the listen position. */
    public void resumePlay() {
        listening = true;
        if (listenPosition < 0) {
            mark((int) textDraw.getCurrentPosition());
        }
        play(false);
    }

    public void resume() {
        if (listening && (paused || state != STATE_PLAYING)) {
            play(false);
            if (callback != null) {
                callback.onResume();
            }
        }
    }

    public void pause() {
        if (!listening || paused) {
            return;
        }
        silence();
        paused = true;
        state = STATE_PAUSED;
        if (progressHelper != null) {
            progressHelper.pause();
        }
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stop() {
        stop(false, true);
    }

    /**
     * Ends listening. destroying: the reader is going, its page is left as it is; notify: the
     * reader hears onStop.
     */
    public void stop(boolean destroying, boolean notify) {
        boolean wasListening = listening;
        silence();
        handler.removeCallbacksAndMessages(null);
        listening = false;
        paused = false;
        playWhenReady = false;
        state = STATE_IDLE;
        abandonFocus();
        listenPosition = -1;
        if (!destroying) {
            textDraw.clearListenState();
        }
        if (notify && wasListening && callback != null) {
            callback.onStop();
        }
    }

    /** Lets go of the audio focus and the pending chapter waits. */
    public void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        abandonFocus();
    }

    /** Shuts the voice engine down; a later start makes a new one. */
    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        engineReady = false;
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            state = STATE_IDLE;
        }
    }

    /** finishing: the reader is gone; the player tells it nothing more. */
    public void release(boolean finishing) {
        release();
        releaseResources();
        if (finishing) {
            callback = null;
        }
    }

    /**
     * The reader went to the background: with keepPlaying the voice goes on (its notification
     * stays), otherwise it pauses.
     */
    public void onActivityPause(boolean keepPlaying) {
        if (!keepPlaying) {
            pause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_INSTALL_VOICE) {
            return;
        }
        // A voice may have been installed: the engine is made again and listening starts over.
        release();
        if (retryAfterInstall) {
            retryAfterInstall = false;
            startPlay(true, true);
        }
    }

    /** Keys wait while the voice engine starts. */
    public boolean consumeKeyEvent() {
        return listening && state == STATE_PREPARING;
    }

    /** Media keys play, pause and stop the listening. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (!listening) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (isPlaying()) {
                    pause();
                } else {
                    resume();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                resume();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                pause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                stop();
                return true;
            default:
                return false;
        }
    }

    /**
     * While it speaks, the page does not turn under a finger: a tap pauses the voice and shows the
     * listening settings.
     */
    public boolean interceptTouch(MotionEvent ev) {
        if (!isPlaying()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pause();
            textDraw.setListenSettingShow(true);
        }
        return true;
    }

    /** Hides the listening settings; false when they were not shown. */
    public boolean dismissPanel() {
        if (!listening || !textDraw.isInListenMode() || paused && !textDraw.isListenSettingShow()) {
            return false;
        }
        textDraw.setListenSettingShow(false);
        return true;
    }

    // ---- speaking ----

    private void play(boolean fromUser) {
        paused = false;
        playWhenReady = true;
        requestFocus();
        if (progressHelper != null) {
            progressHelper.resume();
        }
        if (tts == null || !engineReady) {
            state = STATE_PREPARING;
            ensureEngine();
        } else {
            speakScreen();
        }
        if (callback != null) {
            callback.onPlay(fromUser);
        }
    }

    private void ensureEngine() {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEngineInit(status);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(final String id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(utteranceId)) {
                            onScreenDone();
                        }
                    }
                });
            }

            @Override
            public void onError(final String id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(utteranceId)) {
                            onSpeakError();
                        }
                    }
                });
            }

            @Override
            public void onRangeStart(final String id, final int start, int end, int frame) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(utteranceId) && listening) {
                            mark(speakingFrom + start);
                            if (callback != null) {
                                callback.onProgress(textDraw.getReadPercent());
                            }
                        }
                    }
                });
            }
        });
    }

    private void onEngineInit(int status) {
        if (tts == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            tts.shutdown();
            tts = null;
            engineReady = false;
            stop(false, false);
            offerVoiceInstall();
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        engineReady = true;
        int result = tts.setLanguage(Locale.getDefault());
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            tts.setLanguage(Locale.ENGLISH);
        }
        if (playWhenReady && listening && !paused) {
            speakScreen();
        } else {
            state = paused ? STATE_PAUSED : STATE_IDLE;
        }
    }

    private void offerVoiceInstall() {
        if (activity.isFinishing()) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA), REQUEST_INSTALL_VOICE);
            retryAfterInstall = true;
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
    }

    /** Speaks the screen shown, from the listen position on. */
    private void speakScreen() {
        int pageStart = textDraw.getPageStartPosition();
        String text = textDraw.getPageText();
        int from = listenPosition >= 0 ? listenPosition : pageStart;
        int offset = text == null ? 0 : Math.max(0, Math.min(text.length(), from - pageStart));
        String rest = text == null ? "" : text.substring(offset);
        speakingFrom = pageStart + offset;
        mark(speakingFrom);
        if (TextUtils.getTrimmedLength(rest) == 0) {
            onScreenDone();
            return;
        }
        state = STATE_PLAYING;
        utteranceId = "listen_" + (++utteranceCount);
        tts.speak(rest, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    private void onScreenDone() {
        if (!listening || paused) {
            return;
        }
        if (textDraw.handlePageScroll(true)) {
            mark(textDraw.getPageStartPosition());
            speakScreen();
            return;
        }
        if (callback != null) {
            callback.onComplete();
        }
        if (TtsPrefs.getPlayMode() == TtsPrefs.MODE_CHAPTER) {
            stop();
            return;
        }
        BookChapterInfo finished = textDraw.getCurrentChapter();
        textDraw.gotoNextChapter();
        waitForChapter(finished, 0);
    }

    /** The next chapter loads: speaking goes on once it shows. */
    private void waitForChapter(final BookChapterInfo finished, final int waits) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!listening || paused) {
                    return;
                }
                BookChapterInfo shown = textDraw.getCurrentChapter();
                if (textDraw.isLoading() || shown == null || shown == finished) {
                    if (waits + 1 < MAX_CHAPTER_WAITS) {
                        waitForChapter(finished, waits + 1);
                    } else {
                        // The next chapter did not come: listening ends.
                        ListenCallback target = callback;
                        stop(false, false);
                        if (target != null) {
                            target.onFinish(true);
                        }
                    }
                    return;
                }
                if (shown.isBuyPage()) {
                    // A chapter to pay for: the reader asks, and continuePlay goes on.
                    pause();
                    if (!activity.isFinishing() && callback != null) {
                        callback.onShowOptionDialog();
                    }
                    return;
                }
                mark(textDraw.getPageStartPosition());
                speakScreen();
            }
        }, CHAPTER_WAIT_MS);
    }

    /** The engine could not speak: listening ends, and the reader hears onError. */
    private void onSpeakError() {
        stop(false, false);
        if (callback != null) {
            callback.onError();
        }
    }

    private void silence() {
        utteranceId = null;
        if (tts != null) {
            tts.stop();
        }
    }

    private void mark(int position) {
        listenPosition = position;
        textDraw.setListenPosition(position);
    }

    private void requestFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
