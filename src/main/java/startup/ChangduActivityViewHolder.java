/*
 * Shows a floating activity entry from the link, image and end time kept in the "CIRCLE"
 * preferences, read again on each refresh. When the image is set and the end time is still ahead,
 * an ImageView takes the stub's place on first need and loads the image. The view's tag holds the
 * url last loaded. setHidden and setAlpha act only on a view already built, and the hidden flag
 * also holds for later refreshes.
 */
package startup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.changdutab.ChangduActivityTab;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.frame.inflate.AsyncViewStub;

import floatlayer.HomeFloatLayerManager;
import prefs.PreferenceManager;
import resource.NdActionExecutor;

/**
 * The running activity's entry that floats over the home screen: the image that the activity tab
 * check stored, until the activity's end time; a tap opens the activity's link. It takes the
 * place of its stub when there is something to show.
 */
public class ChangduActivityViewHolder {
    public final AsyncViewStub stub;
    public HomeFloatLayerManager floatLayerManager;
    private ImageView imageView;
    private String action;
    /**
     * Kept so a refresh leaves the entry gone while it is hidden.
     */
    private boolean hidden;

    public ChangduActivityViewHolder(AsyncViewStub stub) {
        this.stub = stub;
    }

    /**
     * Shows the stored activity, or takes the entry away when none runs now.
     */
    public void refresh() {
        PreferenceManager kv = PreferenceManager.get("CIRCLE");
        String img = kv.getString(ChangduActivityTab.TAB_IMG_INFO_KEY, "");
        action = kv.getString(ChangduActivityTab.TAB_ACTION_INFO_KEY, "");
        long endSeconds = kv.getLong(ChangduActivityTab.TAB_ACT_END_TIME_INFO_KEY, 0L);
        // The end time is kept in seconds, so it is scaled to milliseconds; the default 0 counts
        // as ended.
        boolean running = !TextUtils.isEmpty(img) && endSeconds * 1000L > System.currentTimeMillis();
        if (!running) {
            if (imageView != null) {
                // A null tag makes the next running refresh load the image again and tells
                // setHidden there is nothing to show.
                imageView.setTag(null);
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        ImageView view = ensureView();
        if (view == null) {
            return;
        }
        // Repeat refreshes with the same url skip the download.
        if (!img.equals(view.getTag())) {
            view.setTag(img);
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(img, view);
        }
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (imageView != null && imageView.getTag() != null) {
            imageView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setAlpha(float alpha) {
        if (imageView != null) {
            imageView.setAlpha(alpha);
        }
    }

    public boolean isShowing() {
        return imageView != null && imageView.getVisibility() == View.VISIBLE;
    }

    private ImageView ensureView() {
        if (imageView != null) {
            return imageView;
        }
        // While the stub has no ViewGroup parent nothing is built; the next refresh tries again.
        ViewGroup parent = stub.getParent() instanceof ViewGroup ? (ViewGroup) stub.getParent() : null;
        if (parent == null) {
            return null;
        }
        imageView = new ImageView(stub.getContext());
        // The stub's id, slot and layout params pass to the new view so the parent's layout still
        // applies. At a density of 3 the size is 192 pixels.
        imageView.setId(stub.getId());
        int size = (int) (64 * stub.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = stub.getLayoutParams();
        params.width = size;
        params.height = size;
        int index = parent.indexOfChild(stub);
        parent.removeView(stub);
        parent.addView(imageView, index, params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so the link is the one from the latest refresh.
                if (!TextUtils.isEmpty(action) && v.getContext() instanceof Activity) {
                    NdActionExecutor.open((Activity) v.getContext(), action, null);
                }
            }
        });
        return imageView;
    }
}
