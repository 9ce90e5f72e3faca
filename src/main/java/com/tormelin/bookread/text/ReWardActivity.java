package com.tormelin.bookread.text;

import com.tormelin.R;

/**
 * Writes the comment that goes with a reward to the book (the action's address).
 */
public class ReWardActivity extends UserDoActivity {
    @Override
    protected String getCallbackKey() {
        return "reward_callback";
    }

    @Override
    protected int getTitleRes() {
        return R.string.w5_g7_reward_comment_title;
    }

    @Override
    protected boolean hasInput() {
        return true;
    }
}
