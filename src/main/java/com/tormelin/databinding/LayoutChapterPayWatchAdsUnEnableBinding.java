/*
 * Binds layout_chapter_pay_watch_ads_un_enable, exposing its FrameLayout root, a FrameLayout
 * container, an icon, a message text and a LinearLayout panel. inflate creates the tree and bind
 * resolves the four child ids once, in a fixed order, throwing on the first that is absent; the
 * binding keeps the found views in final fields.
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
 * Holds the views of the layout_chapter_pay_watch_ads_un_enable layout, found once by bind.
 */
public final class LayoutChapterPayWatchAdsUnEnableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child FrameLayout found by id below the root, so it is a different view from rootView even
   * though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout panel;

  private LayoutChapterPayWatchAdsUnEnableBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull ImageView icon, @NonNull TextView message, @NonNull LinearLayout panel) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.message = message;
    this.panel = panel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayWatchAdsUnEnableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsUnEnableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; attaching, when asked for,
    // happens afterwards through addView on parent, which then must not be null.
    View root = inflater.inflate(R.layout.layout_chapter_pay_watch_ads_un_enable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsUnEnableBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.container;
      // Declared FrameLayout, so a view with this id of another class makes the assignment throw
      // ClassCastException instead of breaking out.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.panel;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      return new LayoutChapterPayWatchAdsUnEnableBinding((FrameLayout) rootView, container, icon, message, panel);
    }
    // Example: a tree lacking message but having container and icon reaches here with id equal to
    // R.id.message, so panel is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
