/*
 * Gives typed access to the eight AsyncViewStub placeholders in book_detail_book_market under a
 * LinearLayout root. inflate builds the tree and calls bind. bind requires every stub, checking
 * them in the order bundle, limited, whole, vip, discount, ad_read, vip_open, vip_free. It throws
 * naming the first absent one, so callers never receive a holder with a missing stub.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the book_detail_book_market layout (a book page's market card), found once by bind.
 */
public final class BookDetailBookMarketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First in lookup order, so an absent bundle_view is reported even when other stubs are also
   * absent.
   */
  @NonNull
  public final AsyncViewStub bundleView;

  @NonNull
  public final AsyncViewStub limitedView;

  @NonNull
  public final AsyncViewStub wholeView;

  @NonNull
  public final AsyncViewStub vipView;

  @NonNull
  public final AsyncViewStub discountView;

  @NonNull
  public final AsyncViewStub adReadView;

  @NonNull
  public final AsyncViewStub vipOpen;

  /**
   * Last in lookup order. It is reached only after the seven earlier stubs were found.
   */
  @NonNull
  public final AsyncViewStub vipFree;

  /**
   * Eight stubs in the same order as the lookups in bind. Only bind calls this, after every stub
   * is found.
   */
  private BookDetailBookMarketBinding(@NonNull LinearLayout rootView, @NonNull AsyncViewStub bundleView, @NonNull AsyncViewStub limitedView, @NonNull AsyncViewStub wholeView, @NonNull AsyncViewStub vipView, @NonNull AsyncViewStub discountView, @NonNull AsyncViewStub adReadView, @NonNull AsyncViewStub vipOpen, @NonNull AsyncViewStub vipFree) {
    this.rootView = rootView;
    this.bundleView = bundleView;
    this.limitedView = limitedView;
    this.wholeView = wholeView;
    this.vipView = vipView;
    this.discountView = discountView;
    this.adReadView = adReadView;
    this.vipOpen = vipOpen;
    this.vipFree = vipFree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailBookMarketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation uses the parent for layout params but does not attach, so the returned view is the
    // layout root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.book_detail_book_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailBookMarketBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each break leaves id at the stub that was not found. For example, if vip_open and vip_free
    // are both absent, the six earlier lookups pass and the message names vip_open.
    missingId: {
      id = R.id.bundle_view;
      AsyncViewStub bundleView = ViewBindings.findChildViewById(rootView, id);
      if (bundleView == null) {
        break missingId;
      }

      id = R.id.limited_view;
      AsyncViewStub limitedView = ViewBindings.findChildViewById(rootView, id);
      if (limitedView == null) {
        break missingId;
      }

      id = R.id.whole_view;
      AsyncViewStub wholeView = ViewBindings.findChildViewById(rootView, id);
      if (wholeView == null) {
        break missingId;
      }

      id = R.id.vip_view;
      AsyncViewStub vipView = ViewBindings.findChildViewById(rootView, id);
      if (vipView == null) {
        break missingId;
      }

      id = R.id.discount_view;
      AsyncViewStub discountView = ViewBindings.findChildViewById(rootView, id);
      if (discountView == null) {
        break missingId;
      }

      id = R.id.ad_read_view;
      AsyncViewStub adReadView = ViewBindings.findChildViewById(rootView, id);
      if (adReadView == null) {
        break missingId;
      }

      id = R.id.vip_open;
      AsyncViewStub vipOpen = ViewBindings.findChildViewById(rootView, id);
      if (vipOpen == null) {
        break missingId;
      }

      id = R.id.vip_free;
      AsyncViewStub vipFree = ViewBindings.findChildViewById(rootView, id);
      if (vipFree == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new BookDetailBookMarketBinding((LinearLayout) rootView, bundleView, limitedView, wholeView, vipView, discountView, adReadView, vipOpen, vipFree);
    }
    // Builds the message from the name of the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
