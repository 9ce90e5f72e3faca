package diagnostics;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tormelin.ApplicationInit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A tester's configuration: a JSON file that a tester puts in the app's external files folder.
 * The home screen shows what it holds; without the file there is none.
 */
public final class TestConfig {
    public static final String FILE_NAME = "test_config.json";
    private static final String TAG = "TestConfig";

    public static final class Source {
        public final String path;

        Source(String path) {
            this.path = path;
        }
    }

    private static TestConfig instance;

    private final Source source;

    private TestConfig(Source source) {
        this.source = source;
    }

    public static synchronized TestConfig getInstance() {
        if (instance == null) {
            Context context = ApplicationInit.appContext;
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            instance = new TestConfig(new Source(new File(dir, FILE_NAME).getAbsolutePath()));
        }
        return instance;
    }

    public Source getSource() {
        return source;
    }

    /**
     * The file's content, read each time; null when there is no file or it is not a JSON object.
     */
    @Nullable
    public JSONObject getConfig() {
        File file = new File(source.path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "unreadable " + source.path, e);
            return null;
        }
    }
}
