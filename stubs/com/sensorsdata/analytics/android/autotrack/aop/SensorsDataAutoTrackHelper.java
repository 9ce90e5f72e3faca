package com.sensorsdata.analytics.android.autotrack.aop;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * Stand-in for the SensorsData analytics SDK's click tracking (not served by any registry): the
 * real one records each tapped view (and each tapped dialog button) as an analytics event. Without
 * the SDK nothing is recorded.
 */
public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
    }
}
