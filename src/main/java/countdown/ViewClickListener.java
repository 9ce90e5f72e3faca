/*
 * Receives a click together with the view that was clicked.
 */
package countdown;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View tag);
}
