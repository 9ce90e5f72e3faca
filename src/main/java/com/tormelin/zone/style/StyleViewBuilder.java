package com.tormelin.zone.style;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the views of a style page's forms, keeping the one it built for each form style so
 * that a page reuses them; reset drops them when the page starts anew.
 */
public class StyleViewBuilder {
    private final Map<Integer, View> built = new HashMap<>();

    public View get(int formStyle) {
        return built.get(formStyle);
    }

    public void put(int formStyle, View view) {
        built.put(formStyle, view);
    }

    public void reset() {
        for (View view : built.values()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        built.clear();
    }
}
