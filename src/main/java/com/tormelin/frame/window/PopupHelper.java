package com.tormelin.frame.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * Shows a pop-up under an anchor view: either a whole window that a Callback makes, or a content
 * view that a PopupCreator makes, which is put in a window and faded in (it may start
 * transparent). Nothing shows for an anchor that is not on a window.
 */
public final class PopupHelper {
    static final long FADE_IN_MILLIS = 200L;

    public interface Callback {
        PopupWindow create(@NonNull Context context);

        void onShow(PopupWindow window);
    }

    public interface PopupCreator {
        PopupContentView create(@NonNull Context context);

        void onShow(PopupWindow window);
    }

    private PopupHelper() {
    }

    /**
     * @param xOffset        pixels right of the anchor's left
     * @param yOffset        pixels below the anchor
     * @param gravity        the anchor edge to align to (Gravity, 0 for the start)
     * @param dismissOutside whether a tap outside closes the pop-up
     */
    public static PopupWindow show(View anchor, int xOffset, int yOffset, int gravity, boolean dismissOutside,
                                   Callback callback) {
        if (anchor == null || callback == null || anchor.getWindowToken() == null) {
            return null;
        }
        PopupWindow window = callback.create(anchor.getContext());
        if (window == null) {
            return null;
        }
        window.setOutsideTouchable(dismissOutside);
        window.setFocusable(dismissOutside);
        window.showAsDropDown(anchor, xOffset, yOffset, gravity);
        callback.onShow(window);
        return window;
    }

    public static PopupWindow show(View anchor, int xOffset, int yOffset, int gravity, boolean dismissOutside,
                                   PopupCreator creator) {
        if (creator == null) {
            return null;
        }
        return show(anchor, xOffset, yOffset, gravity, dismissOutside, new Callback() {
            @Override
            public PopupWindow create(@NonNull Context context) {
                PopupContentView content = creator.create(context);
                if (content == null) {
                    return null;
                }
                PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                return window;
            }

            @Override
            public void onShow(PopupWindow window) {
                View content = window.getContentView();
                content.animate().alpha(1f).setDuration(FADE_IN_MILLIS).start();
                creator.onShow(window);
            }
        });
    }
}
