/*
 * Adjusts views for the dynamic-resource mechanism. applyDynamicSize rescales the sizes of three
 * widget types through DisplayScaler. applyDynamicLayout walks a view tree and switches
 * start-gravity, vertically centred TextViews to view-start text alignment. Both error callbacks
 * end in ErrorReporter under the "DynamicResource" tag. The class keeps no state, so one instance
 * can serve any number of views.
 */
package com.tormelin;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.ErrorReporter;
import com.tormelin.common.view.CountdownView;
import com.tormelin.widgets.SimpleTextView;
import com.willy.ratingbar.BaseRatingBar;

import display.DisplayScaler;
import dynamic.DynamicResourceCallback;

import org.json.JSONObject;

public class DynamicResourceHandler implements DynamicResourceCallback {

    public DynamicResourceHandler() {
    }

    /**
     * Gravity bits overlap, so the test uses masks. START|CENTER_VERTICAL (0x00800013) passes both
     * masks. Plain CENTER (0x11) fails because 0x11 & LEFT gives 0x01, not 0x03. Views already at
     * VIEW_START are left untouched.
     */
    public static void alignTextStart(@NonNull TextView view) {
        int gravity = view.getGravity();
        if (((gravity & Gravity.START) == Gravity.START
                || (gravity & Gravity.LEFT) == Gravity.LEFT)
                && (gravity & Gravity.CENTER) == Gravity.CENTER
                && view.getTextAlignment() != View.TEXT_ALIGNMENT_VIEW_START
                ) {
            view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Passes no extra JSON context.
        reportError(e, null);
    }

    @Override
    public void applyDynamicSize(@NonNull View view) {
        // CountdownView and BaseRatingBar are exclusive branches. SimpleTextView is tested
        // separately afterwards, so a view can match one of these branches and that check as well.
        if (view instanceof CountdownView) {
            CountdownView countdownView = (CountdownView) view;
            float textSize = countdownView.getTimeTextSize();
            // Non-positive sizes are left as they are, so an unset size stays unset.
            if (textSize > 0) {
                countdownView.setTimeTextSize(DisplayScaler.scaleTextSize(textSize));
            }
        } else if (view instanceof BaseRatingBar) {
            BaseRatingBar ratingBar = (BaseRatingBar) view;
            int starWidth = ratingBar.b();
            if (starWidth > 0) {
                // The scaled float is cast to int, which drops the fraction: 10.7 becomes 10.
                ratingBar.setStarWidth((int) DisplayScaler.scaleDimen(starWidth));
            }

            int starHeight = ratingBar.c();
            if (starHeight > 0) {
                ratingBar.setStarHeight((int) DisplayScaler.scaleDimen(starHeight));
            }

            int starPadding = ratingBar.d();
            if (starPadding > 0) {
                ratingBar.setStarPadding((int) DisplayScaler.scaleDimen(starPadding));
            }
        }

        if (view instanceof SimpleTextView) {
            SimpleTextView simpleTextView = (SimpleTextView) view;
            // Unlike the sizes above, this one is scaled without a positive check.
            simpleTextView.setTextSize(DisplayScaler.scaleDimen(simpleTextView.getRawTextSize()));
        }
    }

    @Override
    public void applyDynamicLayout(@NonNull View view) {
        alignViewTree(view);
    }

    @Override
    public void reportError(Throwable e, @Nullable JSONObject j) {
        ErrorReporter.report(e, j, 6, "DynamicResource");
    }

    public final void alignTextView(@NonNull View view) {
        if (view instanceof TextView) {
            alignTextStart((TextView) view);
        }
    }

    /**
     * Depth-first and post-order: every child subtree is aligned before the group itself.
     * Recursion depth equals the depth of the view hierarchy.
     */
    public final void alignViewTree(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = group.getChildAt(i);
                alignViewTree(childAt);
            }

            alignTextView(group);
        } else {
            alignTextView(view);
        }
    }

    public DynamicResourceHandler(int i) {
    }
}
