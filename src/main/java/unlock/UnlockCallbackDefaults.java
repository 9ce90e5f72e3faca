package unlock;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

import textutils.StringUtils;

/**
 * What an {@link ChapterUnlocker.UnlockCallback} does unless it says otherwise: the back end's
 * message is shown; a failure without one shows the plain failure text.
 */
public final class UnlockCallbackDefaults {
    private UnlockCallbackDefaults() {
    }

    public static void onResult(ChapterUnlocker.UnlockCallback callback, boolean success, String message) {
        if (!StringUtils.isEmpty(message)) {
            ToastUtil.show(message);
        } else if (!success) {
            ToastUtil.show(R.string.w6_h5_unlock_failed);
        }
    }
}
