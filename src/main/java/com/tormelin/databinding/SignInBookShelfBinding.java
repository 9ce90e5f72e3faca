/*
 * Gives typed access to the shelf's top group, a LinearLayout root holding seven AsyncViewStub
 * placeholders, one per panel. inflate builds sign_in_book_shelf and passes the root to bind. bind
 * finds the stubs by id in a fixed order and hands them to the private constructor. If any stub is
 * absent, bind throws a NullPointerException naming that id, so a constructed binding never lacks
 * one.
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
 * Holds the views of the sign_in_book_shelf layout (the top group of the shelf: a stub for each
 * of its panels), found once by bind.
 */
public final class SignInBookShelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncViewStub svipGroupStub;

  @NonNull
  public final AsyncViewStub rechargeGroupStub;

  @NonNull
  public final AsyncViewStub cardGroupStub;

  @NonNull
  public final AsyncViewStub watchAdGroupStub;

  @NonNull
  public final AsyncViewStub bookGroupStub;

  @NonNull
  public final AsyncViewStub limitCardGroupStub;

  @NonNull
  public final AsyncViewStub bannerGroupStub;

  private SignInBookShelfBinding(@NonNull LinearLayout rootView, @NonNull AsyncViewStub svipGroupStub, @NonNull AsyncViewStub rechargeGroupStub, @NonNull AsyncViewStub cardGroupStub, @NonNull AsyncViewStub watchAdGroupStub, @NonNull AsyncViewStub bookGroupStub, @NonNull AsyncViewStub limitCardGroupStub, @NonNull AsyncViewStub bannerGroupStub) {
    this.rootView = rootView;
    this.svipGroupStub = svipGroupStub;
    this.rechargeGroupStub = rechargeGroupStub;
    this.cardGroupStub = cardGroupStub;
    this.watchAdGroupStub = watchAdGroupStub;
    this.bookGroupStub = bookGroupStub;
    this.limitCardGroupStub = limitCardGroupStub;
    this.bannerGroupStub = bannerGroupStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. The caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static SignInBookShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBookShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind expects.
    // parent, when given, only lends layout params. attachToParent set to true needs a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.sign_in_book_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBookShelfBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched, so that after a break it names the view that was not
    // found.
    int id;
    // Each break skips the constructor call. The stubs are checked top to bottom: with
    // svip_group_stub present and recharge_group_stub absent, id is R.id.recharge_group_stub at
    // the throw, and the later five stubs are never searched.
    missingId: {
      id = R.id.svip_group_stub;
      AsyncViewStub svipGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (svipGroupStub == null) {
        break missingId;
      }

      id = R.id.recharge_group_stub;
      AsyncViewStub rechargeGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (rechargeGroupStub == null) {
        break missingId;
      }

      id = R.id.card_group_stub;
      AsyncViewStub cardGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupStub == null) {
        break missingId;
      }

      id = R.id.watch_ad_group_stub;
      AsyncViewStub watchAdGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (watchAdGroupStub == null) {
        break missingId;
      }

      id = R.id.book_group_stub;
      AsyncViewStub bookGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupStub == null) {
        break missingId;
      }

      id = R.id.limit_card_group_stub;
      AsyncViewStub limitCardGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (limitCardGroupStub == null) {
        break missingId;
      }

      id = R.id.banner_group_stub;
      AsyncViewStub bannerGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (bannerGroupStub == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root is cast to LinearLayout, so any
      // other root type throws ClassCastException.
      return new SignInBookShelfBinding((LinearLayout) rootView, svipGroupStub, rechargeGroupStub, cardGroupStub, watchAdGroupStub, bookGroupStub, limitCardGroupStub, bannerGroupStub);
    }
    // Reached only through a break. The resource name comes from the id of the search that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
