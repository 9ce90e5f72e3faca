package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The bar at the top of a page: a back button on the left and the page's title.
 */
public class NavigationBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
        leftView = findViewById(R.id.nav_left);
        titleView = findViewById(R.id.nav_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUpLeftListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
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
