/*
 * Binds the layout_display_info_ud overlay. inflate creates the view tree, and bind pulls out the
 * info strip, state banner, back icon and top name view by id. Three of the four are custom view
 * classes, and each lookup casts to the declared type as it assigns. bind returns a binding once
 * all four are found; otherwise it throws on the first missing id.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.DisplayTopNameView;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import display.InfoStripView;

/**
 * Holds the views of the layout_display_info_ud layout, found once by bind.
 */
public final class LayoutDisplayInfoUdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final InfoStripView displayInfo;

  @NonNull
  public final StateBannerView stateBanner;

  @NonNull
  public final ImageView topBack;

  @NonNull
  public final DisplayTopNameView topName;

  private LayoutDisplayInfoUdBinding(@NonNull FrameLayout rootView, @NonNull InfoStripView displayInfo, @NonNull StateBannerView stateBanner, @NonNull ImageView topBack, @NonNull DisplayTopNameView topName) {
    this.rootView = rootView;
    this.displayInfo = displayInfo;
    this.stateBanner = stateBanner;
    this.topBack = topBack;
    this.topName = topName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDisplayInfoUdBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the new root detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDisplayInfoUdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here. With attachToParent true, addView also
    // dereferences it, so it must not be null then.
    View root = inflater.inflate(R.layout.layout_display_info_ud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDisplayInfoUdBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.display_info;
      // If the view under display_info is not an InfoStripView, the implicit generic cast throws
      // ClassCastException; only a null result reaches the missing-id path.
      InfoStripView displayInfo = ViewBindings.findChildViewById(rootView, id);
      if (displayInfo == null) {
        break missingId;
      }

      id = R.id.state_banner;
      StateBannerView stateBanner = ViewBindings.findChildViewById(rootView, id);
      if (stateBanner == null) {
        break missingId;
      }

      id = R.id.top_back;
      ImageView topBack = ViewBindings.findChildViewById(rootView, id);
      if (topBack == null) {
        break missingId;
      }

      id = R.id.top_name;
      DisplayTopNameView topName = ViewBindings.findChildViewById(rootView, id);
      if (topName == null) {
        break missingId;
      }

      return new LayoutDisplayInfoUdBinding((FrameLayout) rootView, displayInfo, stateBanner, topBack, topName);
    }
    // For example, a layout lacking top_name passes the first three checks, breaks at the fourth,
    // and reports top_name's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
