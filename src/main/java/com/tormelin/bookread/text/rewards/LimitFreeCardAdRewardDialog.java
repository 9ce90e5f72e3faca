/*
 * Shows a LimitFreeCardAdReductionVo in a dialog fragment, built through DialogFragmentHelper with
 * a holder that already carries its data, listener and report element. The holder binds the
 * watched and asked video counts and the take button's text, reports the view's exposure when it
 * has an element, and passes a take tap to RewardUnlockHelper. The listener's onResult gets 0 as
 * its second value on every path: success from the take, and false from the leave button or a
 * cancel.
 */
package com.tormelin.bookread.text.rewards;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import countdown.LimitFreeListener;
import v4.BaseViewHolder;

/**
 * The limited free card that watching ads earns: how many of the videos asked are watched, and
 * the button that takes the card (free when the card says so, else through its link). The
 * listener hears whether it was taken; closing without taking it tells it false.
 */
public class LimitFreeCardAdRewardDialog extends BaseDialogFragmentWithViewHolder<LimitFreeCardAdReductionVo, LimitFreeCardAdRewardDialog.Holder> {
    /**
     * The fragment tag the dialog is shown under.
     */
    public static final String TAG = "LimitFreeCardAdRewardDialog";

    /**
     * Shows the dialog without exposure reporting.
     */
    public static BaseDialogFragmentWithViewHolder show(Activity activity, LimitFreeCardAdReductionVo data, LimitFreeListener listener) {
        return show(activity, data, false, null, listener);
    }

    /**
     * Shows the dialog for data on activity; null when data is null or the activity can host no
     * dialog. With report, the dialog's view is reported as seen under element.
     */
    @Nullable
    public static BaseDialogFragmentWithViewHolder show(Activity activity, LimitFreeCardAdReductionVo data, boolean report, @Nullable PayConstants.Element element, LimitFreeListener listener) {
        if (data == null) {
            return null;
        }
        // A one-slot array lets the anonymous creator hand its dialog out. The return value is
        // whatever the creator stored by the time DialogFragmentHelper.show returns, and null if
        // the creator has not run or got no host.
        final LimitFreeCardAdRewardDialog[] shown = new LimitFreeCardAdRewardDialog[1];
        DialogFragmentHelper.show(activity, new DialogFragmentHelper.DialogCreator() {
            @Override
            public LimitFreeCardAdRewardDialog createDialog(@Nullable FragmentActivity host) {
                if (host == null) {
                    return null;
                }
                LimitFreeCardAdRewardDialog dialog = new LimitFreeCardAdRewardDialog();
                Holder holder = new Holder(host);
                holder.listener = listener;
                // Without report the element is dropped, so bindDefaultLayout reports nothing.
                holder.element = report ? element : null;
                holder.setData(data);
                // The prepared holder is set directly, so the listener and element reach the
                // dialog; the holder from createViewHolder has none of them.
                dialog.viewHolder = holder;
                shown[0] = dialog;
                return dialog;
            }
        }, TAG);
        return shown[0];
    }

    @Override
    public Holder createViewHolder(@NonNull FragmentActivity activity) {
        return new Holder(activity);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A cancel, such as back, counts as the card not taken: onResult(false, 0).
        super.onCancel(dialog);
        if (viewHolder != null && viewHolder.listener != null) {
            viewHolder.listener.onResult(false, 0);
        }
    }

    public static class Holder extends BaseViewHolder<LimitFreeCardAdReductionVo> implements View.OnClickListener {
        public final FragmentActivity activity;
        public LimitFreeListener listener;
        /** The element the view reports under; null reports nothing. */
        public PayConstants.Element element;
        public TextView title;
        public TextView message;
        public TextView positive;
        public TextView negative;

        public Holder(@NonNull FragmentActivity activity) {
            super(activity, R.layout.dialog_ad_reward_card);
            this.activity = activity;
        }

        @Override
        public void initViews(@NonNull View parent) {
            title = parent.findViewById(R.id.reward_title);
            message = parent.findViewById(R.id.reward_message);
            positive = parent.findViewById(R.id.reward_positive);
            negative = parent.findViewById(R.id.reward_negative);
            title.setText(R.string.ad_reward_card_title);
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
        }

        @Override
        public void bindScene(View parentView, LimitFreeCardAdReductionVo data) {
            if (data == null) {
                return;
            }
            // Shows progress as watched, then asked, for example 2 of 3 videos.
            message.setText(parentView.getContext().getString(R.string.ad_reward_card_progress, data.watchedVideoCount, data.videoCount));
            positive.setText(data.freeReceive ? R.string.ad_reward_card_receive : R.string.ad_reward_card_buy);
        }

        @Override
        public void bindDefaultLayout() {
            LimitFreeCardAdReductionVo data = getData();
            if (element != null && data != null) {
                // Reported at position 0 with the data's sensorsData.
                TrackingHelper.sendViewExposure(contentView, 0, data.sensorsData, element.elementId);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the data at tap time; with no data, a tap on the take button does nothing.
            LimitFreeCardAdReductionVo data = getData();
            if (v == positive && data != null) {
                // The result comes back later. On success the dialog closes; on failure it stays
                // open for another tap. The listener hears the result either way.
                RewardUnlockHelper.receiveFreeCard(activity, data, success -> {
                    if (success) {
                        dismiss();
                    }
                    if (listener != null) {
                        listener.onResult(success, 0);
                    }
                });
            } else if (v == negative) {
                // A dismiss is not a cancel, so onCancel does not report false a second time.
                dismiss();
                if (listener != null) {
                    listener.onResult(false, 0);
                }
            }
        }
    }
}
