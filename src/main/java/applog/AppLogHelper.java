/*
 * Shows the last 200 lines of the device log in a dialog. showLogPage runs logcat as a child
 * process on the calling thread, reads its output line by line into one text, and puts it in a
 * selectable TextView inside a ScrollView. isLogEnabled only reports the build flag.
 */
package applog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's log page, for builds with logging on: the device log's last lines.
 */
public final class AppLogHelper {
    private AppLogHelper() {
    }

    public static boolean isLogEnabled() {
        return BuildConfig.ENABLE_LOG;
    }

    public static void showLogPage(Context context) {
        StringBuilder text = new StringBuilder();
        try {
            // -d dumps the buffer and exits rather than following it, and -t 200 keeps the last
            // 200 lines, so the read loop below reaches the end of the stream.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "200"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    text.append(line).append('\n');
                }
            } finally {
                process.destroy();
                in.close();
            }
        } catch (IOException e) {
            // If starting or reading fails, the exception's text is appended after any lines
            // already read and shown in the dialog instead.
            text.append(e);
        }
        TextView view = new TextView(context);
        view.setTextIsSelectable(true);
        view.setText(text);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(view);
        new AlertDialog.Builder(context).setTitle("App Log").setView(scroll).show();
    }
}
