/*
 * Shows the batch unlock offer dialog and, on confirm, sends the purchase and acts on the answer.
 * show only builds the dialog and wires its buttons. The confirm button dismisses the dialog
 * before it calls buy, which can also be called on its own. buy holds the activity only weakly
 * while the request is pending. It reports the answer or the error to the listener once, if a
 * listener is given.
 */
package wml;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BuyResponse;

import java.lang.ref.WeakReference;

import purchase.ChapterPurchaser;
import textutils.StringUtils;
import uiutil.ActivityUtils;

/**
 * The reader's batch unlock offer (several chapters at once): a dialog with the offer's title
 * that, confirmed, buys the batch from the chapter on (protocol 20002 with the offer's batch
 * status) and loads the chapter again; the listener hears how it went, with the back end's
 * message.
 */
public final class WmlDialogs {

    public interface ResultListener {
        /**
         * result is true only for a response whose resultState is 10000; msg may be null when no
         * response came or the activity is gone.
         */
        void onResult(boolean result, String msg);
    }

    private WmlDialogs() {
    }

    public static void show(TextViewerActivity activity, MulityWMLInfo info, BookChapterInfo chapter, String source,
                            ResultListener listener) {
        // Nothing is shown for a finished activity, a missing offer or chapter, or an offer that
        // isEnable refuses; the listener then hears nothing.
        if (ActivityUtils.isFinished(activity) || info == null || chapter == null || !info.isEnable()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.w6_h5_offer_dialog);
        // getWindow can return null. The transparent window background replaces the default one,
        // so only the layout's own drawing shows.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((TextView) dialog.findViewById(R.id.offer_title)).setText(info.title);
        ((TextView) dialog.findViewById(R.id.offer_content)).setText(
                activity.getString(R.string.w6_h5_batch_buy_content, chapter.bookName));
        TextView confirm = dialog.findViewById(R.id.offer_confirm);
        confirm.setText(R.string.w6_h5_batch_buy);
        dialog.findViewById(R.id.offer_cancel).setOnClickListener(v -> dialog.dismiss());
        // The dialog is dismissed first, so it is gone whatever buy then does.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            buy(activity, info, chapter, source, listener);
        });
        dialog.show();
    }

    /** Buys the offer's chapters; a bought batch loads the chapter again as after a payment. */
    public static void buy(TextViewerActivity activity, MulityWMLInfo info, BookChapterInfo chapter, String source,
                           final ResultListener listener) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", chapter.bookId);
        writer.append("ChapterId", chapter.getChapterId());
        writer.append("BatchBuyStatus", info.batchBuyStatus);
        writer.append("Source", source);

        // The callback reaches the activity only through this weak reference, so the activity can
        // be collected while the request is pending, and ref.get() then returns null.
        final WeakReference<TextViewerActivity> ref = new WeakReference<>(activity);
        HttpHelper.Builder<BuyResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BuyResponse.class;
        builder.protocolCode = ChapterPurchaser.PROTOCOL_BUY;
        builder.url = writer.url(ChapterPurchaser.PROTOCOL_BUY);
        builder.callback = new ResponseCallback<BuyResponse>() {
            @Override
            public void onPulled(@Nullable BuyResponse response) {
                boolean bought = response != null && response.resultState == 10000;
                TextViewerActivity current = ref.get();
                if (bought && !ActivityUtils.isFinished(current)) {
                    // 16: the chapter is loaded again as after a finished payment.
                    current.loadChapterChecked(false, 16, null);
                }
                if (listener != null) {
                    // The message prefers errMsg and falls back to message when errMsg is empty:
                    // errMsg "" with message "Done" gives "Done".
                    String msg = response == null ? null
                            : StringUtils.isEmpty(response.errMsg) ? response.message : response.errMsg;
                    listener.onResult(bought, msg);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                if (listener != null) {
                    Activity current = ref.get();
                    // On a network error the message is the generic batch failure string, or null
                    // if the activity is already gone.
                    listener.onResult(false, current == null ? null : current.getString(R.string.batch_buy_all_fail));
                }
            }
        };
        builder.request();
    }
}
