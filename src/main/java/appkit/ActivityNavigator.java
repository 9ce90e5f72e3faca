package appkit;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tormelin.ApplicationInit;

/**
 * Runs work once a view has been laid out; holds the application context for screen code.
 */
public final class ActivityNavigator {
    /** Read first from screens, after the application has set its context. */
    public static final Context appContext = ApplicationInit.appContext;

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
