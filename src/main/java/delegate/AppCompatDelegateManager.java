package delegate;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Gives every AppCompat screen the app's day or night mode, before it builds its views. The app
 * is in day mode unless the user chose night mode.
 */
public final class AppCompatDelegateManager {
    public static final AppCompatDelegateManager INSTANCE = new AppCompatDelegateManager();

    private int nightMode = AppCompatDelegate.MODE_NIGHT_NO;

    private AppCompatDelegateManager() {
    }

    public synchronized void setNightMode(int mode) {
        nightMode = mode;
    }

    public synchronized int getNightMode() {
        return nightMode;
    }

    public void apply(Activity activity) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatDelegate delegate = ((AppCompatActivity) activity).getDelegate();
        int mode = getNightMode();
        if (delegate.getLocalNightMode() != mode) {
            delegate.setLocalNightMode(mode);
        }
    }
}
