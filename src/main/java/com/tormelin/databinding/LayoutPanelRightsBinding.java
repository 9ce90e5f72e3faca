/*
 * Gives typed access to the six text views of the rights panel. inflate creates the
 * layout_panel_rights tree, and bind searches it by id and wraps the views together with the
 * LinearLayout root. A missing id stops the search at once and throws with that id's resource
 * name, so a binding exists only once all six views are present.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the layout_panel_rights layout (the bonus rights panel of the coin bundle page), found once by bind.
 */
public final class LayoutPanelRightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRightsTitle;

  @NonNull
  public final TextView tvReceivedCoupons;

  @NonNull
  public final TextView tvRemainingCoupons;

  @NonNull
  public final TextView tvTodayCoupons;

  @NonNull
  public final TextView todayCouponsTip;

  @NonNull
  public final TextView btnSignIn;

  private LayoutPanelRightsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRightsTitle, @NonNull TextView tvReceivedCoupons, @NonNull TextView tvRemainingCoupons, @NonNull TextView tvTodayCoupons, @NonNull TextView todayCouponsTip, @NonNull TextView btnSignIn) {
    this.rootView = rootView;
    this.tvRightsTitle = tvRightsTitle;
    this.tvReceivedCoupons = tvReceivedCoupons;
    this.tvRemainingCoupons = tvRemainingCoupons;
    this.tvTodayCoupons = tvTodayCoupons;
    this.todayCouponsTip = todayCouponsTip;
    this.btnSignIn = btnSignIn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPanelRightsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPanelRightsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is always false in the inflate call; the conditional addView below attaches instead,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_panel_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPanelRightsBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.tv_rights_title;
      // findChildViewById searches the root's descendants anew for each id, so six ids mean six
      // separate walks of the same tree.
      TextView tvRightsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRightsTitle == null) {
        break missingId;
      }

      id = R.id.tv_received_coupons;
      TextView tvReceivedCoupons = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivedCoupons == null) {
        break missingId;
      }

      id = R.id.tv_remaining_coupons;
      TextView tvRemainingCoupons = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingCoupons == null) {
        break missingId;
      }

      id = R.id.tv_today_coupons;
      TextView tvTodayCoupons = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayCoupons == null) {
        break missingId;
      }

      id = R.id.today_coupons_tip;
      TextView todayCouponsTip = ViewBindings.findChildViewById(rootView, id);
      if (todayCouponsTip == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      // btn_sign_in is checked last, so it is reported missing only when the five views before it
      // were all found.
      TextView btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes every lookup and then fails here with
      // ClassCastException.
      return new LayoutPanelRightsBinding((LinearLayout) rootView, tvRightsTitle, tvReceivedCoupons, tvRemainingCoupons, tvTodayCoupons, todayCouponsTip, btnSignIn);
    }
    // For example, if tv_today_coupons is absent, id holds R.id.tv_today_coupons, and
    // getResourceName yields its package:id/tv_today_coupons name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
