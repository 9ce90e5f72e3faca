package com.tormelin.advertise;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views a native ad fills: the ad's root and its parts.
 */
public interface AdViewHolder {
    ViewGroup getAdView();

    ImageView getIconView();

    TextView getTitleView();

    TextView getActionView();

    TextView getBodyView();

    ViewGroup getMediaContent();

    TextView getSourceView();

    ViewGroup getStarRating();
}
