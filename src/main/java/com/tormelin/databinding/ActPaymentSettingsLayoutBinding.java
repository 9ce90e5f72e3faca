/*
 * Gives typed access to the views of R.layout.act_payment_settings_layout. inflate builds the
 * layout and passes its root to bind. bind requires six children by id and throws on the first one
 * it cannot find. The root is a LinearLayout, and every other field is found by id beneath it.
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
import com.tormelin.common.view.NavigationBar;

public final class ActPaymentSettingsLayoutBinding implements ViewBinding {
  /**
   * The top LinearLayout, returned by both getRoot and getRootLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView autoPayDesc;

  @NonNull
  public final View autoPayDivider;

  @NonNull
  public final ConstraintLayout autoPayRow;

  /**
   * Typed only as View, so callers must cast it to use anything beyond View methods.
   */
  @NonNull
  public final View autoPaySwitch;

  @NonNull
  public final TextView autoPayTitle;

  @NonNull
  public final NavigationBar navigationBar;

  public ActPaymentSettingsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView autoPayDesc, @NonNull View autoPayDivider,
      @NonNull ConstraintLayout autoPayRow, @NonNull View autoPaySwitch,
      @NonNull TextView autoPayTitle, @NonNull NavigationBar navigationBar) {
    this.rootView = rootView;
    this.autoPayDesc = autoPayDesc;
    this.autoPayDivider = autoPayDivider;
    this.autoPayRow = autoPayRow;
    this.autoPaySwitch = autoPaySwitch;
    this.autoPayTitle = autoPayTitle;
    this.navigationBar = navigationBar;
  }

  /**
   * Same object as getRoot, typed as LinearLayout.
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

  @NonNull
  public static ActPaymentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPaymentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout params. Attaching is a separate step below.
    View root = inflater.inflate(R.layout.act_payment_settings_layout, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups run in a fixed order, and the first missing id ends the search. This layout's bar
   * is looked up as navigation_bar, not navigationBar as in AboutBinding.
   */
  @NonNull
  public static ActPaymentSettingsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // A break leaves id set to the failed lookup and skips the return.
    missingId: {
      id = R.id.auto_pay_desc;
      TextView autoPayDesc = ViewBindings.findChildViewById(rootView, id);
      if (autoPayDesc == null) {
        break missingId;
      }

      id = R.id.auto_pay_divider;
      View autoPayDivider = ViewBindings.findChildViewById(rootView, id);
      if (autoPayDivider == null) {
        break missingId;
      }

      id = R.id.auto_pay_row;
      ConstraintLayout autoPayRow = ViewBindings.findChildViewById(rootView, id);
      if (autoPayRow == null) {
        break missingId;
      }

      id = R.id.auto_pay_switch;
      View autoPaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoPaySwitch == null) {
        break missingId;
      }

      id = R.id.auto_pay_title;
      TextView autoPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoPayTitle == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds. A non-LinearLayout root throws
      // ClassCastException at that point.
      return new ActPaymentSettingsLayoutBinding((LinearLayout) rootView, autoPayDesc,
          autoPayDivider, autoPayRow, autoPaySwitch, autoPayTitle, navigationBar);
    }
    // Gives a readable resource name. For example, a missing switch yields a message ending in
    // id/auto_pay_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
