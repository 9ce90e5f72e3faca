/*
 * Ties a screen to its presenter and the model that createModel() supplies.
 */
package mvp;

import android.os.Bundle;

import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

/**
 * A presenter bound to its screen and to the model it makes with {@link #createModel()}.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> implements BasePresenterApi {
    private V view;
    private M model;

    @SuppressWarnings("unchecked")
    public BasePresenter(BaseView view) {
        this.view = (V) view;
        // createModel runs inside this constructor, before any subclass field initializer, so an
        // override must not read the subclass's own fields.
        this.model = createModel();
    }

    public abstract M createModel();

    public V getView() {
        return view;
    }

    public M getModel() {
        return model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onDestroy() {
        // Only the screen is dropped; getView() then returns null, while the model stays.
        view = null;
    }
}
