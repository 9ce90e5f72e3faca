package com.tormelin.bookread.text;

import com.tormelin.netprotocol.response.Response_400262_BookInfo;

/**
 * The pop-up that a reader may show when one leaves a book (a recommendation, a recharge offer or
 * a return reward); its choices come back through these listeners.
 */
public final class ExitReadingPopupWindow {

    /** The choices of the leave pop-up. */
    public interface Callback {
        /** Stay and read on. */
        void onConfirm();

        /** Leave the book. */
        void onExit();

        /** A recommended book was tapped. */
        void onBookClick(Response_400262_BookInfo response);

        void onCancel();
    }

    /** The choices of a reward dialog shown on leaving. */
    public interface ExitListener {
        void onConfirm();

        void onDismiss();

        void onBookInfo(Response_400262_BookInfo response);

        void onCancel();
    }

    /** Told when the pop-up is closed without a choice. */
    public interface CancelListener {
        void onCancel();
    }

    private ExitReadingPopupWindow() {
    }
}
