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

    public abstract void initViews(@NonNull View parent);

    public abstract void bindScene(View parentView, D data);

    /**
     * Runs each time the dialog comes up with the data bound.
     */
    public void bindDefaultLayout() {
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
        this.host = host;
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
