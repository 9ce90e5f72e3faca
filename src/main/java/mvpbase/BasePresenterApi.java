package mvpbase;

import android.os.Bundle;

/**
 * A screen's presenter, driven by its activity's lifecycle.
 */
public interface BasePresenterApi {
    void onCreate(Bundle savedInstanceState);

    void onContentChanged();

    void onDestroy();
}
