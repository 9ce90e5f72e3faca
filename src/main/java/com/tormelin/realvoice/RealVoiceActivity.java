/*
 * Drives the audio-book screen. The book id from the intent goes to RealVoicePlayer.handleIntent,
 * the chapter list is fetched through HttpHelper, and each chapter is added both to the player's
 * queue and to the list as a row, so list positions and queue indices stay equal. Taps, the play
 * button and the seek bar call the player. The player answers through PlayerEvents, which updates
 * the views, starts and stops a once-a-second position poll, and shows or hides the
 * RealVoiceService notification. The player must get its intent before the chapters load, because
 * the load reads the player's book id.
 */
package com.tormelin.realvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1009;
import com.tormelin.netprotocol.response.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.realvoice.service.RealVoicePlayer;
import com.tormelin.realvoice.service.RealVoiceService;
import com.tormelin.realvoice.service.VoicePlayer;

import java.util.ArrayList;

import audio.ChapterInfo;
import audio.PlayInfo;
import media.source.CoinInfoParser;
import media.source.ResponseHolder;

/**
 * The audio-book player: loads the book's chapters from the back end (protocol 1009), lists them,
 * and plays the chosen one. Extras: EXTRA_BOOK_ID, EXTRA_CHAPTER_INDEX (the chapter to start at,
 * counted from 1, as text). Links and the notification also put EXTRA_DSTAT (where the link came
 * from), EXTRA_IS_VIP and EXTRA_IS_BOOK_BUY; the screen reads none of them: it tracks nothing, and what
 * a chapter costs comes from the back end's answer.
 */
public class RealVoiceActivity extends BaseActivity {
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
    public static final String EXTRA_DSTAT = "dstat";
    public static final String EXTRA_IS_VIP = "isVip";
    public static final String EXTRA_IS_BOOK_BUY = "isBookBuy";
    public static final int PROTOCOL_CHAPTERS = 1009;
    /**
     * Milliseconds between two position reports while a chapter plays.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    public enum PlayStatus {
        LOADING, PLAYING, PAUSED, COMPLETED, ERROR
    }

    public TextView titleView;
    public ListView chapterList;
    public TextView playButton;
    public SeekBar progressBar;
    public VoiceChapterAdapter adapter;
    public RealVoicePlayer player;

    /**
     * Reads the player's position and reposts itself every PROGRESS_INTERVAL on the list's message
     * queue until removeCallbacks stops it. PlayerEvents.onPlayStatusChanged starts it only for
     * PLAYING, and onFinish and onDestroy remove it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // reportPosition ends in onProgressChanged and onBuffering below, which move the seek
            // bar with fromUser false, so the poll never seeks.
            player.reportPosition();
            chapterList.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_voice);
        titleView = findViewById(R.id.voice_title);
        chapterList = findViewById(R.id.chapter_list);
        playButton = findViewById(R.id.play);
        progressBar = findViewById(R.id.progress);

        adapter = new VoiceChapterAdapter(this, true);
        chapterList.setAdapter(adapter);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed as the queue index directly; this holds because
                // showChapters adds rows and queue entries in the same order.
                player.playChapter(position);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.togglePlayPause();
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the poll also arrives here, with
                // fromUser false. The bar's units are milliseconds, since its max is the chapter
                // duration.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Created before open, which needs it to read the intent and to hold the chapter queue.
        player = new RealVoicePlayer(this);
        player.setListener(new PlayerEvents());
        open(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent even when the book stays the same, so a later getIntent sees
        // the newest extras.
        setIntent(intent);
        String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        // Only a different, non-empty book reopens the screen; the same book keeps playing
        // untouched. Progress is saved first, while the player still holds the old book id, since
        // handleIntent replaces it.
        if (!TextUtils.isEmpty(bookId) && !bookId.equals(player.getBookId())) {
            player.saveProgress();
            open(intent);
        }
    }

    private void open(Intent intent) {
        // Without a book id there is nothing to load, so the screen closes.
        if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_BOOK_ID))) {
            finish();
            return;
        }
        // Must run before loadChapters, which requests the book id the player now holds.
        player.handleIntent(intent);
        loadChapters();
    }

    /**
     * Asks the back end for the book's chapters and hands them to the list and the player.
     */
    public void loadChapters() {
        // Captured so the answer can be checked against the book the player holds when it arrives.
        final String bookId = player.getBookId();
        HttpHelper.Builder<Response_1009> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.analysisClass = Response_1009.class;
        builder.retryTimes = PROTOCOL_CHAPTERS;
        builder.setNetWriter(new NetWriter().append("BookId", bookId));
        builder.callback = new ResponseCallback<Response_1009>() {
            @Override
            public void onPulled(@Nullable Response_1009 response) {
                // Drops answers for a screen that is closing, or for a book that onNewIntent has
                // since replaced; e.g. a request for book A that returns after book B opened is
                // ignored.
                if (isFinishing() || !bookId.equals(player.getBookId())) {
                    return;
                }
                // A missing answer, or any result state other than RESULT_OK, shows the back end's
                // message, or the generic failure text when there is none.
                if (response == null || response.resultState != NetReader.RESULT_OK) {
                    showError(response == null ? null : response.errMsg);
                    return;
                }
                showChapters(response);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                // Network failures show the generic failure text.
                if (!isFinishing()) {
                    showError(null);
                }
            }
        };
        builder.execute();
    }

