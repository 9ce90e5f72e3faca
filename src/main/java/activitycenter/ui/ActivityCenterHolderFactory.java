/*
 * Kotlin Function1 that builds an ActivityCenterAdapter view holder from an inflated View by
 * delegating to the holder's fromView factory; it keeps no state.
 */
package activitycenter.ui;

import android.view.View;

import com.tormelin.activity_center.adapter.ActivityCenterAdapter;

import kotlin.jvm.functions.Function1;

public final class ActivityCenterHolderFactory implements Function1<View, ActivityCenterAdapter.ActivityCenterViewHolder> {
    public ActivityCenterHolderFactory() {
    }

    /**
     * The int argument is ignored, so this builds the same instance as the no-argument
     * constructor.
     */
    public ActivityCenterHolderFactory(int i) {
    }

    @Override
    public ActivityCenterAdapter.ActivityCenterViewHolder invoke(View view) {
        return ActivityCenterAdapter.ActivityCenterViewHolder.fromView(view);
    }
}
