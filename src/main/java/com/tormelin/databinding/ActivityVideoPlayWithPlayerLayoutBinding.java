/*
 * Collects typed references into the video-play tree: a player view, a ViewPager2, a title stub, a
 * balance panel with its text and unlock button, and a loading view. inflate builds the tree from
 * activity_video_play_with_player_layout and calls bind. bind finds seven children in a fixed
 * order and throws naming the first id it cannot find. mainRoot is not looked up; it is the root
 * itself, so mainRoot and getRoot() return the same FrameLayout.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.video.player.VideoPlayerView;
import com.tormelin.widgets.loading.LoadingView;

/**
 * Holds the views of the activity_video_play_with_player_layout layout, found once by bind.
 */
public final class ActivityVideoPlayWithPlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because bind passes the root for both constructor arguments.
   */
  @NonNull
  public final FrameLayout mainRoot;

  @NonNull
  public final VideoPlayerView playerView;

  @NonNull
  public final AsyncViewStub titleGroup;

  @NonNull
  public final ViewPager2 videoPager;

  @NonNull
  public final LinearLayout balancePanel;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView unlockButton;

  @NonNull
  public final LoadingView loadingView;

  /**
   * Argument order matters here: videoPager comes before titleGroup, unlike the field
   * declarations, so callers must match this parameter list rather than the field order.
   */
  private ActivityVideoPlayWithPlayerLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mainRoot, @NonNull VideoPlayerView playerView, @NonNull ViewPager2 videoPager, @NonNull AsyncViewStub titleGroup, @NonNull LinearLayout balancePanel, @NonNull TextView balanceText, @NonNull TextView unlockButton, @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.mainRoot = mainRoot;
    this.playerView = playerView;
    this.videoPager = videoPager;
    this.titleGroup = titleGroup;
    this.balancePanel = balancePanel;
    this.balanceText = balanceText;
    this.unlockButton = unlockButton;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayWithPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, so the call returns the
    // layout's own root. parent must be non-null when attachToParent is true, or addView throws.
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
    // Checks run as player_view, video_pager, title_group, balance_panel, balance_text,
    // unlock_button, loading_view. If loading_view alone is absent, the six earlier lookups
    // succeed and the message names loading_view.
    missingId: {
      id = R.id.player_view;
      VideoPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.video_pager;
      ViewPager2 videoPager = ViewBindings.findChildViewById(rootView, id);
      if (videoPager == null) {
        break missingId;
      }

      id = R.id.title_group;
      AsyncViewStub titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.balance_panel;
      LinearLayout balancePanel = ViewBindings.findChildViewById(rootView, id);
      if (balancePanel == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.unlock_button;
      TextView unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // rootView appears twice: once as the root and once as mainRoot. It must be a FrameLayout
      // for either cast to succeed.
      return new ActivityVideoPlayWithPlayerLayoutBinding((FrameLayout) rootView, (FrameLayout) rootView, playerView, videoPager, titleGroup, balancePanel, balanceText, unlockButton, loadingView);
    }
    // Reached only by a break out of the block, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
