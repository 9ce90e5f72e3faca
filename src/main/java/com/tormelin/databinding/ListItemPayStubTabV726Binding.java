/*
 * Gives typed access to the five child views of one pay tab item layout, so callers use fields
 * instead of repeated id lookups. inflate builds the tree from the layout resource and hands its
 * root to bind. bind finds each child by id in a fixed order and builds the binding only when all
 * five exist. The first missing id stops the search and is named in a NullPointerException, so a
 * layout edit that drops or renames one of these ids fails at bind time rather than at first use.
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
 * Holds the views of the list_item_pay_stub_tab_v726 layout (one pay method of the pay tabs: icon, tips and discount mark), found once by bind.
 */
public final class ListItemPayStubTabV726Binding implements ViewBinding {
  /**
   * This is the root of the inflated layout. bind casts the given view to FrameLayout, so a root
   * of another type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView payIcon;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView tipIconText;

  @NonNull
  public final View discountBg;

  private ListItemPayStubTabV726Binding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull ImageView payIcon, @NonNull TextView tipText, @NonNull TextView tipIconText, @NonNull View discountBg) {
    this.rootView = rootView;
    this.container = container;
    this.payIcon = payIcon;
    this.tipText = tipText;
    this.tipIconText = tipIconText;
    this.discountBg = discountBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPayStubTabV726Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes have no parent to build params from, so the
    // caller supplies them when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPayStubTabV726Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is always passed as false so that LayoutInflater returns the new root rather than
    // the parent. The parent only supplies layout params here, and addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_pay_stub_tab_v726, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPayStubTabV726Binding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the first missing view and
    // later ids go unchecked. Only the return inside this block skips the throw.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.pay_icon;
      ImageView payIcon = ViewBindings.findChildViewById(rootView, id);
      if (payIcon == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tip_icon_text;
      TextView tipIconText = ViewBindings.findChildViewById(rootView, id);
      if (tipIconText == null) {
        break missingId;
      }

      id = R.id.discount_bg;
      View discountBg = ViewBindings.findChildViewById(rootView, id);
      if (discountBg == null) {
        break missingId;
      }

      return new ListItemPayStubTabV726Binding((FrameLayout) rootView, container, payIcon, tipText, tipIconText, discountBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
