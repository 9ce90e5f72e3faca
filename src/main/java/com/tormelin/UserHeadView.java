/*
 * Stacks three child views in a FrameLayout: an oval, centre-cropped head image, a frame image
 * over the same area, and a small badge pinned to the bottom-right corner. One pullover loads both
 * images by URL. An empty URL clears the head or hides the frame. The border setters pass straight
 * through to the rounded head image.
 */
package com.tormelin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;

/**
 * A user's round head picture, with the frame the user wears over it and a VIP badge in the
 * bottom right corner.
 */
public class UserHeadView extends FrameLayout {
    private final RoundedImageView headView;
    private final ImageView frameView;
    private final ImageView vipView;
    private final IDrawablePullover pullover = DrawablePulloverFactory.createDrawablePullover();

    public UserHeadView(Context context) {
        this(context, null);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new RoundedImageView(context);
        headView.setOval(true);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The order of addView sets the drawing order, so the head lies under the frame and the
        // frame lies under the badge.
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new ImageView(context);
        frameView.setVisibility(View.GONE);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipView = new ImageView(context);
        vipView.setImageResource(R.drawable.user_head_vip);
        vipView.setVisibility(View.GONE);
        // The badge side is 12 dp in pixels, rounded: at density 2.0 that is 24 px, and at 1.5 it
        // is 18 px.
        int badge = Math.round(12 * getResources().getDisplayMetrics().density);
        addView(vipView, new LayoutParams(badge, badge, Gravity.BOTTOM | Gravity.END));
    }

    public void setHeadUrl(String url) {
        if (url == null || url.length() == 0) {
            // Without clearing, the last picture loaded into this view would stay shown.
            headView.setImageDrawable(null);
            return;
        }
        pullover.pullForImageView(url, headView);
    }

    /**
     * The frame drawn over the head; none hides it.
     */
    public void setHeadFrameUrl(String url) {
        if (url == null || url.length() == 0) {
            frameView.setVisibility(View.GONE);
            return;
        }
        // The frame is made visible before the pull, so its slot shows from this call on.
        frameView.setVisibility(View.VISIBLE);
        pullover.pullForImageView(url, frameView);
    }

    /**
     * Shows the badge for a VIP, its level as the badge drawable's level.
     */
    public void setVip(boolean vip, int vipLevel) {
        vipView.setVisibility(vip ? View.VISIBLE : View.GONE);
        // The level is set even while the badge is hidden, so it is already right when a later
        // call shows the badge.
        vipView.setImageLevel(vipLevel);
    }

    public void setBorderColor(int color) {
        headView.setBorderColor(color);
    }

    public void setBorderWidth(float width) {
        headView.setBorderWidth(width);
    }
}
