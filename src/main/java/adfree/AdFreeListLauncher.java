package adfree;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.ActivityUtils;
import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.AdFreeListHeaderVo;
import com.tormelin.zone.bookstore.AdFreeHeaderHolder;

/**
 * Tells how reading without ads works: the tip of the offer (AdFreeHeaderHolder) just above the
 * view tapped, over its screen, until a touch outside both hides it (dispatchTouchEvent).
 */
public final class AdFreeListLauncher {
    private AdFreeListLauncher() {
    }

    public static void show(View view, AdFreeListHeaderVo info) {
        Activity activity = ActivityUtils.getActivity(view);
        if (activity == null || info == null || TextUtils.isEmpty(info.adFreeTip)) {
            return;
        }
        holderOf(activity, true).onAnchorAttached(view, info);
    }

    /** Hands a touch of the activity to its tip: true when the tip took it. */
    public static boolean dispatchTouchEvent(Activity activity, MotionEvent ev) {
        AdFreeHeaderHolder holder = holderOf(activity, false);
        return holder != null && holder.dispatchTouchEvent(ev);
    }

    private static AdFreeHeaderHolder holderOf(Activity activity, boolean create) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        Object tag = content.getTag(R.id.ad_free_tip);
        if (tag instanceof AdFreeHeaderHolder || !create) {
            return tag instanceof AdFreeHeaderHolder ? (AdFreeHeaderHolder) tag : null;
        }
        AsyncViewStub stub = new AsyncViewStub(activity, R.layout.layout_arrow_message);
        content.addView(stub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AdFreeHeaderHolder holder = new AdFreeHeaderHolder(stub);
        content.setTag(R.id.ad_free_tip, holder);
        return holder;
    }
}
