package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The bar at the top of a page: a back button on the left, the page's title, and on the right a
 * button of the page's (hidden until set up).
 */
public class NavigationBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
        leftView = findViewById(R.id.nav_left);
        titleView = findViewById(R.id.nav_title);
        rightView = findViewById(R.id.nav_right);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUpLeftListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /** Shows the right button with its icon (0: none), text, background (0: none) and text colour. */
    public void setUpRightView(int iconRes, int textRes, int backgroundRes, int colorRes, View.OnClickListener listener) {
        setUpRightView(iconRes == 0 ? null : getContext().getDrawable(iconRes), getContext().getString(textRes),
                backgroundRes == 0 ? null : getContext().getDrawable(backgroundRes), colorRes, listener);
    }

    public void setUpRightView(Drawable icon, String text, Drawable background, int colorRes, View.OnClickListener listener) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        rightView.setText(text);
        rightView.setBackground(background);
        if (colorRes != 0) {
            rightView.setTextColor(getContext().getColorStateList(colorRes));
        }
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }

    public void setUpRightViewTextColor(ColorStateList colors) {
        rightView.setTextColor(colors);
    }

    /** The bar's background: fully opaque, or at alpha (0 to 255). */
    public void setBarOpaque(int alpha, boolean opaque) {
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(opaque ? 255 : alpha);
        }
    }

    public boolean isLeft(View view) {
        return view == leftView;
    }

    public boolean isLeftView(View view) {
        return isLeft(view);
    }

    public boolean isRight(View view) {
        return view == rightView;
    }

    public void setTitleColorRes(int colorRes) {
        titleView.setTextColor(getResources().getColor(colorRes, null));
    }

    /** The back button's background. */
    public void setUpLeftBg(int drawableRes) {
        leftView.setBackgroundResource(drawableRes);
    }

    /** How opaque the bar's background is (0 to 1); withTitle makes the title as opaque. */
    public void setBarOpaque(float alpha, boolean withTitle) {
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
        if (withTitle) {
            titleView.setAlpha(alpha);
        }
    }
}
