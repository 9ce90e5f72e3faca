/*
 * Binds the advert dialog's tree, a FrameLayout root holding an image and a close control, to
 * typed references. inflate builds the tree and calls bind. bind requires both children and throws
 * naming the first one missing.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the app_advert_dialog layout, found once by bind.
 */
public final class AppAdvertDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView advert;

  /**
   * Typed as plain View, so any view class carrying the advert_close id satisfies the lookup.
   */
  @NonNull
  public final View advertClose;

  /**
   * Called only by bind once both children are known to be present.
   */
  private AppAdvertDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView advert, @NonNull View advertClose) {
    this.rootView = rootView;
    this.advert = advert;
    this.advertClose = advertClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppAdvertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppAdvertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Does not attach during inflation, so the result is the layout's root, not the parent. When
    // attaching is asked for, parent must not be null.
    View root = inflater.inflate(R.layout.app_advert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppAdvertDialogBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // advert is checked first. If both views are absent, the thrown message names advert.
    missingId: {
      id = R.id.advert;
      ImageView advert = ViewBindings.findChildViewById(rootView, id);
      if (advert == null) {
        break missingId;
      }

      id = R.id.advert_close;
      View advertClose = ViewBindings.findChildViewById(rootView, id);
      if (advertClose == null) {
        break missingId;
      }

      // The root of app_advert_dialog must be a FrameLayout for this cast.
      return new AppAdvertDialogBinding((FrameLayout) rootView, advert, advertClose);
    }
    // Uses the id left by the failed lookup to build a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
