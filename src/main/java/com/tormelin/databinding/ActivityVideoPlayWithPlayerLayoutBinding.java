package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.video.player.VideoPlayerView;
import com.tormelin.widgets.loading.LoadingView;

/**
 * Holds the views of the activity_video_play_with_player_layout layout, found once by bind.
 */
public final class ActivityVideoPlayWithPlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mainRoot;

  @NonNull
  public final VideoPlayerView playerView;

  @NonNull
  public final LoadingView loadingView;

  private ActivityVideoPlayWithPlayerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mainRoot, @NonNull VideoPlayerView playerView,
      @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.mainRoot = mainRoot;
    this.playerView = playerView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayWithPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayWithPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_play_with_player_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayWithPlayerLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      FrameLayout mainRoot = (FrameLayout) rootView;

      id = R.id.player_view;
      VideoPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new ActivityVideoPlayWithPlayerLayoutBinding((FrameLayout) rootView, mainRoot,
          playerView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
