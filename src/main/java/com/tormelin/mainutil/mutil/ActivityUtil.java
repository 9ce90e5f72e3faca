package com.tormelin.mainutil.mutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.home.Changdu;

public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** Goes back to the home screen with the extras, closing the pages above it. */
    public static void clearTop(Activity activity, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, Changdu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
