package com.tormelin.common;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Finds a resource of the day or night theme by name: at night the resource named with the
 * "_night" suffix where one exists, else the one of the day.
 */
public final class ThemeResources {
    private ThemeResources() {
    }

    /**
     * The id of the named resource of the given type ("drawable", "color" ...) for the theme, or
     * defId when the app has neither the night nor the day resource.
     */
    public static int getResId(String type, String name, int defId, boolean isDayMode) {
        Context context = ApplicationInit.appContext;
        if (context == null || name == null) {
            return defId;
        }
        String packageName = context.getPackageName();
        if (!isDayMode) {
            int nightId = context.getResources().getIdentifier(name + "_night", type, packageName);
            if (nightId != 0) {
                return nightId;
            }
        }
        int id = context.getResources().getIdentifier(name, type, packageName);
        return id != 0 ? id : defId;
    }
}
