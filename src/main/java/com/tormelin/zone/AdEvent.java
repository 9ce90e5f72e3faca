package com.tormelin.zone;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Texts of the coin bundle cards that carry small icons as HTML images (&lt;img src="..."&gt;):
 * the text shows at once, each icon is fetched through the app's image loader, drawn at the given
 * size, and the text is laid out again once all of them are in.
 */
public final class AdEvent {
    private AdEvent() {
    }

    /** Hears that the icons of a text are in. */
    public interface IconCallback {
        void onLoaded();
    }

    public static void loadIcon(final String html, final TextView view, final int width, final int height, final IconCallback callback) {
        if (view == null) {
            return;
        }
        if (html == null || html.isEmpty()) {
            view.setText("");
            return;
        }
        final Set<String> sources = new LinkedHashSet<>();
        view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> {
            sources.add(source);
            return null;
        }, null));
        if (sources.isEmpty()) {
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }
        final java.util.Map<String, Drawable> icons = new java.util.HashMap<>();
        IDrawablePullover loader = DrawablePulloverFactory.createDrawablePullover();
        for (final String source : sources) {
            loader.pullDrawable(view.getContext(), source, 0, width, height, 0, new IDrawablePullover.OnPullDrawableListener() {
                @Override
                public void onPulled(int type, Bitmap bitmap, String url) {
                    Drawable icon = new BitmapDrawable(view.getResources(), bitmap);
                    icon.setBounds(0, 0, width, height);
                    done(source, icon);
                }

                @Override
                public void onFail(String msg, int type, String url) {
                    done(source, null);
                }

                private void done(String src, Drawable icon) {
                    icons.put(src, icon);
                    if (icons.size() < sources.size()) {
                        return;
                    }
                    view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, icons::get, null));
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
            });
        }
    }
}
