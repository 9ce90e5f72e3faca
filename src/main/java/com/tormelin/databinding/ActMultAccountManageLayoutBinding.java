/*
 * Wraps one inflated tree holding a top bar, a title, back and manage buttons and a RecyclerView,
 * so callers get typed references instead of looking views up by id. inflate builds the tree from
 * act_mult_account_manage_layout and passes its root to bind. bind looks for each child in a fixed
 * order and either builds the holder or throws, naming the first id it could not find. Each
 * reference is resolved once, at bind time.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the act_mult_account_manage_layout layout, found once by bind.
 */
public final class ActMultAccountManageLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same View that was passed to bind, cast to LinearLayout, so a
   * root of any other type fails in bind with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView manageButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * present before passing it here.
   */
  private ActMultAccountManageLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull TextView manageButton, @NonNull RecyclerView recyclerView, @NonNull TextView titleView,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.manageButton = manageButton;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMultAccountManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMultAccountManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout params, and the call
    // returns the layout's own root rather than the parent. Attaching, when asked for, is done by
    // addView below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_mult_account_manage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMultAccountManageLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each failed lookup breaks out of this block while id still holds that view's id. Falling
    // past the block is the only way to reach the throw below.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.manage_button;
      TextView manageButton = ViewBindings.findChildViewById(rootView, id);
      if (manageButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActMultAccountManageLayoutBinding((LinearLayout) rootView, backButton, manageButton,
          recyclerView, titleView, topBar);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry. For example, if
    // back_button is found but manage_button is not, the message names manage_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
