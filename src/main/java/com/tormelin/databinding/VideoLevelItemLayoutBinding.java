/*
 * Wraps a FrameLayout item root and its level_image ImageView. The caller supplies the inflated
 * root, and bind looks up the image, throwing a NullPointerException naming the id if it is
 * missing.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the video_level_item_layout layout, found once by bind.
 */
public final class VideoLevelItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView levelImage;

  private VideoLevelItemLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView levelImage) {
    this.rootView = rootView;
    this.levelImage = levelImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoLevelItemLayoutBinding bind(@NonNull View rootView) {
    // With a single lookup, the check and throw are written inline, with no labeled block.
    int id = R.id.level_image;
    ImageView levelImage = ViewBindings.findChildViewById(rootView, id);
    if (levelImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root that is not a FrameLayout throws ClassCastException here.
    return new VideoLevelItemLayoutBinding((FrameLayout) rootView, levelImage);
  }
}
