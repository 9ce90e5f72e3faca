package exitreading;

import android.app.Activity;

import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.netprotocol.response.Response_400262_BookInfo;
import com.tormelin.netprotocol.data.ReturnPush;

import charge.fetch.ChargeInfoHolder;

/**
 * What the reader shows when one leaves a book: the return reward of the book's return offer, if
 * the reader has one and it is due. The reader closes it when a choice is made.
 */
public class ExitRecommendManager {
    /** The book's return offer; set by the reader before {@link #show}. */
    public ReturnPush returnPush;

    private BaseDialogFragment dialog;

    /**
     * Shows the leave pop-up and answers whether one is up; false lets the reader close at once.
     */
    public boolean show(Activity activity, BookChapterInfo chapter, boolean disableExitRecommend,
                        ChargeInfoHolder chargeInfo, ReturnPushManager rewardsManager,
                        final ExitReadingPopupWindow.Callback callback) {
        if (activity == null || activity.isFinishing() || chapter == null) {
            return false;
        }
        if (disableExitRecommend || returnPush == null || rewardsManager == null) {
            return false;
        }
        dialog = rewardsManager.showReturnDialog(new ExitReadingPopupWindow.ExitListener() {
            @Override
            public void onConfirm() {
                callback.onConfirm();
            }

            @Override
            public void onDismiss() {
                callback.onExit();
            }

            @Override
            public void onBookInfo(Response_400262_BookInfo response) {
                callback.onBookClick(response);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        return dialog != null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    public void dismiss(Activity activity) {
        BaseDialogFragment shown = dialog;
        dialog = null;
        if (shown != null && activity != null && !activity.isDestroyed()) {
            shown.dismissAllowingStateLoss();
        }
    }
}
