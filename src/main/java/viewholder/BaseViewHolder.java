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

    /** Shows item; by default bindView, the series dialogs' name for it. */
    public void onBindData(View convertView, T item) {
        bindView(convertView, item);
    }

    public void bindView(View convertView, T item) {
    }

    /** The content was seen; by default exposeIfReady, the series dialogs' name for it. */
    @Override
    public void onExpose() {
        exposeIfReady();
    }

    public void exposeIfReady() {
    }

    public android.content.Context getContext2() {
        return getContext();
    }

    public void onDialogShown() {
    }

    /** Whether initView has found the views. */
    private boolean viewsFound;

    /**
     * The base constructor asks for the views before this holder's own fields are set: they are
     * found on first use instead (binding, or the dialog making its view).
     */
    @Override
    public final void initViews(@NonNull View parent) {
    }

    private void findViews() {
        if (!viewsFound) {
            viewsFound = true;
            initView(contentView);
        }
    }

    @Override
    public void onBindView(@NonNull View view) {
        findViews();
    }

    @Override
    public final void bindScene(View parentView, T data) {
        findViews();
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
