/*
 * This popup builds its views through the base class's holder, then wires send and cancel to them.
 * send reads and checks the amount, locks the send button, and fires one request. The callback
 * decides the outcome. On failure the button is unlocked again so the user can retry. On success
 * the popup closes instead.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_40006;

/**
 * Sends a book a present of coins from the bottom of the page: the amount typed goes to the back
 * end as protocol 40006 (BookId, BookType, RewardNum); its answer goes to the opener under
 * "present_callback" as "action_data", its message is shown, and the popup closes.
 */
public class SendPresentPopup extends BasePopupWindow<SendPresentPopup.Callback> {
    private final String bookId;
    private final int bookType;

    public SendPresentPopup(Activity activity, String bookId, int bookType, PopupWindow.OnDismissListener dismissListener) {
        super(activity, dismissListener);
        this.bookId = bookId;
        this.bookType = bookType;
        // The holder is captured by both listeners, so send reads and toggles the very views bound
        // into this popup.
        final Callback holder = getViewHolder();
        holder.send.setOnClickListener(v -> send(holder));
        holder.cancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.w5_g7_user_do, null);
    }

    @Override
    public Callback createViewHolder() {
        return new Callback();
    }

    @Override
    public int getAlpha() {
        return 102;
    }

    private void send(final Callback holder) {
        int amount;
        try {
            // Blank or non-numeric text falls to 0, and so does a value too big for an int. For
            // example, " 25 " gives 25, while "abc" or "99999999999" gives 0, which the check
            // below refuses with a toast.
            amount = Integer.parseInt(holder.amount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            ToastUtil.showRes(R.string.w5_g10_present_amount);
            return;
        }
        // The button stays off while the request is pending, so repeated taps send only one
        // present. Only the failure paths turn it back on.
        holder.send.setEnabled(false);
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("BookType", bookType);
        netWriter.append("RewardNum", amount);
        HttpHelper.Builder<Response_40006> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_40006.class;
        builder.url = netWriter.url(40006);
        builder.protocolId = 40006;
        builder.callback = new ResponseCallback<Response_40006>(0) {
            @Override
            public void onPulled(@Nullable Response_40006 response) {
                // A resultState of 10000 is the only success. Any other state shows the server's
                // errMsg, and a null response shows the generic failure text.
                if (response == null || response.resultState != 10000) {
                    holder.send.setEnabled(true);
                    ToastUtil.showText(response == null ? holder.send.getContext().getString(R.string.w5_g7_user_do_failed) : response.errMsg);
                    return;
                }
                Bundle bundle = new Bundle();
                // Listeners under the key get the whole response, not just its message.
                bundle.putSerializable("action_data", response);
                CallbackRegistry.getInstance().post("present_callback", bundle);
                ToastUtil.showText(response.msg);
                dismiss();
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable error) {
                // A network error leaves the popup open with the button enabled again for another
                // try.
                holder.send.setEnabled(true);
                ToastUtil.showRes(R.string.w5_g7_user_do_failed);
            }
        };
        builder.execute();
    }

    /** The popup's views: the amount to send, and its send and cancel buttons. */
    public static class Callback implements BasePopupWindow.ViewBinder {
        public EditText amount;
        public View send;
        public View cancel;

        @Override
        public void bind(View view) {
            ((TextView) view.findViewById(R.id.user_do_title)).setText(R.string.w5_g10_present_title);
            ((TextView) view.findViewById(R.id.user_do_subtitle)).setText(R.string.w5_g10_present_amount);
            amount = view.findViewById(R.id.user_do_input);
            // The keyboard offers digits only, but send still parses the text defensively.
            amount.setInputType(InputType.TYPE_CLASS_NUMBER);
            send = view.findViewById(R.id.user_do_send);
            cancel = view.findViewById(R.id.user_do_cancel);
        }
    }
}
