/*
 * Binds the active reading-banner layout: a FrameLayout root, a plain background view, a cover
 * image, title and subtitle texts, an action text and a close image. There is only one inflate
 * overload, which takes a parent and an attach flag and then passes the new tree to bind. Bind
 * looks up the six ids in a fixed order, builds the binding once all are found, and otherwise
 * throws with the first missing id. Unlike the other bindings here, the root is stored in a public
 * field named root, which is the same object getRoot returns.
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
 * Holds the views of the layout_reading_banner_active layout, found once by bind.
 */
public final class LayoutReadingBannerActiveBinding implements ViewBinding {
  /**
   * Public, so callers can use it directly as well as through getRoot; both give the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * Typed as a plain View, so any view class may carry this id in the layout.
   */
  @NonNull
  public final View background;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView close;

  private LayoutReadingBannerActiveBinding(@NonNull FrameLayout root, @NonNull View background,
      @NonNull ImageView cover, @NonNull TextView title, @NonNull TextView subTitle,
      @NonNull TextView action, @NonNull ImageView close) {
    this.root = root;
    this.background = background;
    this.cover = cover;
    this.title = title;
    this.subTitle = subTitle;
    this.action = action;
    this.close = close;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutReadingBannerActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the parent's layout params are used during inflation. Attaching happens separately
    // below, and attachToParent set to true with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.layout_reading_banner_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReadingBannerActiveBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A break skips the remaining lookups and the constructor, leaving id set to the view that was
    // not found.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Every lookup succeeded. The cast requires the layout's root element to be a FrameLayout.
      return new LayoutReadingBannerActiveBinding((FrameLayout) rootView, background, cover, title,
          subTitle, action, close);
    }
    // getResourceName turns the failing numeric id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
