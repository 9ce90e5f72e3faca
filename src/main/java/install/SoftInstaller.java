package install;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Installs the software that an "installsoft" link names: fetches its package (software_url, else
 * the link's own address) into the app's files, then hands it to the system's installer.
 */
public final class SoftInstaller {
    /** The package type the system's installer opens. */
    public static final String PACKAGE_TYPE = "application/vnd.android.package-archive";
    /** The folder of the app's files that fetched packages go to (shared by FILE_AUTHORITY). */
    public static final String FOLDER = "software";

    private SoftInstaller() {
    }

    /**
     * reuse installs a package fetched before as it is; quiet keeps the "fetching" notice back.
     */
    public static void install(Activity activity, NdActionHandler.ActionParams params, boolean reuse, boolean quiet) {
        String url = params == null ? null : params.getParam(NdActionHandler.ActionParams.KEY_SOFTWARE_URL);
        if (TextUtils.isEmpty(url) && params != null) {
            url = params.getUrl();
        }
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url.trim())) {
            ToastUtil.showRes(R.string.url_wrong);
            return;
        }
        final String address = url.trim();
        String name = params.getParam(NdActionHandler.ActionParams.KEY_SOFTWARE_NAME);
        if (TextUtils.isEmpty(name)) {
            name = URLUtil.guessFileName(address, null, PACKAGE_TYPE);
        }
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        final File target = new File(new File(activity.getFilesDir(), FOLDER), name.replace('/', '_'));
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (reuse && target.isFile()) {
            startInstaller(activity, target);
            return;
        }
        if (!quiet) {
            ToastUtil.showRes(R.string.s8_links_fetching);
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean fetched = ActionDispatcher.fetch(address, target);
                ApplicationInit.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity current = activityRef.get();
                        if (!fetched) {
                            ToastUtil.showRes(R.string.s8_links_fetch_failed);
                        } else if (current != null && !current.isFinishing()) {
                            startInstaller(current, target);
                        }
                    }
                });
            }
        });
    }

    /** Hands the package file to the system's installer; false when no installer takes it. */
    public static boolean startInstaller(Activity activity, File apk) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".install", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, PACKAGE_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.showRes(R.string.s8_links_no_installer);
            return false;
        }
    }
}
