package countdown;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.R;

/**
 * The reader's card for the limited free card: while its count-down runs (LimitFreeCountDown) and the
 * count-down float does not play, the card shows over the page, and a tap on it hands over to
 * the reader. The card's view is inflated from its stub when it first shows.
 */
public class CardLimitFreeHolder {
    public interface Callback {
        void onClick();
    }

    private ViewStub stub;
    private View view;
    private final Callback callback;
    private boolean allowShow = true;

    public CardLimitFreeHolder(ViewStub stub, Callback callback) {
        this.stub = stub;
        this.callback = callback;
    }

    public void setAllowShow(boolean allowShow) {
        this.allowShow = allowShow;
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Shows or hides the card as the count-down and the float say. */
    public void refresh() {
        boolean show = allowShow && LimitFreeCountDown.isSuspended();
        if (show && view == null && stub != null) {
            stub.setLayoutResource(R.layout.w6_h5_card_limit_free);
            view = stub.inflate();
            stub = null;
            view.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onClick();
                }
            });
        }
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
