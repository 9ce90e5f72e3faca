/*
 * Groups read-view callbacks; RefreshListener has a single no-argument onRefresh.
 */
package com.tormelin.bookread.text.readfile;

public class ReadViewCallbacks {

    public interface RefreshListener {
        void onRefresh();
    }
}
