/*
 * Gives typed access to the views of R.layout.act_notification_setting_layout. The inflate methods
 * build the layout and pass its root to bind. bind finds eight required children by id, in a fixed
 * order, and builds the binding only if all of them exist. Otherwise it throws, naming the first
 * missing id. Unlike AboutBinding, the root is a LinearLayout, and every field except rootView
 * comes from an id lookup.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.widgets.SpaceView;

public final class ActNotificationSettingLayoutBinding implements ViewBinding {
  /**
   * The top LinearLayout. getRoot and getRootLayout both return this object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SpaceView windowPlayButton;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final LinearLayout everydaySignPanel;

  @NonNull
  public final SpaceView everydaySignSelected;

  @NonNull
  public final ConstraintLayout windowPlayPanel;

  @NonNull
  public final TextView toOpenNotification;

  @NonNull
  public final TextView windowPlaySubTitle;

  @NonNull
  public final TextView windowPlayTitle;

  /**
   * Stores the views as given. bind is the path that checks each one for null before calling this.
   */
  public ActNotificationSettingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SpaceView windowPlayButton, @NonNull View dividerLine,
      @NonNull LinearLayout everydaySignPanel, @NonNull SpaceView everydaySignSelected,
      @NonNull ConstraintLayout windowPlayPanel, @NonNull TextView toOpenNotification,
      @NonNull TextView windowPlaySubTitle, @NonNull TextView windowPlayTitle) {
    this.rootView = rootView;
    this.windowPlayButton = windowPlayButton;
    this.dividerLine = dividerLine;
    this.everydaySignPanel = everydaySignPanel;
    this.everydaySignSelected = everydaySignSelected;
    this.windowPlayPanel = windowPlayPanel;
    this.toOpenNotification = toOpenNotification;
    this.windowPlaySubTitle = windowPlaySubTitle;
    this.windowPlayTitle = windowPlayTitle;
  }

  /**
   * Same object as getRoot, typed as LinearLayout so callers can use it without a cast.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root stays detached and gets no container layout params.
   */
  @NonNull
  public static ActNotificationSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActNotificationSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that suit parent. It
    // is attached by hand below.
    View root = inflater.inflate(R.layout.act_notification_setting_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in declaration order and stops at the first one that is absent, so only that id
   * appears in the exception.
   */
  @NonNull
  public static ActNotificationSettingLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Any break jumps past the return below, with id left at the failed lookup.
    missingId: {
      id = R.id.bt_window_play;
      SpaceView windowPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (windowPlayButton == null) {
        break missingId;
      }

      id = R.id.divider_line1;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.everyday_sign;
      LinearLayout everydaySignPanel = ViewBindings.findChildViewById(rootView, id);
      if (everydaySignPanel == null) {
        break missingId;
      }

      id = R.id.everyday_sign_selected;
      SpaceView everydaySignSelected = ViewBindings.findChildViewById(rootView, id);
      if (everydaySignSelected == null) {
        break missingId;
      }

      id = R.id.ll_window_play;
      ConstraintLayout windowPlayPanel = ViewBindings.findChildViewById(rootView, id);
      if (windowPlayPanel == null) {
        break missingId;
      }

      id = R.id.to_open_notification;
      TextView toOpenNotification = ViewBindings.findChildViewById(rootView, id);
      if (toOpenNotification == null) {
        break missingId;
      }

      id = R.id.win_play_sub_title;
      TextView windowPlaySubTitle = ViewBindings.findChildViewById(rootView, id);
      if (windowPlaySubTitle == null) {
        break missingId;
      }

      id = R.id.win_play_title;
      TextView windowPlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (windowPlayTitle == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed. A root that is not a LinearLayout
      // therefore throws ClassCastException, but only when no child is missing.
      return new ActNotificationSettingLayoutBinding((LinearLayout) rootView, windowPlayButton,
          dividerLine, everydaySignPanel, everydaySignSelected, windowPlayPanel, toOpenNotification,
          windowPlaySubTitle, windowPlayTitle);
    }
    // Converts the id to its resource name. For example, if the last lookup fails, the message
    // ends in id/win_play_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
