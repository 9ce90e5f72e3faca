package com.sensorsdata.analytics.android.autotrack.aop;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the SensorsData analytics SDK's fragment tracking (not served by any registry): the
 * real one records each fragment's page views as analytics events. Without the SDK nothing is
 * recorded.
 */
public class FragmentTrackHelper {
    public static void trackFragmentPause(Fragment fragment) {
    }

    public static void trackFragmentResume(Fragment fragment) {
    }

    public static void trackOnHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
    }

    public static void trackFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }
}
