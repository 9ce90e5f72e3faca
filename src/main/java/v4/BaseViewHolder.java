package v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The content of a dialog: inflates its layout, finds its views once (initViews), shows the data
 * it is given (bindScene) and can close the dialog that hosts it.
 */
public abstract class BaseViewHolder<D> {
    @NonNull
    public final View contentView;
    @Nullable
    public D data;
    @Nullable
    private DialogFragment host;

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

    /** Shows the data; as bindData, the name some holders give it. */
    public void bindScene(View parentView, D data) {
        bindData(parentView, data);
    }

    public void bindData(View view, D data) {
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

    /** The host has gone; pending work of the content stops here. */
    public void onDestroy() {
    }

    /** Whether the hosting dialog dims what lies behind it, so the content need not. */
    public boolean hasDimBackground() {
        return host instanceof com.tormelin.frame.dialogfragment.BaseDialogFragment
                && ((com.tormelin.frame.dialogfragment.BaseDialogFragment) host).isDimEnabled();
    }

    @NonNull
    public Context getContext() {
        return contentView.getContext();
    }

    @Nullable
    public D getData() {
        return data;
    }

    public void setData(@Nullable D data) {
        this.data = data;
        bindScene(contentView, data);
    }

    public void attach(@Nullable DialogFragment host) {
        boolean gone = this.host != null && host == null;
        this.host = host;
        if (gone) {
            onDestroy();
        }
    }

    /**
     * Closes the hosting dialog; nothing happens while none hosts this content.
     */
    public void dismiss() {
        if (host != null && host.getFragmentManager() != null) {
            host.dismissAllowingStateLoss();
        }
    }
}
