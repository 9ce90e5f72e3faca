/*
 * Keeps one eagerly created shared instance; init accepts a Context but does nothing with it, and
 * neither constructor sets any state.
 */
package com.tormelin;

import android.content.Context;

public class AppContextHolder {
    public static AppContextHolder instance = new AppContextHolder(0);

    public AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public AppContextHolder(int i) {
    }
}
