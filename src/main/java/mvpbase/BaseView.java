package mvpbase;

import android.content.Context;

/**
 * What a presenter asks of its screen.
 */
public interface BaseView {
    Context getContext();

    void handleNdAction(String actionString);

    void showMessageById(int id);

    void showLoading();

    void showMessage(String message);

    /**
     * An error given as a message resource id.
     */
    default void showErrorMessage(int errMsgId) {
        showMessageById(errMsgId);
    }
}
