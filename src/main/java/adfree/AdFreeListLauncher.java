package adfree;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tormelin.ActivityUtils;
import com.tormelin.R;
import com.tormelin.netprotocol.data.AdFreeListHeaderVo;

/**
 * Tells how reading without ads works: the tip of the offer in a dialog over the screen of view.
 */
public final class AdFreeListLauncher {
    private AdFreeListLauncher() {
    }

    public static void show(View view, AdFreeListHeaderVo info) {
        Activity activity = ActivityUtils.getActivity(view);
        if (activity == null || info == null || TextUtils.isEmpty(info.adFreeTip)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.s8_detail_ad_free)
                .setMessage(info.adFreeTip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
