package mvpbase;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * A presenter holding its screen weakly; the screen is let go when it is destroyed.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> implements BasePresenterApi {
    private WeakReference<V> viewRef;
    private final M model;

    @SuppressWarnings("unchecked")
    public BasePresenter(BaseView view) {
        viewRef = new WeakReference<>((V) view);
        model = createModel();
    }

    public abstract M createModel();

    public M getModel() {
        return model;
    }

    /** The screen, or null once it is gone. */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onDestroy() {
        viewRef = null;
    }
}
