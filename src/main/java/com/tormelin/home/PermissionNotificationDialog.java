/*
 * Shows a full-screen dialog that asks the user to turn on notifications, picks its panel and
 * texts from a scene id, and reports the outcome to two optional callbacks. showWithCallbacks
 * first checks that the activity is alive and resolves to a FragmentActivity, then hands a factory
 * to DialogFragmentHelper. The factory builds a SceneViewHolder, loads the SceneConfig for the
 * scene, and wires the action button to the granted callback and the dialog's dismiss listener to
 * the dismissed callback. Both callbacks reach the activity only through a WeakReference and run
 * through ActivityNavigator.runOnActivity.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.common.ReminderHelper;
import com.tormelin.databinding.PermissionNotificationLayoutBinding;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import tools.ActivityNavigator;
import utils.UiUtils;

import v4.BaseViewHolder;

import analytics.ErrorLogger;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import debug.ExceptionLog;

public class PermissionNotificationDialog extends BaseDialogFragmentWithViewHolder<PermissionNotificationDialog.SceneConfig, PermissionNotificationDialog.SceneViewHolder> {

    public static final String TAG = "PermissionNotificationDialog";

    public static final int SCENE_NONE = 0;

    public static final int SCENE_ENABLE = 1;

    public static final int SCENE_BENEFITS = 2;

    public static final int SCENE_ADD_SHELF = 3;

    /**
     * Finds the activity that can host a DialogFragment: the activity itself if it is a
     * FragmentActivity, otherwise the current child of an ActivityGroup if that child is one. A
     * null input, a plain activity, or a group whose child is not a FragmentActivity all give
     * null.
     */
    @Nullable
    public static FragmentActivity getFragmentActivity(@Nullable Activity activity) {
        if (activity instanceof FragmentActivity) {
            return (FragmentActivity) activity;
        } else if (activity instanceof ActivityGroup) {
            Activity child = ((ActivityGroup) activity).getCurrentActivity();
            if (child instanceof FragmentActivity) {
                return (FragmentActivity) child;
            }
        }

        return null;
    }

    /**
     * Drops a null runnable before the navigator is reached; otherwise it hands the runnable and
     * activity to ActivityNavigator.runOnActivity. notifyDismissed routes through here.
     */
    public static void requestPermissionAndRun(@Nullable Activity activity, @Nullable Runnable andRun) {
        if (andRun == null)
            return;

        ActivityNavigator.runOnActivity(activity, andRun);
    }

    /**
     * Takes the same path as requestPermissionAndRun, including the null check; notifyGranted
     * routes through here.
     */
    public static void runPermissionCallback(@Nullable Activity activity, @Nullable Runnable andRun) {
        if (andRun == null)
            return;

        ActivityNavigator.runOnActivity(activity, andRun);
    }

    /**
     * andRun becomes the dismissed callback and the granted callback is null, so the action
     * button's runnable only forwards null and runs nothing of its own.
     */
    public static boolean show(@Nullable Activity activity, @SceneType int sceneId, @Nullable Runnable andRun) {
        return showWithCallbacks(activity, sceneId, null, andRun);
    }

    /**
     * Returns true once the factory is handed to DialogFragmentHelper, not when the dialog is
     * actually visible. It returns false for a finishing activity, for an activity with no
     * FragmentActivity host, or when handing over throws. If the factory later gets no activity or
     * fails, onDismissed still runs.
     */
    public static boolean showWithCallbacks(@Nullable Activity activity,
                                            @SceneType int sceneId,
                                            @Nullable Runnable onGranted,
                                            @Nullable Runnable onDismissed) {
        if (UiUtils.isFinishing(activity))
            return false;

        if (!canShowDialog(activity))
            return false;

        try {
            // The factory may run after this method returns, so the callbacks read the activity
            // from this weak reference; once it is collected, get() yields null and null is what
            // runOnActivity receives.
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            DialogFragmentHelper.show(activity, new DialogFragmentHelper.DialogFactory() {
                @Nullable
                @Override
                public DialogFragment create(@Nullable FragmentActivity activity) {
                    try {
                        // With no host, no dialog is created and no dismiss listener will fire, so
                        // dismissal is reported here instead.
                        if (activity == null) {
                            notifyDismissed(activityRef.get(), onDismissed);
                            return null;
                        }

                        // createViewHolder builds a bare holder with no action and no data; this
                        // path sets both before the dialog is returned.
                        SceneViewHolder viewHolder = new SceneViewHolder(activity);
                        // Each dialog built here gets a non-null action runnable, so the click
                        // handler's notification-settings fallback is not taken on this path.
                        viewHolder.setOnActionClick(new Runnable() {
                            @Override
                            public void run() {
                                notifyGranted(activityRef.get(), onGranted);
                            }
                        });
                        viewHolder.setData(SceneConfig.fromScene(sceneId));

                        PermissionNotificationDialog result = new PermissionNotificationDialog();
                        result.viewHolder = viewHolder;
                        // Runs onDismissed whenever the base dialog reports its dismissal.
                        result.onDismissListener = new BaseDialogFragment.OnDismissListener() {
                            @Override
                            public void onDismiss(BaseDialogFragment baseDialogFragment) {
                                notifyDismissed(activityRef.get(), onDismissed);
                            }
                        };

                        return result;
                    } catch (Exception e) {
                        ExceptionLog.print(e);
                        ErrorLogger.report(e);
                        notifyDismissed(activityRef.get(), onDismissed);
                        return null;
                    }
                }
            }, TAG);

            return true;
        } catch (Exception e) {
            ExceptionLog.print(e);
            ErrorLogger.report(e);
        }
        return false;
    }


    public static void notifyDismissed(Activity activity, Runnable andRun) {
        requestPermissionAndRun(activity, andRun);
    }

    public static void notifyGranted(Activity activity, Runnable andRun) {
        runPermissionCallback(activity, andRun);
    }

    /**
     * Only checks for a FragmentActivity host; the finishing state is tested separately in
     * showWithCallbacks.
     */
    public static boolean canShowDialog(@Nullable Activity activity) {
        return getFragmentActivity(activity) != null;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * The dialog ignores outside touches, spans the full width and draws no dim layer behind it.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setCanceledOnTouchOutside(false);
        setWidthRatio(1.0f);
        setDimEnabled(false);
    }

    @Override
    public SceneViewHolder createViewHolder(@NonNull FragmentActivity activity) {
        return new SceneViewHolder(activity);
    }

    /**
     * Binds one SceneConfig to a layout that has a home panel and a simple panel, each with its
     * own close and open buttons; all four buttons share this click listener.
     */
    public static class SceneViewHolder extends BaseViewHolder<SceneConfig> implements View.OnClickListener {

        /**
         * Stays null until initViews binds the layout, and bindScene returns early while it is
         * null.
         */
        public PermissionNotificationLayoutBinding binding;

        @Nullable
        public Runnable onActionClick;

        public SceneViewHolder(@NonNull Context context) {
            super(context, R.layout.permission_notification_layout);
        }

        @Override
        public void bindDefaultLayout() {
            trackSceneClick(contentView, data, true);
        }

        @Override
        public void bindScene(View parentView, SceneConfig scene) {
            if (binding == null || scene == null)
                return;

            boolean homeScene = scene.sceneId == SCENE_NONE;
            binding.homePanel.setVisibility(homeScene ? View.VISIBLE : View.GONE);
            binding.simplePanel.setVisibility(homeScene ? View.GONE : View.VISIBLE);

            if (!homeScene) {
                binding.icon.setImageResource(scene.iconRes);
                binding.title.setText(scene.titleRes);
                binding.subtitle.setText(scene.subtitleRes);
            }
        }

        /**
         * Maps a scene to the value reported as scene_id: ENABLE 1 gives 2, BENEFITS 2 gives 3,
         * ADD_SHELF 3 gives 4, and anything else, including SCENE_NONE 0, gives 1.
         */
        public final int getNextScene(@SceneType int scene) {
            if (scene == SCENE_ENABLE) {
                return SCENE_BENEFITS;
            } else if (scene == SCENE_BENEFITS) {
                return SCENE_ADD_SHELF;
            } else if (scene == SCENE_ADD_SHELF) {
                return 4;
            }

            return SCENE_ENABLE;
        }

        /**
         * exposure true marks a showing and false marks a button click. Both report the mapped
         * scene_id, so a dialog on scene 2 sends 3. A null config sends nothing.
         */
        public final void trackSceneClick(@NonNull View parentView, @Nullable SceneConfig config, boolean exposure) {
            if (config == null) {
                return;
            }
            TrackingHelper.sendElementEvent(parentView.getContext(),
                    PayConstants.NOTIFICATION_PERMISSION.value,
                    null,
                    null,
                    null,
                    exposure,
                    new Pair<>("scene_id", getNextScene(config.sceneId)));
        }

        public void setOnActionClick(@Nullable Runnable onActionClick) {
            this.onActionClick = onActionClick;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Close buttons only dismiss. Open buttons track a click, then run the action or, when
            // none is set, open the notification settings, and dismiss last. Clicks on any other
            // view only reach the auto-track call at the end.
            int id = v.getId();
            SceneConfig config = getData();
            if (id == R.id.close_home || id == R.id.close_simple) {
                dismiss();
            } else if (id == R.id.to_open_home || id == R.id.to_open_simple) {
                trackSceneClick(v, config, false);

                if (onActionClick != null) {
                    onActionClick.run();
                } else {
                    ReminderHelper.openNotificationSettings();
                }

                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void initViews(@NonNull View parent) {
            // Must run before bindScene can fill anything, because binding is only assigned here.
            binding = PermissionNotificationLayoutBinding.bind(parent);
            binding.closeHome.setOnClickListener(this);
            binding.closeSimple.setOnClickListener(this);
            binding.toOpenHome.setOnClickListener(this);
            binding.toOpenSimple.setOnClickListener(this);
        }
    }

    /**
     * Immutable view data for one scene: the id plus an icon and two string resources. iconRes is
     * 0 for SCENE_NONE, whose home panel is never filled from the config.
     */
    public static final class SceneConfig {
        public final int sceneId;

        @DrawableRes
        public final int iconRes;

        @StringRes
        public final int titleRes;

        @StringRes
        public final int subtitleRes;

        public SceneConfig(@SceneType int sceneId,
                           @DrawableRes int iconRes,
                           @StringRes int titleRes,
                           @StringRes int subtitleRes) {
            this.sceneId = sceneId;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.subtitleRes = subtitleRes;
        }

        /**
         * Any id outside the three known scenes falls back to the SCENE_NONE config and so shows
         * the home panel. BENEFITS and ADD_SHELF get the same icon and texts, and differ only in
         * sceneId and therefore in the tracked scene_id.
         */
        public static SceneConfig fromScene(@SceneType int scene) {
            if (scene == SCENE_BENEFITS) {
                return new SceneConfig(SCENE_BENEFITS,
                        R.drawable.permission_notification_welfare_icon,
                        R.string.notification_benefits_updates1,
                        R.string.notification_benefits_updates3);
            } else if (scene == SCENE_ENABLE) {
                return new SceneConfig(SCENE_ENABLE,
                        R.drawable.permission_notification_add_shelf_icon,
                        R.string.notification_enable_updates1,
                        R.string.notification_enable_updates2);
            } else if (scene == SCENE_ADD_SHELF) {
                return new SceneConfig(SCENE_ADD_SHELF,
                        R.drawable.permission_notification_welfare_icon,
                        R.string.notification_benefits_updates1,
                        R.string.notification_benefits_updates3);
            }

            return new SceneConfig(SCENE_NONE, 0, R.string.notification_enable_summary1, R.string.notification_enable_summary2);
        }
    }

    /**
     * The annotation is kept only in source, for lint checks on scene ids. It does not restrict
     * values at run time, which is why fromScene and getNextScene both handle other values.
     */
    @IntDef({SCENE_NONE, SCENE_ENABLE, SCENE_BENEFITS, SCENE_ADD_SHELF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneType {
    }
}
