/*
 * Gives typed access to the five child views of an inflated tab item: an icon, two plain Views and
 * two text views under a ConstraintLayout root. Both inflate overloads lead to bind, which
 * searches for each child once, in a fixed order. bind builds the binding only when all five
 * exist. A missing view ends bind with a NullPointerException naming that view's id.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the item_changdu_tab layout, found once by bind.
 */
public final class ItemChangduTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View redPoint;

  @NonNull
  public final View tabClickView;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  private ItemChangduTabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull View redPoint, @NonNull View tabClickView, @NonNull TextView tip, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.redPoint = redPoint;
    this.tabClickView = tabClickView;
    this.tip = tip;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChangduTabBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChangduTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so it returns the inflated root, which bind needs. Attaching,
    // when requested, happens through addView.
    View root = inflater.inflate(R.layout.item_changdu_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChangduTabBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // id is set before each search, so after a break it names the first absent view. For example,
    // if tab_click_view is missing, icon and red_point are found, and the message names
    // tab_click_view.
    missingId: {
      id = R.id.icon;
      // Only descendants of rootView are searched. A view with this id that is not an ImageView
      // throws ClassCastException.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.red_point;
      View redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.tab_click_view;
      View tabClickView = ViewBindings.findChildViewById(rootView, id);
      if (tabClickView == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException unless the top of the layout is a ConstraintLayout.
      return new ItemChangduTabBinding((ConstraintLayout) rootView, icon, redPoint, tabClickView, tip, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
