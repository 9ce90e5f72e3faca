package navigation;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public final class AppCompatActivityUtils {
    private AppCompatActivityUtils() {
    }

    /** The activity as an AppCompatActivity, or null when it is none. */
    public static AppCompatActivity asAppCompatActivity(Activity activity) {
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }
}
