package preload;

import com.tormelin.net.utils.ExecutorHolder;

import app.data.dao.ShelfDao;
import prefs.PreferenceManager;

/**
 * Opens what the first pages read (the shelf's store and the settings) in the background, so that
 * they do not wait for the disk.
 */
public final class PreloadTask {
    private PreloadTask() {
    }

    public static void run() {
        PreferenceManager.preload("setting");
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ShelfDao.getInstance().getByClass(com.tormelin.AppSettings.rootBookClass);
            }
        });
    }
}
