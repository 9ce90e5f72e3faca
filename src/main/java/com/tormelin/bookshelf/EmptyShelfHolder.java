/*
 * Shows the empty-shelf placeholder inflated from a ViewStub and forwards taps on its two buttons
 * to an OnEmptyActionListener. isDataEmpty treats a null or empty book list as empty, and bind
 * leaves the fixed placeholder unchanged.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import display.DimenUtils;
import shapes.DrawableUtils;
import tools.ActivityUtils;

/**
 * 书架为空时的占位图
 */
public class EmptyShelfHolder extends BasePanel<List<BookShelfItem>> implements View.OnClickListener {
    /**
     * Callbacks for the two placeholder buttons, chosen in onClick by view id.
     */
    public interface OnEmptyActionListener {
        void onGotoNewBook();
        void onGotoLocal();
    }

    public final OnEmptyActionListener listener;

    public TextView newBookButton;
    public TextView localButton;

    public EmptyShelfHolder(ViewStub viewStub, OnEmptyActionListener listener) {
        super(viewStub, 0);
        this.listener = listener;
    }

    @Override
    public boolean isDataEmpty(List<BookShelfItem> e) {
        if (e == null || e.size() == 0) {
            return true;
        }

        return false;
    }

    @Override
    public void bind(View v, List<BookShelfItem> data) {

    }

    @Override
    public void initViews(View view) {
        Context context = view.getContext();

        newBookButton = (TextView) findView(R.id.goto_newbook);
        // Both buttons get the same outlined shape in #fd3993, built from 1 dp and 18 dp values
        // converted to pixels.
        Drawable newBackground = DrawableUtils.createShape(context, 0, Color.parseColor("#fd3993"), DimenUtils.dpToPx(1), ActivityUtils.dpToPx(ApplicationInit.appContext, 18));
        ViewCompat.setBackground(newBookButton, newBackground);
        newBookButton.setOnClickListener(this);

        localButton = (Button) findView(R.id.goto_local);
        Drawable localBackground = DrawableUtils.createShape(context, 0, Color.parseColor("#fd3993"), ActivityUtils.dpToPx(ApplicationInit.appContext, 1), ActivityUtils.dpToPx(ApplicationInit.appContext, 18));
        ViewCompat.setBackground(localButton, localBackground);
        // The local-file button is wired to the listener but hidden, so only the new-book action
        // can be tapped unless it is shown elsewhere.
        localButton.setVisibility(View.GONE);
        localButton.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When checkClick, given the view id and 2000, returns false, no listener runs but the
        // click is still tracked, so each path calls trackViewOnClick exactly once.
        if (!DimenUtils.checkClick(v.getId(), 2000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.goto_newbook) {
            listener.onGotoNewBook();
        } else if (id == R.id.goto_local) {
            listener.onGotoLocal();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
