/*
 * Shows a guide overlay over the video screen once per install. showIfFirstTime checks and sets a
 * preference flag, then the constructor inflates the guide layout asynchronously. When inflation
 * finishes, showOverlay adds the layout full size over the activity's content view, starts the
 * hand animation and schedules dismiss. A tap on the overlay cancels that timer and dismisses at
 * once, and weak references let the callbacks do nothing once the overlay or the activity has been
 * collected.
 */
package series;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.inflate.AsyncViewInflater;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import r8.PreferenceManager;
import r8.Preferences;

import t4.ActivityNavigator;

public class VideoWizardOverlay implements View.OnClickListener {

    /**
     * Delay passed to ActivityNavigator.postDelayed before the overlay dismisses itself.
     */
    public static final long AUTO_DISMISS_DELAY = 3_000L;

    /**
     * Content view the overlay was added to. It is set only when that view is a ViewGroup, and
     * dismiss uses it to remove wizardView.
     */
    public ViewGroup container;
    public View wizardView;
    /**
     * Pending auto-dismiss task; dismiss clears it, so a later onClick has nothing to cancel.
     */
    public DelayedTask dismissListener;
    public Animation handAnimation;

    public VideoWizardOverlay(BaseActivity activity) {
        // Weak references keep the inflater callback from holding the overlay or activity alive;
        // if the activity is gone, showOverlay receives null and returns.
        WeakReference<VideoWizardOverlay> overlayRef = new WeakReference<>(this);
        WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        AsyncViewInflater asyncInflater = activity.getAsyncLayoutInflater();
        asyncInflater.inflate(asyncInflater, R.layout.layout_wizard_video_first, null, new AsyncViewInflater.InflateCallback() {
            @Override
            public void onInflateFinished(@NonNull View view, int i, @Nullable ViewGroup viewGroup) {
                VideoWizardOverlay overlay = overlayRef.get();
                if (overlay == null) return;
                overlay.showOverlay(activityRef.get(), view);
            }

            @Override
            public void onInflateFailed(int i, ViewGroup viewGroup) {

            }

            @Override
            public void onPrepareView(@NonNull View view, int i, ViewGroup viewGroup) {

            }
        });
    }

    public static void showIfFirstTime(BaseActivity activity) {
        Preferences settingWizards = PreferenceManager.getPreferences("setting_wizards");
        // A flag value of 1 means the guide was already shown. It is stored before inflation, so a
        // failed inflation still counts as shown.
        if (settingWizards.getInt("video_wizard", 0) == 1) {
            return;
        }
        settingWizards.putInt("video_wizard", 1);
        new VideoWizardOverlay(activity);
    }

    /**
     * Cancels the hand animation, drops the timer reference and removes the view from its
     * container. Each field is null-checked because the view may never have been attached.
     */
    public final void dismiss() {
        if (this.handAnimation != null) {
            this.handAnimation.cancel();
            this.handAnimation = null;
        }

        // Only the reference is dropped here; removing the posted callback happens in onClick.
        if (this.dismissListener != null) {
            this.dismissListener = null;
        }

        ViewGroup rootView = this.container;
        if (rootView != null && this.wizardView != null) {
            rootView.removeView(this.wizardView);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Removes the pending timeout first so that it does not run dismiss again after the tap.
        DelayedTask listener = this.dismissListener;
        if (listener != null) {
            ActivityNavigator.removeCallbacks(view, listener);
        }

        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void showOverlay(BaseActivity activity, @NonNull View wizardView) {
        if (activity == null) return;

        this.wizardView = wizardView;
        View contentView = activity.findViewById(android.R.id.content);
        // If the content view is not a ViewGroup, nothing is added and container stays null, yet
        // the timer and animation below still start.
        if (contentView instanceof ViewGroup) {
            this.container = (ViewGroup) contentView;
            // The overlay covers the whole content area.
            this.container.addView(wizardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        wizardView.setOnClickListener(this);

        WeakReference ref = new WeakReference(this);

        // Holds the overlay weakly, so a pending timeout does not keep it alive.
        this.dismissListener = new DelayedTask() {
            @Override
            public void onTimeout() {
                VideoWizardOverlay overlay = (VideoWizardOverlay) ref.get();
                if (overlay != null) {
                    overlay.dismiss();
                }
            }
        };

        ActivityNavigator.postDelayed(wizardView, this.dismissListener, AUTO_DISMISS_DELAY);
        // The animation runs only if the layout has a view with id hand, and it is kept so that
        // dismiss can cancel it.
        View burstView = wizardView.findViewById(R.id.hand);
        if (burstView != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animate_slide_up_alpha);
            burstView.startAnimation(animation);
            this.handAnimation = animation;
        }

    }


}
