/*
 * Keeps the twelve views of a popup layout under a FrameLayout root, and holds the root itself a
 * second time. The inflate overloads build the layout and hand its root to bind. bind looks up the
 * twelve ids in alphabetical order, from got to view_mode. The first one not found stops the
 * search and is named in a NullPointerException. When all are found, every view goes into a final
 * field for direct use.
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
 * Holds the views of the wizzard_first_menu_pop layout, found once by bind.
 */
public final class WizzardFirstMenuPopBinding implements ViewBinding {
  /**
   * Backs getRoot; the trailing underscore keeps it apart from the public rootView field, which
   * holds the same view.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final TextView got;

  @NonNull
  public final ImageView menuArrow;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView menuItem;

  @NonNull
  public final LinearLayout menuTip;

  /**
   * Not looked up by id: bind passes the root view here too, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final ImageView speak;

  @NonNull
  public final ImageView speakRight;

  @NonNull
  public final FrameLayout stepOne;

  @NonNull
  public final FrameLayout stepThree;

  @NonNull
  public final FrameLayout stepTwo;

  @NonNull
  public final ImageView viewMode;

  private WizzardFirstMenuPopBinding(@NonNull FrameLayout rootView_, @NonNull TextView got, @NonNull ImageView menuArrow, @NonNull ImageView menuIcon, @NonNull ImageView menuItem, @NonNull LinearLayout menuTip, @NonNull FrameLayout rootView, @NonNull ImageView setting, @NonNull ImageView speak, @NonNull ImageView speakRight, @NonNull FrameLayout stepOne, @NonNull FrameLayout stepThree, @NonNull FrameLayout stepTwo, @NonNull ImageView viewMode) {
    this.rootView_ = rootView_;
    this.got = got;
    this.menuArrow = menuArrow;
    this.menuIcon = menuIcon;
    this.menuItem = menuItem;
    this.menuTip = menuTip;
    this.rootView = rootView;
    this.setting = setting;
    this.speak = speak;
    this.speakRight = speakRight;
    this.stepOne = stepOne;
    this.stepThree = stepThree;
    this.stepTwo = stepTwo;
    this.viewMode = viewMode;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static WizzardFirstMenuPopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizzardFirstMenuPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a given parent only supplies layout params, and attaching is
    // done below.
    View root = inflater.inflate(R.layout.wizzard_first_menu_pop, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizzardFirstMenuPopBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A lookup returning null breaks out with id still set to it. If menu_tip and speak are both
    // missing, menu_tip is named, and setting and the ids after it are not searched.
    missingId: {
      id = R.id.got;
      TextView got = ViewBindings.findChildViewById(rootView, id);
      if (got == null) {
        break missingId;
      }

      id = R.id.menu_arrow;
      ImageView menuArrow = ViewBindings.findChildViewById(rootView, id);
      if (menuArrow == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_item;
      ImageView menuItem = ViewBindings.findChildViewById(rootView, id);
      if (menuItem == null) {
        break missingId;
      }

      id = R.id.menu_tip;
      // Assigning the result casts it, so a view with id menu_tip that is not a LinearLayout
      // throws ClassCastException rather than being reported missing.
      LinearLayout menuTip = ViewBindings.findChildViewById(rootView, id);
      if (menuTip == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.speak;
      ImageView speak = ViewBindings.findChildViewById(rootView, id);
      if (speak == null) {
        break missingId;
      }

      id = R.id.speak_right;
      ImageView speakRight = ViewBindings.findChildViewById(rootView, id);
      if (speakRight == null) {
        break missingId;
      }

      id = R.id.step_one;
      FrameLayout stepOne = ViewBindings.findChildViewById(rootView, id);
      if (stepOne == null) {
        break missingId;
      }

      id = R.id.step_three;
      FrameLayout stepThree = ViewBindings.findChildViewById(rootView, id);
      if (stepThree == null) {
        break missingId;
      }

      id = R.id.step_two;
      FrameLayout stepTwo = ViewBindings.findChildViewById(rootView, id);
      if (stepTwo == null) {
        break missingId;
      }

      id = R.id.view_mode;
      ImageView viewMode = ViewBindings.findChildViewById(rootView, id);
      if (viewMode == null) {
        break missingId;
      }

      // The root is passed in both root positions; the casts throw ClassCastException if it is not
      // a FrameLayout.
      return new WizzardFirstMenuPopBinding((FrameLayout) rootView, got, menuArrow, menuIcon, menuItem, menuTip, (FrameLayout) rootView, setting, speak, speakRight, stepOne, stepThree, stepTwo, viewMode);
    }
    // Runs only after a break; getResourceName makes the message name the id rather than give its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
