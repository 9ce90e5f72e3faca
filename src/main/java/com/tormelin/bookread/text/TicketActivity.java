package com.tormelin.bookread.text;

import com.tormelin.R;

/**
 * Gives the book a monthly ticket (extras "bookId", "resType" and the action's address).
 */
public class TicketActivity extends UserDoActivity {
    @Override
    protected String getCallbackKey() {
        return "ticket_callback";
    }

    @Override
    protected int getTitleRes() {
        return R.string.w5_g7_ticket_title;
    }
}
