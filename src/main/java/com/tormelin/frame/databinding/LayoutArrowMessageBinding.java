/*
 * Wraps an inflated arrow-tip layout so callers get its root and its four child views as fields.
 * bind is the only way to make one: it looks each child up by id once and passes them to the
 * private constructor, and getRoot hands back the root with the type bind cast it to.
 */
package com.tormelin.frame.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.tormelin.R;

/**
 * Holds the views of the layout_arrow_message layout (a tip with an arrow above or below it),
 * found once by bind.
 */
public final class LayoutArrowMessageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View arrowUp;

    @NonNull
    public final View arrowDown;

    @NonNull
    public final TextView message;

    private LayoutArrowMessageBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container,
                                      @NonNull View arrowUp, @NonNull View arrowDown, @NonNull TextView message) {
        this.rootView = rootView;
        this.container = container;
        this.arrowUp = arrowUp;
        this.arrowDown = arrowDown;
        this.message = message;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutArrowMessageBinding bind(@NonNull View rootView) {
        // The root is cast before any child is looked up, so a root that is not a FrameLayout
        // throws ClassCastException and no lookup happens.
        return new LayoutArrowMessageBinding((FrameLayout) rootView, rootView.findViewById(R.id.container),
                rootView.findViewById(R.id.arrow_up), rootView.findViewById(R.id.arrow_down),
                rootView.findViewById(R.id.message));
    }
}
