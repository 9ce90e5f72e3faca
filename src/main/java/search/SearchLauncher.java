package search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.zone.search.SearchActivity;

/**
 * Opens the search screen from activity, with the caller's extras when it has any.
 */
public final class SearchLauncher {
    private SearchLauncher() {
    }

    public static void launch(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, SearchActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
