/*
 * Shows two first-run guides over a host's container: a popup tied to the reader's menu, and a
 * full view that stays until it is tapped. The host is held weakly and asked for its parts again
 * at each step, so every show path returns quietly when the host is gone, invalid or missing a
 * view. Whether each guide was already seen is kept in preferences: the popup flag is cleared once
 * the popup is built, and the view flags are cached in fields after the first read. stop and
 * release take both guides down, and popupGeneration voids a delayed popup launch once stop has
 * run.
 */
package app.wizard;

import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.zone.adapter.creator.ItemBinder;

import java.lang.ref.WeakReference;

import bookread.textmenu.ReadMenuManager;
import storage.Preferences;
import storage.PreferenceManager;
import util.ActivityNavigator;

/**
 * TextViewer Wizard 协调器：
 * - 管理 popup 与 wizardView
 * <p>
 * <p>
 * 约定：
 * - 本类仅在主线程使用（所有公开方法建议在主线程调用）
 * - 通过 WeakReference 持有宿主，避免泄漏
 */
public class TextViewerWizardCoordinator {

    /**
     * Key in the "menu_bottom_wizard" store; its value defaults to true, so the popup stays due
     * until saveMenuBottomFlag(false) writes it.
     */
    public static final String MENU_BOTTOM_KEY = "menu_bottom_wizard_1";

    private final WeakReference<WizardHost> hostRef;

    /**
     * Non-null from when the delayed runnable builds the popup until its dismiss listener,
     * handleBack, stop or release sets it back to null; isPopupShowing reads only this.
     */
    private WizardMenuPopup popup;
    /**
     * Set only by showWizardView and cleared only in releaseWizardView, so a second showWizardView
     * while one exists returns early.
     */
    private WizardMenuView wizardView;

    // Bumped by stop so a popup runnable still waiting on its delay does nothing.
    private int popupGeneration;

    // 缓存，避免每次读偏好；写回仍走 Prefs
    private Boolean lrWizardShown;
    /**
     * Null means not yet read from preferences; isWizardShown fills it lazily, and finishWizard
     * sets it to true together with the stored int.
     */
    private Boolean udWizardShown;

    /**
     * Records which layout the current wizard view uses, so finishWizard marks the matching field
     * and key; it is set just before the view is built.
     */
    private boolean lrMode;

    @MainThread
    public TextViewerWizardCoordinator(@NonNull WizardHost host) {
        checkMainThread();
        this.hostRef = new WeakReference<>(host);

        PreferenceManager.preload("menu_bottom_wizard");
    }

    // -------------------------
    // thread checks
    // -------------------------

