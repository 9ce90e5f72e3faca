/*
 * The dialog fragment shows a Holder whose texts and pay action are filled by a HolderMaker when
 * DialogFragmentHelper creates the dialog; RenewalVipDialog uses the same package-private show
 * with its own maker. Each way out of the dialog reaches the close listener: both buttons through
 * Holder.close, and a cancel through onCancel.
 */
package com.tormelin.pay;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.netprotocol.data.RenewalBonusVo;

import app.tracking.PayConstants;
import v4.BaseViewHolder;

/**
 * Offers the bonus for renewing a pay card (a chargealert link's type 6): its title, text and
 * bonus, and a button that pays the card from the link's pay source. The close listener hears the
 * dialog go, paid or not.
 */
public class RenewalCardDialog extends BaseDialogFragmentWithViewHolder<Object, RenewalCardDialog.Holder> {
    /**
     * Passed as the fragment tag by the public show.
     */
    public static final String TAG = "RenewalCardDialog";

    /** The content of a renewal offer (layout s8_pay_renewal): its texts and what its button pays. */
    public static class Holder extends BaseViewHolder<Object> implements View.OnClickListener {
        public CharSequence title;
        public CharSequence text;
        public CharSequence bonus;
        public CharSequence button;
        /** Pays the renewal; the holder closes after it. */
        public Runnable pay;

        public Holder(@NonNull FragmentActivity activity) {
            super(activity, R.layout.s8_pay_renewal);
        }

        @Override
        public void onBindView(@NonNull View view) {
            // Each line hides itself when its text is null or empty; with no card the button text
            // stays null, so the pay button is gone and only close remains.
            line(view, R.id.s8_pay_renewal_title, title);
            line(view, R.id.s8_pay_renewal_text, text);
            line(view, R.id.s8_pay_renewal_bonus, bonus);
            line(view, R.id.s8_pay_renewal_pay, button);
            view.findViewById(R.id.s8_pay_renewal_pay).setOnClickListener(this);
            view.findViewById(R.id.s8_pay_renewal_close).setOnClickListener(this);
        }

        private static void line(View view, int id, CharSequence value) {
            TextView line = view.findViewById(id);
            line.setText(value);
            line.setVisibility(value == null || value.length() == 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * The pay button runs pay first and then closes; the close button, or a pay button without
         * a pay action, only closes.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.s8_pay_renewal_pay && pay != null) {
                pay.run();
            }
            close();
        }

        void close() {
            // The listener is called after dismiss, so it hears the dialog already going.
            CloseListener listener = closeListener;
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    /**
     * A cancel, such as the back key, does not pass through Holder.close, so the listener is told
     * here instead.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (viewHolder != null && viewHolder.closeListener != null) {
            viewHolder.closeListener.onClose();
        }
    }

    /** Shows a holder made on the screen that shows it, with the close listener set. */
    static void show(@Nullable FragmentActivity activity, final BaseViewHolder.CloseListener closeListener,
                     final HolderMaker maker, String tag) {
        DialogFragmentHelper.show(activity, new DialogFragmentHelper.DialogCreator() {
            @Override
            public RenewalCardDialog createDialog(@Nullable FragmentActivity host) {
                // With no host activity no dialog is made and the close listener is not called.
                if (host == null) {
                    return null;
                }
                // The holder is made on the host, so its pay action runs on the screen that shows
                // it.
                Holder holder = maker.make(host);
                holder.setCloseListener(closeListener);
                RenewalCardDialog dialog = new RenewalCardDialog();
                dialog.viewHolder = holder;
                return dialog;
            }
        }, tag);
    }

    /**
     * Lets each offer build its own holder from the host.
     */
    interface HolderMaker {
        Holder make(FragmentActivity host);
    }

    public static void show(@Nullable FragmentActivity activity, @NonNull final RenewalBonusVo bonus, final String paySource,
                            BaseViewHolder.CloseListener closeListener) {
        show(activity, closeListener, host -> {
            final Holder holder = new Holder(host);
            holder.title = bonus.title;
            holder.text = bonus.text;
            holder.bonus = bonus.bonusText;
            // Without a card there is no button text and no pay action.
            if (bonus.card != null) {
                holder.button = PriceTextUtil.getCardSubPriceText(bonus.card);
                holder.pay = () -> SubsInterfereHelper.INSTANCE.payCard(host, bonus.card, null, paySource,
                        PayConstants.RENEWAL_CARD);
            }
            return holder;
        }, TAG);
    }
}
