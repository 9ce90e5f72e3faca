package homelayer;

import android.app.Activity;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.zone.BookStoreActivity;

import startup.ChangduActivityViewHolder;
import startup.ChangduViewHolder;

/**
 * The home screen's floating layers (the activity entry) through its view holder: shown over the
 * shelf and the store only, faded while the side menu opens, refreshed with the user and the
 * activity tab. Every call does nothing before the holder is bound.
 */
public final class HomeLayerHelper {
    /**
     * What the home screen hears of its layers: none shows (idle), or one failed (error).
     */
    public interface Listener {
        void onIdle();

        void onError();
    }

    private HomeLayerHelper() {
    }

    private static ChangduActivityViewHolder layer(ChangduViewHolder holder) {
        return holder == null ? null : holder.getActivityViewHolder();
    }

    public static void bindUserInfo(ChangduViewHolder holder, GetUserInfoResponse response) {
        ChangduActivityViewHolder layer = layer(holder);
        if (layer != null) {
            layer.refresh();
        }
    }

    public static void onActivityChanged(ChangduViewHolder holder, Activity activity) {
        updateForActivity(holder, activity);
    }

    /**
     * ratio is the part of the pages still seen (1 with the menu closed).
     */
    public static void onDrawerSlide(ChangduViewHolder holder, float ratio) {
        ChangduActivityViewHolder layer = layer(holder);
        if (layer != null) {
            layer.setAlpha(ratio);
        }
    }

    public static void onResume(ChangduViewHolder holder) {
        ChangduActivityViewHolder layer = layer(holder);
        if (layer != null) {
            layer.refresh();
        }
    }

    public static void refreshActivityTab(ChangduViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.activityTab.checkDataValid();
        onResume(holder);
    }

    public static void release(ChangduViewHolder holder) {
        ChangduActivityViewHolder layer = layer(holder);
        if (layer != null && layer.floatLayerManager != null) {
            layer.floatLayerManager.detachAll();
        }
    }

    public static void setHidden(ChangduViewHolder holder, boolean hidden) {
        ChangduActivityViewHolder layer = layer(holder);
        if (layer != null) {
            layer.setHidden(hidden);
        }
    }

    /**
     * The layers show over the shelf and the store, and hide over any other page.
     */
    public static void updateForActivity(ChangduViewHolder holder, Activity activity) {
        setHidden(holder, !(activity instanceof BookShelfActivity || activity instanceof BookStoreActivity));
    }
}