    private static void checkMainThread() {
        // Guards every entry point, the delayed popup runnable and the private helpers included,
        // because the fields are changed without any locking.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("TextViewerWizardCoordinator must be called on main thread");
        }
    }

    // -------------------------
    // lifecycle
    // -------------------------

    @MainThread
    public boolean isPopupShowing() {
        checkMainThread();
        return popup != null;
    }

    @MainThread
    public boolean isWizardViewShowing() {
        checkMainThread();
        // A built view counts only while isHandlingTouch reports true; otherwise handleBack falls
        // through to the popup check.
        return wizardView != null && wizardView.isHandlingTouch();
    }

    @MainThread
    public void release() {
        checkMainThread();

        // Cleared first, so a pending popup runnable finds no host and stops at its null-host
        // check.
        hostRef.clear();

        releaseWizardView();

        if (popup != null) {
            // Exceptions from dismiss are swallowed, so the field is still set to null.
            try {
                popup.dismiss();
            } catch (Throwable ignore) {
            }
            popup = null;
        }
    }

    /** The reader's menu opened: the menu wizard shows where it is still due. */
    @MainThread
    public void onMenuShow() {
        showPopupWizard();
    }

    /**
     * Back while a wizard shows: the wizard view goes as a tap on it would, or the popup closes;
     * true where back was taken so.
     */
    @MainThread
    public boolean handleBack() {
        checkMainThread();
        // The view is finished rather than only removed, so it is recorded as seen and will not
        // come back.
        if (isWizardViewShowing()) {
            finishWizard();
            return true;
        }
        if (popup != null) {
            // The menu flag was already written false when the popup was built, so a popup closed
            // by back does not reappear.
            popup.dismiss();
            popup = null;
            return true;
        }
        return false;
    }

    /** Takes the wizards off the screen; the coordinator stays with its host. */
    @MainThread
    public void stop() {
        checkMainThread();
        // A runnable posted by showPopupWizard holds the old value, so when its 300 ms delay ends
        // it sees a mismatch and builds nothing.
        popupGeneration++;
        releaseWizardView();
        if (popup != null) {
            try {
                popup.dismiss();
            } catch (Throwable ignore) {
            }
            popup = null;
        }
    }

    private void releaseWizardView() {
        checkMainThread();

        if (wizardView == null) {
            return;
        }

        wizardView.setData(null);
        wizardView.removeFromParent();
        wizardView = null;
    }

    // -------------------------
    // prefs
    // -------------------------

    private void saveMenuBottomFlag(boolean val) {
        PreferenceManager.get("menu_bottom_wizard").putBoolean(MENU_BOTTOM_KEY, val);
    }

    private boolean shouldShowMenuBottom() {
        // Default true: with nothing stored yet, the popup is due.
        return PreferenceManager.get("menu_bottom_wizard").getBoolean(MENU_BOTTOM_KEY, true);
    }

    private void finishWizard() {
        checkMainThread();

        Preferences prefs = PreferenceManager.get("setting_wizards");
        // Both the cached field and the stored int are updated, so later isWizardShown calls see
        // the flag without reading preferences again.
        if (lrMode) {
            lrWizardShown = true;
        } else {
            udWizardShown = true;
        }

        // Each mode has its own key, so seeing one wizard does not suppress the other.
        final String wizardKey = lrMode ? "text_viewer_wizard_lr_wizard_new" : "text_viewer_wizard_ud_wizard";
        prefs.putInt(wizardKey, 1);

        releaseWizardView();
    }

    private boolean isWizardShown(boolean lrWizard) {
        Preferences prefs = PreferenceManager.get("setting_wizards");
        if (lrWizard) {
            // Any stored value other than 1, the default 0 included, means not shown; the result
            // is then cached in the field.
            if (lrWizardShown == null) { // 懒加载
                lrWizardShown = prefs.getInt("text_viewer_wizard_lr_wizard_new", 0) == 1;
            }

            return Boolean.TRUE.equals(lrWizardShown);
        } else {
            if (udWizardShown == null) { //懒加载
                udWizardShown = prefs.getInt("text_viewer_wizard_ud_wizard", 0) == 1;
            }

            return Boolean.TRUE.equals(udWizardShown);
        }
    }

    // -------------------------
    // popup wizard
    // -------------------------

    @MainThread
    public void showPopupWizard() {
        checkMainThread();

        WizardHost host = hostRef.get();
        if (host == null || host.isInvalid()) {
            return;
        }

        // 检查是否有wizard文案
        String wizardStr = host.getWizardText();
        if (TextUtils.isEmpty(wizardStr)) {
            return;
        }

        // 检查是否显示过
        if (!shouldShowMenuBottom()) {
            return;
        }

        // A popup already built is left alone; two calls inside the delay both post, and the later
        // runnable stops at the same check.
        if (popup != null) {
            return;
        }

        ViewGroup container = host.getContainer();
        ReadMenuManager menuManager = host.getConfig();
        BaseActivity activity = host.getActivity();
        if (container == null || menuManager == null || activity == null) {
            return;
        }

        // 延迟显示
        final int generation = popupGeneration;
        // Host, container and text are read again inside the runnable because any of them may have
        // changed during the 300 ms wait.
        ActivityNavigator.postDelayed(activity, new Runnable() {
            @Override
            public void run() {
                checkMainThread();

                // Example: a show posts with generation 0, stop raises popupGeneration to 1 within
                // 300 ms, and the runnable returns here.
                if (generation != popupGeneration) {
                    return;
                }

                WizardHost host = hostRef.get();
                if (host == null || host.isInvalid()) {
                    return;
                }

                if (popup != null) {
                    return;
                }

                ViewGroup container = host.getContainer();
                ReadMenuManager menuManager = host.getConfig();
                BaseActivity activity = host.getActivity();
                String wizardStr = host.getWizardText();

                if (container == null || menuManager == null || activity == null) {
                    return;
                }

                if (TextUtils.isEmpty(wizardStr)) {
                    return;
                }

                // 校验容器仍挂在布局中
                ViewParent parent = container.getParent();
                // A container with no parent is detached from the layout, so no popup is attached
                // to it.
                if (parent == null) {
                    return;
                }

                popup = new WizardMenuPopup(activity, container, wizardStr, menuManager, new WizardMenuPopup.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clears the field when the popup closes itself, so isPopupShowing turns
                        // false and a later show is not blocked.
                        popup = null;
                    }
                });

                // Written only after the popup exists, so a launch dropped by any check above
                // keeps the popup due for the next menu opening.
                saveMenuBottomFlag(false);
            }
        }, 300);
    }

    // -------------------------
    // wizard view
    // -------------------------

    @MainThread
    public void showWizardView() {
        checkMainThread();

        WizardHost host = hostRef.get();
        if (host == null || host.isInvalid()) {
            return;
        }

        // 不显示向导页
        ReadMenuManager menuManager = host.getConfig();
        // Held back while the menu or settings is open; a null menu manager does not block it.
        if (menuManager != null && (menuManager.isSettingsShowing() || menuManager.isMenuShowing())) {
            return;
        }

        if (wizardView != null) {
            return;
        }

        int mode = host.getMode();
        // 模式 1 使用左右向导
        boolean lrWizard = (mode == 1);

        // 检查是否显示过
        if (isWizardShown(lrWizard)) {
            return;
        }

        BaseActivity activity = host.getActivity();
        ViewGroup container = host.getContainer();

        if (activity == null || container == null) {
            return;
        }

        lrMode = lrWizard;

        int layout = lrWizard ? R.layout.layout_wizard_lr_text : R.layout.read_wizard_menu_ud_layout;

        wizardView = new WizardMenuView(activity, layout, 0);

        // From here the anchor view is in the hierarchy until releaseWizardView removes it from
        // its parent.
        container.addView(wizardView.getAnchorView());

        wizardView.setData(new Object());
        wizardView.setClickListener(new ItemBinder<Object, AsyncViewStubHolder<Object>>() {
            @Override
            public void onItemClick(AsyncViewStubHolder<Object> holder) {
                // A tap on the view ends it and records it as seen for the mode in lrMode.
                finishWizard();
            }

            @Override
            public void onSecondaryAction(AsyncViewStubHolder<Object> holder) {
            }
        });
    }

    /**
     * 宿主接口（当前都在主线程访问）。
     */
    public interface WizardHost {
        /**
         * Checked before any other host getter; true makes every show call return at once.
         */
        boolean isInvalid();

        @Nullable
        BaseActivity getActivity();

        @Nullable
        ReadMenuManager getConfig();

        @Nullable
        ViewGroup getContainer();

        /**
         * Compared only with 1, which selects the lr layout and key.
         */
        int getMode();

        @Nullable
        String getWizardText();
    }
}
