/*
 * Binds the read native-ad layout: the root LinearLayout and eight views found by id, of which six
 * are text or image views and two are containers. The inflate overloads create the tree and pass
 * it to bind. Bind checks the ids one by one in declaration order and either returns a fully
 * filled binding or throws a NullPointerException naming the first id it could not find. The
 * binding is immutable after construction and is only a set of references into the inflated tree.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the layout_read_native_ad layout, found once by bind.
 */
public final class LayoutReadNativeAdBinding implements ViewBinding {
  /**
   * The root given to bind; a different root type fails at the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adAction;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final ImageView adIcon;

  @NonNull
  public final TextView adLabel;

  /**
   * The field is typed as a FrameLayout, so whatever holds the R.id.ad_media id in the layout must
   * be a FrameLayout or one of its subclasses.
   */
  @NonNull
  public final FrameLayout adMedia;

  @NonNull
  public final TextView adSource;

  /**
   * The field is typed as a LinearLayout rather than a single view, so the view with this id can
   * hold child views.
   */
  @NonNull
  public final LinearLayout adStarRating;

  @NonNull
  public final TextView adTitle;

  private LayoutReadNativeAdBinding(@NonNull LinearLayout rootView, @NonNull TextView adAction, @NonNull TextView adBody, @NonNull ImageView adIcon, @NonNull TextView adLabel, @NonNull FrameLayout adMedia, @NonNull TextView adSource, @NonNull LinearLayout adStarRating, @NonNull TextView adTitle) {
    this.rootView = rootView;
    this.adAction = adAction;
    this.adBody = adBody;
    this.adIcon = adIcon;
    this.adLabel = adLabel;
    this.adMedia = adMedia;
    this.adSource = adSource;
    this.adStarRating = adStarRating;
    this.adTitle = adTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReadNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReadNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToParent flag is never handed to the inflater. The parent only supplies layout
    // params, and adding to it happens below, which requires a non-null parent when the flag is
    // true.
    View root = inflater.inflate(R.layout.layout_read_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReadNativeAdBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // The lookups run in the same order as the fields. If, for example, both ad_icon and ad_title
    // are absent, the break after ad_icon is taken first, so the message names only ad_icon.
    missingId: {
      id = R.id.ad_action;
      TextView adAction = ViewBindings.findChildViewById(rootView, id);
      if (adAction == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_icon;
      ImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.ad_label;
      TextView adLabel = ViewBindings.findChildViewById(rootView, id);
      if (adLabel == null) {
        break missingId;
      }

      id = R.id.ad_media;
      FrameLayout adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_source;
      TextView adSource = ViewBindings.findChildViewById(rootView, id);
      if (adSource == null) {
        break missingId;
      }

      id = R.id.ad_star_rating;
      LinearLayout adStarRating = ViewBindings.findChildViewById(rootView, id);
      if (adStarRating == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      // All eight lookups succeeded. The root is cast to LinearLayout here, not earlier, so a root
      // of the wrong type fails only after every id has been found.
      return new LayoutReadNativeAdBinding((LinearLayout) rootView, adAction, adBody, adIcon, adLabel, adMedia, adSource, adStarRating, adTitle);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
