/*
 * Wraps a bar laid out in a FrameLayout so that its five children (an ImageView, three TextViews
 * and a plain View) are reached through fields. inflate creates the bar from its layout,
 * optionally attaches it, and then defers to bind. bind checks the five ids in order and builds
 * the binding over the root, or fails on the first id it does not find.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the layout_book_detail_navigation_bar layout (a book page's top bar), found once by bind.
 */
public final class LayoutBookDetailNavigationBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View fadeView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView listenBtn;

  @NonNull
  public final TextView bookDetailSendGift;

  @NonNull
  public final TextView bookDetailShare;

  private LayoutBookDetailNavigationBarBinding(@NonNull FrameLayout rootView, @NonNull View fadeView, @NonNull ImageView backButton, @NonNull TextView listenBtn, @NonNull TextView bookDetailSendGift, @NonNull TextView bookDetailShare) {
    this.rootView = rootView;
    this.fadeView = fadeView;
    this.backButton = backButton;
    this.listenBtn = listenBtn;
    this.bookDetailSendGift = bookDetailSendGift;
    this.bookDetailShare = bookDetailShare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookDetailNavigationBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the view is added exactly
    // once, by addView below.
    View root = inflater.inflate(R.layout.layout_book_detail_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookDetailNavigationBarBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A failed lookup breaks out with id still set to that view's id; the code after the block is
    // reached only this way, since the block otherwise returns.
    missingId: {
      id = R.id.fade_view;
      View fadeView = ViewBindings.findChildViewById(rootView, id);
      if (fadeView == null) {
        break missingId;
      }

      // The field backButton comes from the id back, so renaming that id in the layout means
      // changing this line, not the field name.
      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.listen_btn;
      TextView listenBtn = ViewBindings.findChildViewById(rootView, id);
      if (listenBtn == null) {
        break missingId;
      }

      id = R.id.book_detail_send_gift;
      TextView bookDetailSendGift = ViewBindings.findChildViewById(rootView, id);
      if (bookDetailSendGift == null) {
        break missingId;
      }

      id = R.id.book_detail_share;
      TextView bookDetailShare = ViewBindings.findChildViewById(rootView, id);
      if (bookDetailShare == null) {
        break missingId;
      }

      // None of the views found above can be null here; only the root's type can still fail, with
      // ClassCastException if it is not a FrameLayout.
      return new LayoutBookDetailNavigationBarBinding((FrameLayout) rootView, fadeView, backButton, listenBtn, bookDetailSendGift, bookDetailShare);
    }
    // If listen_btn is missing, for example, fade_view and back were found first, id holds
    // R.id.listen_btn, and the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
