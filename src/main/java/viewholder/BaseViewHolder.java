package viewholder;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * The content of a reader dialog, made for one activity: initView finds the views of the
 * inflated layout, onBindData shows the data, onDialogShown runs each time the dialog comes up,
 * and dismissDialog closes the dialog that hosts it.
 */
public abstract class BaseViewHolder<T> extends v4.BaseViewHolder<T> {
    private final FragmentActivity activity;

    public BaseViewHolder(@NonNull FragmentActivity activity, @LayoutRes int layoutRes) {
        super(activity, layoutRes);
        this.activity = activity;
    }

    public abstract void initView(View convertView);

    public abstract void onBindData(View convertView, T item);

    public void onDialogShown() {
    }

    @Override
    public final void initViews(@NonNull View parent) {
        initView(parent);
    }

    @Override
    public final void bindScene(View parentView, T data) {
        onBindData(parentView, data);
    }

    @Override
    public final void bindDefaultLayout() {
        onDialogShown();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void dismissDialog() {
        dismiss();
    }
}
