package com.tormelin.bookread.text;

/**
 * The state of the reader's robot voice: the book it is bound to and whether it plays; the reader
 * pauses it while it is stopped and resumes it when it comes back.
 */
public class ReadingProgressHelper {
    private String bookId;
    private String voiceParams;
    private String dstat;
    private boolean playing;
    private boolean paused;

    /**
     * Binds the voice to a newly opened book (with the voice parameters of its link); the voice of
     * another book stops.
     */
    public void bindBook(String bookId, String voiceParams) {
        if (bookId == null ? this.bookId != null : !bookId.equals(this.bookId)) {
            playing = false;
            paused = false;
        }
        this.bookId = bookId;
        this.voiceParams = voiceParams;
    }

    /**
     * Starts the voice on the book, noting where the reader came from (the link's dstat).
     */
    public void startVoice(String bookId, String dstat) {
        if (bookId != null && !bookId.equals(this.bookId)) {
            bindBook(bookId, null);
        }
        this.dstat = dstat;
        playing = true;
        paused = false;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    public void pause() {
        if (playing) {
            paused = true;
        }
    }

    public void resume() {
        paused = false;
    }
}