    private void showChapters(Response_1009 response) {
        titleView.setText(response.bookName);
        player.setBookTitle(response.bookName);
        // Clearing stops any playback and forgets the current chapter, so a reload after a
        // purchase starts from an empty queue; the loop then refills it in list order.
        player.clearQueue();
        ArrayList<ResponseHolder<Response_1009_PandaChapterInfoForBinary>> rows = new ArrayList<ResponseHolder<Response_1009_PandaChapterInfoForBinary>>();
        for (Response_1009_PandaChapterInfoForBinary chapter : response.chapters) {
            CoinInfoParser row = new CoinInfoParser();
            row.data = chapter;
            rows.add(row);
            // setChapter appends, so chapter i of the answer becomes both queue index i and list
            // row i.
            player.setChapter(chapter);
        }
        adapter.setItems(rows);
        // chapterIndex may come from a link or from saved progress beyond the list; e.g. index 12
        // with 10 rows leaves the selection alone.
        if (player.getChapterIndex() < rows.size()) {
            chapterList.setSelection(player.getChapterIndex());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the chapter and position whenever the screen leaves the foreground; saveProgress
        // does nothing until a chapter has started.
        player.saveProgress();
    }

    @Override
    protected void onDestroy() {
        // The poll is removed first, so it cannot touch the player after release.
        chapterList.removeCallbacks(progressTask);
        // hide clears RealVoiceService.player before release, so the service is left with no
        // player to read.
        RealVoiceService.hide(this);
        // release also saves progress and drops the listener, so no PlayerEvents call follows.
        player.release();
        super.onDestroy();
    }

    private void showError(String msg) {
        // A null or empty message falls back to the voice_load_failed text.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.voice_load_failed) : msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * What the player tells the screen.
     */
    public class PlayerEvents implements VoicePlayer.PlayerListener {
        @Override
        public void onStateChanged(boolean play, boolean buffing) {
            playButton.setText(play ? R.string.voice_pause : R.string.voice_play);
            // the notification shows from the first play on, and follows each change after
            if (play || RealVoiceService.player != null) {
                RealVoiceService.show(RealVoiceActivity.this, player);
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onDurationChanged(int duration, int bufferPercent) {
            // A negative duration is clamped to 0. The bar's max is in milliseconds, and the
            // buffer mark is recomputed against the new max.
            progressBar.setMax(Math.max(0, duration));
            onBuffering(bufferPercent);
        }

        @Override
        public void onBuffering(int bufferPercent) {
            // Scales the buffered percent to the bar; e.g. max 300000 ms at 40 % gives secondary
            // progress 120000.
            progressBar.setSecondaryProgress(progressBar.getMax() * bufferPercent / 100);
        }

        /**
         * The position is followed while the chapter plays.
         */
        @Override
        public void onPlayStatusChanged(PlayStatus playStatus) {
            // Removing first keeps at most one poll scheduled. post runs the first report without
            // waiting a full interval, and any status other than PLAYING leaves the poll stopped.
            chapterList.removeCallbacks(progressTask);
            if (playStatus == PlayStatus.PLAYING) {
                chapterList.post(progressTask);
            }
        }

        @Override
        public void onStart() {
            onStateChanged(true, false);
        }

        @Override
        public void onPause() {
            onStateChanged(false, false);
        }

        @Override
        public void onComplete() {
            // Fills the bar, so a finished chapter shows as complete even if the last poll fell
            // short.
            progressBar.setProgress(progressBar.getMax());
        }

        @Override
        public void onFinish() {
            // Stops the poll, shows the play label and removes the notification. onStateChanged
            // may start the service first, and hide then stops it.
            chapterList.removeCallbacks(progressTask);
            onStateChanged(false, false);
            RealVoiceService.hide(RealVoiceActivity.this);
        }

        @Override
        public void onError(String msg) {
            showError(msg);
        }

        @Override
        public void onUrlResolved(String url) {
            // the screen shows the chapter (onChapterChanged), not its address
        }

        @Override
        public void onPlayInfoChanged(PlayInfo playInfo) {
            // The duration is clamped as in onDurationChanged; the position is the one
            // reportPosition last stored in playInfo.
            progressBar.setMax(Math.max(0, playInfo.duration));
            progressBar.setProgress(playInfo.position);
        }

        /**
         * Marks the playing chapter's row.
         */
        @Override
        public void onChapterChanged(ChapterInfo chapterInfo, PlayInfo playInfo) {
            // Flags exactly the row whose index equals the chapter's queue index and clears every
            // other row.
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).playing = i == chapterInfo.index;
            }
            adapter.notifyDataSetChanged();
            onPlayInfoChanged(playInfo);
        }

        @Override
        public void onPlayInfoLoaded(PlayInfo playInfo) {
            onPlayInfoChanged(playInfo);
        }

        @Override
        public void onChapterLoaded(ChapterInfo chapterInfo, PlayInfo playInfo) {
            onChapterChanged(chapterInfo, playInfo);
        }

        @Override
        public void onBookSelected(BookShelfItem bookShelfItem) {
            // this screen plays the book it was opened for
        }

        @Override
        public void onRefresh() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void executeNdAction(String ndAction) {
            // the player sends no links here
        }

        /**
         * A purchase changes the chapters' licences and addresses: the list is asked for again.
         */
        @Override
        public void onPayResult(VoicePayment.Result payResult) {
            loadChapters();
        }
    }
}
