/*
 * Looks up string resources through the application context, so callers need no Context.
 * formatString also fills the resource's format arguments.
 */
package ui;

import com.tormelin.ApplicationInit;

public final class ResourceUtils2 {
    private ResourceUtils2() {
    }

    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static String formatString(int id, Object... args) {
        return ApplicationInit.appContext.getString(id, args);
    }
}
