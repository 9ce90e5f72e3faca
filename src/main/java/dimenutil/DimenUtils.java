/*
 * Converts dp to unrounded float pixels with the application's display metrics, and hides the soft
 * keyboard for a view's window.
 */
package dimenutil;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tormelin.ApplicationInit;

public class DimenUtils {
    public static float dpToPx(float dp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
    }

    /**
     * A null view is ignored; otherwise the keyboard is asked to hide for the window that the view
     * is attached to.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
