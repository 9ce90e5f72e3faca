/*
 * Wraps a view tree with one required child, more_charge_layout. Either inflate overload builds
 * the tree from layout_chapter_pay_coin_more_charge and passes the root to bind, which returns the
 * binding or throws if that child is absent.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the layout_chapter_pay_coin_more_charge layout, found once by bind.
 */
public final class LayoutChapterPayCoinMoreChargeBinding implements ViewBinding {
  /**
   * Typed as plain View, so the layout's root may be any view class and bind needs no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View moreChargeLayout;

  private LayoutChapterPayCoinMoreChargeBinding(@NonNull View rootView, @NonNull View moreChargeLayout) {
    this.rootView = rootView;
    this.moreChargeLayout = moreChargeLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayCoinMoreChargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayCoinMoreChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chapter_pay_coin_more_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayCoinMoreChargeBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.more_charge_layout;
      View moreChargeLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreChargeLayout == null) {
        break missingId;
      }

      return new LayoutChapterPayCoinMoreChargeBinding(rootView, moreChargeLayout);
    }
    // Reached only when more_charge_layout is absent, so id always names that view here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
