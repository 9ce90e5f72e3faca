package navigation;

import android.app.Activity;
import android.app.ActivityGroup;

import androidx.appcompat.app.AppCompatActivity;

public final class AppCompatActivityUtils {
    private AppCompatActivityUtils() {
    }

    /**
     * The activity as an AppCompatActivity, or null when it is none; for a group of activities
     * (the home screen), the one it shows.
     */
    public static AppCompatActivity asAppCompatActivity(Activity activity) {
        if (activity instanceof ActivityGroup) {
            activity = ((ActivityGroup) activity).getCurrentActivity();
        }
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }
}
