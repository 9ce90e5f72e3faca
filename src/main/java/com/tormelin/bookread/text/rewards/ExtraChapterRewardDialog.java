/*
 * Builds the dialog from its holder, which fills in the fixed texts and shows the number of
 * chapters given from the InviteChapters data. Each path reports once to the exit listener: the
 * buttons dismiss the dialog and then call it, and a cancel, such as back, goes through onCancel.
 */
package com.tormelin.bookread.text.rewards;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;

import countdown.InviteChapters;
import v4.BaseViewHolder;

/**
 * The first invitation: tells the reader how many chapters are given for free. Keep reading is
 * the exit listener's onConfirm, leave its onDismiss (the reader leaves); back is onCancel.
 */
public class ExtraChapterRewardDialog extends BaseDialogFragmentWithViewHolder<InviteChapters, ExtraChapterRewardDialog.DialogViewHolder> {

    /**
     * Gives a holder with no listener or reader set; whoever shows the dialog must set
     * exitListener for its taps to be reported.
     */
    @Override
    public DialogViewHolder createViewHolder(@NonNull FragmentActivity activity) {
        return new DialogViewHolder(activity);
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        // The base class handles the cancel before the listener hears it. A dismiss from the
        // buttons is not a cancel, so onCancel is not called a second time.
        super.onCancel(dialog);
        if (viewHolder != null && viewHolder.exitListener != null) {
            viewHolder.exitListener.onCancel();
        }
    }

    public static class DialogViewHolder extends BaseViewHolder<InviteChapters> implements View.OnClickListener {
        /** The chapter being read when the gift was offered. */
        public BookChapterInfo reader;
        /**
         * May stay null; every call checks it first.
         */
        public ExitReadingPopupWindow.ExitListener exitListener;
        public TextView title;
        public TextView message;
        public TextView positive;
        public TextView negative;

        public DialogViewHolder(@NonNull FragmentActivity activity) {
            super(activity, R.layout.dialog_extra_chapter_reward);
        }

        @Override
        public void initViews(@NonNull View parent) {
            title = parent.findViewById(R.id.reward_title);
            message = parent.findViewById(R.id.reward_message);
            positive = parent.findViewById(R.id.reward_positive);
            negative = parent.findViewById(R.id.reward_negative);
            title.setText(R.string.extra_chapter_reward_title);
            positive.setText(R.string.extra_chapter_reward_read);
            negative.setText(R.string.extra_chapter_reward_leave);
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
        }

        @Override
        public void bindScene(View parentView, InviteChapters data) {
            // With no data the message shows a count of 0 instead of failing.
            int count = data == null ? 0 : data.sendNum;
            message.setText(parentView.getContext().getString(R.string.extra_chapter_reward_message, count));
        }

        @Override
        public void onClick(View v) {
            // Copied before dismiss, so the call after it goes to the listener that was set when
            // the tap came.
            ExitReadingPopupWindow.ExitListener listener = exitListener;
            if (v == positive) {
                // Closes the dialog first, and only then is the listener called.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (v == negative) {
                dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    }
}
