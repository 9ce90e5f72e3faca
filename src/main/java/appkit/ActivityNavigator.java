package appkit;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs work once a view has been laid out.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /** Runs the work after the view's next layout pass, or on its queue where it is laid out already. */
    public static void postAfterLayout(final View view, final Runnable work) {
        if (view == null) {
            return;
        }
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            view.post(work);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                work.run();
            }
        });
    }
}
