package v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tormelin.frame.activity.ActivityStateUtils;

/**
 * The content of a dialog: inflates its layout, finds its views once (initViews), shows the data
 * it is given (bindScene) and can close the dialog that hosts it.
 * <p>
 * Holders that bind through their own view binding do it when the hosting dialog creates its view:
 * onBindView / onViewCreated run then, and bindData / onBind run with the data each time it is
 * set (before that view exists they find no binding and do nothing). onExpose runs when the
 * content is shown, onHide when the dialog is dismissed, onDestroy when its view is gone.
 */
public abstract class BaseViewHolder<D> {
    /** Told when the content asks to be closed; the hosting dialog by default. */
    public interface Callback {
        void onClose();
    }

    public interface CloseListener extends Callback {
    }

    @NonNull
    public final View contentView;
    @Nullable
    public D data;
    @Nullable
    private DialogFragment host;
    /** The hosting dialog while it shows this content. */
    public Callback callback;
    /** Told when the content's close is tapped; the hosting dialog unless its creator set one. */
    public CloseListener closeListener;

    public BaseViewHolder(@NonNull Context context, @LayoutRes int layoutRes) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        initViews(contentView);
    }

    /** Finds the views once; as initView, the name some holders give it. */
    public void initViews(@NonNull View parent) {
        initView(parent);
    }

    public void initView(@NonNull View view) {
    }

    public void bindScene(View parentView, D data) {
    }

    /** Runs once the hosting dialog has created its view, before the data is bound to it. */
    public void onBindView(@NonNull View view) {
    }

    public void onViewCreated(@NonNull View view) {
    }

    public void bindData(@Nullable View view, @Nullable D data) {
    }

    public void onBind(@Nullable View view, @Nullable D data) {
    }

    /** As onBindView, under the name some holders give it. */
    public void bindView(@NonNull View view) {
    }

    /** As bindData, under the name some holders give it. */
    public void attachDataToView(@Nullable View view, @Nullable D data) {
    }

    /**
     * Runs each time the dialog comes up with the data bound: the background is set for the host,
     * then onShow runs.
     */
    public void bindDefaultLayout() {
        refreshBackground();
        onShow();
    }

    /** Sets the content's background for the host (see hasDimBackground). */
    public void refreshBackground() {
    }

    public void onShow() {
    }

    /** Whether the hosting dialog dims what lies behind it, so the content need not. */
    public boolean hasDimBackground() {
        return host instanceof com.tormelin.frame.dialogfragment.BaseDialogFragment
                && ((com.tormelin.frame.dialogfragment.BaseDialogFragment) host).isDimEnabled();
    }

    public void onExpose() {
    }

    /** The content was seen (expose), under the name some holders give it. */
    public void onShown() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }

    @Nullable
    public D getData() {
        return data;
    }

    /** The data last set, under the name some holders give it. */
    @Nullable
    public D getCurrentData() {
        return data;
    }

    /** As setData. */
    public void updateData(@Nullable D data) {
        setData(data);
    }

    public void setData(@Nullable D data) {
        this.data = data;
        bindScene(contentView, data);
        bindData(contentView, data);
        attachDataToView(contentView, data);
        onBind(contentView, data);
    }

    @NonNull
    public View getRootView() {
        return contentView;
    }

    @NonNull
    public Context getContext() {
        return contentView.getContext();
    }

    /** The reader's night look is on for the screen this content shows on. */
    public boolean isDark() {
        return ActivityStateUtils.isNightMode(contentView);
    }

    public boolean isWhiteSkin() {
        return !isDark();
    }

    public boolean isLight() {
        return !isDark();
    }

    public boolean isNightMode() {
        return isDark();
    }

    public void setCloseListener(@Nullable CloseListener listener) {
        closeListener = listener;
    }

    /** Reports the content as seen (again, after new data came to a dialog already shown). */
    public void expose() {
        onExpose();
        onShown();
    }

    public void attach(@Nullable DialogFragment host) {
        if (closeListener != null && closeListener == this.host) {
            closeListener = null;
        }
        this.host = host;
        callback = host instanceof Callback ? (Callback) host : null;
        if (closeListener == null && host instanceof CloseListener) {
            closeListener = (CloseListener) host;
        }
    }

    /** The hosting dialog has made its view: the holders that bind there bind now. */
    public void performViewCreated() {
        onBindView(contentView);
        bindView(contentView);
        onViewCreated(contentView);
        bindData(contentView, data);
        attachDataToView(contentView, data);
        onBind(contentView, data);
        bindDefaultLayout();
        expose();
    }

    /**
     * Closes the hosting dialog; nothing happens while none hosts this content.
     */
    public void dismiss() {
        dismissView();
    }

    /** As dismiss, for the holders whose own dismiss does more before it closes the dialog. */
    public void dismissView() {
        if (host != null && host.getFragmentManager() != null) {
            host.dismissAllowingStateLoss();
        }
    }

    public void dismissSelf() {
        dismissView();
    }
}
