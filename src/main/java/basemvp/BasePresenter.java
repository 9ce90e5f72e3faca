package basemvp;

import android.os.Bundle;

import java.lang.ref.WeakReference;

import mvpbase.BasePresenterApi;

/**
 * A presenter holding its screen weakly; the screen is let go when it is destroyed.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> implements BasePresenterApi {
    private WeakReference<V> viewRef;
    private final M model;

    public BasePresenter(V view) {
        viewRef = new WeakReference<>(view);
        model = createModel();
    }

    /**
     * The screen's model, made once when the presenter is.
     */
    public abstract M createModel();

    public M getModel() {
        return model;
    }

    /**
     * The screen, or null once it is gone.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void showWaiting() {
        V view = getView();
        if (view != null) {
            view.showWaiting();
        }
    }

    public void hideWaiting() {
        V view = getView();
        if (view != null) {
            view.hideWaiting();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onDestroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
