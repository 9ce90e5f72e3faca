/*
 * Binds one player page item: a FrameLayout root with three images, a player container, and a
 * nested bottom-layout binding. Inflate creates the tree and passes it to bind. Bind resolves the
 * ids in order, but hands the bottom_layout view to that other binding's bind before continuing,
 * so a failure inside the nested layout throws from there before the remaining ids here are
 * checked. When every view is found, the result is a binding whose bottomLayout field is itself a
 * complete binding.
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

/**
 * Holds the views of the layout_video_watch_page_item layout (one page of the player's pager),
 * found once by bind.
 */
public final class LayoutVideoWatchPageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actPagerFloatIm;

  /**
   * A whole binding for the included bottom layout rather than a single view. It is built from the
   * view found under bottom_layout.
   */
  @NonNull
  public final ActivityVideoPlayBottomLayoutBinding bottomLayout;

  @NonNull
  public final ImageView coverIm;

  @NonNull
  public final ImageView pauseIcon;

  @NonNull
  public final FrameLayout playerContainer;

  private LayoutVideoWatchPageItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView actPagerFloatIm, @NonNull ActivityVideoPlayBottomLayoutBinding bottomLayout,
      @NonNull ImageView coverIm, @NonNull ImageView pauseIcon,
      @NonNull FrameLayout playerContainer) {
    this.rootView = rootView;
    this.actPagerFloatIm = actPagerFloatIm;
    this.bottomLayout = bottomLayout;
    this.coverIm = coverIm;
    this.pauseIcon = pauseIcon;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoWatchPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true, the addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_video_watch_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoWatchPageItemBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each step sets id before its lookup, so a break reports the first missing id of this layout
    // only.
    missingId: {
      id = R.id.act_pager_float_im;
      ImageView actPagerFloatIm = ViewBindings.findChildViewById(rootView, id);
      if (actPagerFloatIm == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      // Looked up as a plain View, because only its own binding needs to know its concrete type.
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // This runs before cover_im and the views after it are checked. A view missing inside the
      // nested layout therefore throws from that binding's bind, even if a view later in this
      // layout is also missing.
      ActivityVideoPlayBottomLayoutBinding binding_bottomLayout = ActivityVideoPlayBottomLayoutBinding.bind(bottomLayout);

      id = R.id.cover_im;
      ImageView coverIm = ViewBindings.findChildViewById(rootView, id);
      if (coverIm == null) {
        break missingId;
      }

      id = R.id.pause_icon;
      ImageView pauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (pauseIcon == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      // The nested binding, not the raw bottom_layout view, is what gets stored. The root must be
      // a FrameLayout for the cast to succeed.
      return new LayoutVideoWatchPageItemBinding((FrameLayout) rootView, actPagerFloatIm,
          binding_bottomLayout, coverIm, pauseIcon, playerContainer);
    }
    // id names the first view of this layout that was not found; errors from the nested bind never
    // reach this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
