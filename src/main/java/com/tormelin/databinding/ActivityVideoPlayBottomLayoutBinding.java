/*
 * Binds the activity_video_play_bottom_layout hierarchy, rooted at a ConstraintLayout, to ten
 * typed, final fields. The fields cover two seek bars, several text views, a FrameLayout, a Group
 * and plain background views. Both inflate methods end in bind, which resolves every child ID in a
 * fixed order. It returns a binding only when all of them are present, and otherwise throws with
 * the resource name of the first missing ID.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

public final class ActivityVideoPlayBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bottomBgView;

  /**
   * A ConstraintLayout Group is a non-drawing helper view; it is bound here like any other child,
   * and the views it references are not resolved by this class.
   */
  @NonNull
  public final Group bottomSeekBarGroup;

  @NonNull
  public final SeekBar opProgressBar;

  @NonNull
  public final TextView opProgressTimeText;

  @NonNull
  public final FrameLayout opSeekBarParent;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView resolutionText;

  @NonNull
  public final View seekBarBottomBg;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView timeText;

  /**
   * Stores references as given; bind calls this only after every lookup returned non-null, and
   * nothing here checks a direct caller's arguments.
   */
  public ActivityVideoPlayBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomBgView, @NonNull Group bottomSeekBarGroup,
      @NonNull SeekBar opProgressBar, @NonNull TextView opProgressTimeText,
      @NonNull FrameLayout opSeekBarParent, @NonNull SeekBar progressBar,
      @NonNull TextView resolutionText, @NonNull View seekBarBottomBg, @NonNull TextView speedText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.bottomBgView = bottomBgView;
    this.bottomSeekBarGroup = bottomSeekBarGroup;
    this.opProgressBar = opProgressBar;
    this.opProgressTimeText = opProgressTimeText;
    this.opSeekBarParent = opSeekBarParent;
    this.progressBar = progressBar;
    this.resolutionText = resolutionText;
    this.seekBarBottomBg = seekBarBottomBg;
    this.speedText = speedText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; attaching happens only
    // through the explicit addView, which runs before bind.
    View root = inflater.inflate(R.layout.activity_video_play_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayBottomLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run in this order and stop at the first miss, so id names the first absent view;
      // with bottom_bg_view present and bottom_seek_bar_group missing, the message names
      // bottom_seek_bar_group.
      id = R.id.bottom_bg_view;
      View bottomBgView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBgView == null) {
        break missingId;
      }

      id = R.id.bottom_seek_bar_group;
      // Group extends View, so it is found by ID like any child, and a missing Group fails the
      // bind just like a missing visible view.
      Group bottomSeekBarGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeekBarGroup == null) {
        break missingId;
      }

      id = R.id.op_progress_bar;
      SeekBar opProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (opProgressBar == null) {
        break missingId;
      }

      id = R.id.op_progress_time_tv;
      TextView opProgressTimeText = ViewBindings.findChildViewById(rootView, id);
      if (opProgressTimeText == null) {
        break missingId;
      }

      id = R.id.op_seek_bar_parent;
      FrameLayout opSeekBarParent = ViewBindings.findChildViewById(rootView, id);
      if (opSeekBarParent == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resolution_tv;
      TextView resolutionText = ViewBindings.findChildViewById(rootView, id);
      if (resolutionText == null) {
        break missingId;
      }

      id = R.id.seek_bar_bottom_bg;
      View seekBarBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBottomBg == null) {
        break missingId;
      }

      id = R.id.speed_tv;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root is cast here without a prior type
      // check.
      return new ActivityVideoPlayBottomLayoutBinding((ConstraintLayout) rootView, bottomBgView,
          bottomSeekBarGroup, opProgressBar, opProgressTimeText, opSeekBarParent, progressBar,
          resolutionText, seekBarBottomBg, speedText, timeText);
    }
    // Runs only after a break; getResourceName converts the stored ID into its full resource name,
    // and it throws Resources.NotFoundException if no name exists.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as NullPointerException, so callers that want to recover must catch that
    // type around bind or inflate; no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
