/*
 * Binds the scroll-light layout, whose root is itself the RoundClipFrameLayout exposed as
 * clipLayout and which contains a single image found by id. Inflate builds the tree and passes it
 * to bind. Bind checks only for the image, and then uses the root for both the private root field
 * and the clipLayout field.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.widgets.RoundClipFrameLayout;

/**
 * Holds the views of the layout_scroll_light layout, found once by bind.
 */
public final class LayoutScrollLightBinding implements ViewBinding {
  @NonNull
  private final RoundClipFrameLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root in for both fields.
   */
  @NonNull
  public final RoundClipFrameLayout clipLayout;

  @NonNull
  public final ImageView lightImage;

  private LayoutScrollLightBinding(@NonNull RoundClipFrameLayout rootView,
      @NonNull RoundClipFrameLayout clipLayout, @NonNull ImageView lightImage) {
    this.rootView = rootView;
    this.clipLayout = clipLayout;
    this.lightImage = lightImage;
  }

  @Override
  @NonNull
  public RoundClipFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScrollLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScrollLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching, if requested, is done by addView below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_scroll_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScrollLightBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Only the image is searched for by id; the clip layout is not looked up, because it is the
    // root.
    missingId: {
      id = R.id.light_image;
      ImageView lightImage = ViewBindings.findChildViewById(rootView, id);
      if (lightImage == null) {
        break missingId;
      }

      // Casting the root here, after the image was found, means a root of the wrong type throws
      // ClassCastException instead of the missing-view error.
      RoundClipFrameLayout clipLayout = (RoundClipFrameLayout) rootView;
      return new LayoutScrollLightBinding(clipLayout, clipLayout, lightImage);
    }
    // Only light_image can fail, so this message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
