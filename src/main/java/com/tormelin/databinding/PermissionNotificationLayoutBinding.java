/*
 * Gives typed access to the permission_notification_layout tree: a FrameLayout root with nine
 * children, among them an ImageView and two TextViews. inflate creates the tree from the layout
 * resource and passes its root to bind. A caller that inflates elsewhere can call bind directly.
 * bind searches the nine ids in field order and builds the binding only when every one is present,
 * otherwise it throws a NullPointerException naming the first absent id.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the permission_notification_layout layout, found once by bind.
 */
public final class PermissionNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View closeHome;

  @NonNull
  public final View closeSimple;

  @NonNull
  public final View homePanel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View simplePanel;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final View toOpenHome;

  @NonNull
  public final View toOpenSimple;

  private PermissionNotificationLayoutBinding(@NonNull FrameLayout rootView, @NonNull View closeHome, @NonNull View closeSimple, @NonNull View homePanel, @NonNull ImageView icon, @NonNull View simplePanel, @NonNull TextView subtitle, @NonNull TextView title, @NonNull View toOpenHome, @NonNull View toOpenSimple) {
    this.rootView = rootView;
    this.closeHome = closeHome;
    this.closeSimple = closeSimple;
    this.homePanel = homePanel;
    this.icon = icon;
    this.simplePanel = simplePanel;
    this.subtitle = subtitle;
    this.title = title;
    this.toOpenHome = toOpenHome;
    this.toOpenSimple = toOpenSimple;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the new root stays detached until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // LayoutInflater would return the parent instead of the new root if asked to attach, so
    // attaching is left to addView below and bind always receives the inflated root. A true
    // attachToParent with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.permission_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionNotificationLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each of the nine lookups sets id first, so a break leaves id at the first missing view and
    // later ids are never checked.
    missingId: {
      id = R.id.close_home;
      View closeHome = ViewBindings.findChildViewById(rootView, id);
      if (closeHome == null) {
        break missingId;
      }

      id = R.id.close_simple;
      View closeSimple = ViewBindings.findChildViewById(rootView, id);
      if (closeSimple == null) {
        break missingId;
      }

      id = R.id.home_panel;
      View homePanel = ViewBindings.findChildViewById(rootView, id);
      if (homePanel == null) {
        break missingId;
      }

      // icon, subtitle and title are typed lookups. A view with the right id but the wrong class
      // fails with ClassCastException at the assignment, not with the missing-id message.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.simple_panel;
      View simplePanel = ViewBindings.findChildViewById(rootView, id);
      if (simplePanel == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.to_open_home;
      View toOpenHome = ViewBindings.findChildViewById(rootView, id);
      if (toOpenHome == null) {
        break missingId;
      }

      id = R.id.to_open_simple;
      View toOpenSimple = ViewBindings.findChildViewById(rootView, id);
      if (toOpenSimple == null) {
        break missingId;
      }

      return new PermissionNotificationLayoutBinding((FrameLayout) rootView, closeHome, closeSimple, homePanel, icon, simplePanel, subtitle, title, toOpenHome, toOpenSimple);
    }
    // getResourceName returns the full package:type/entry name, so the message names the resource
    // entry. This line runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
