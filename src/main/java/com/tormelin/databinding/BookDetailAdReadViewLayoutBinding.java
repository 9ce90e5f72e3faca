/*
 * Holds typed references into the book_detail_ad_read_view_layout tree: an image, a text, a
 * countdown, a button and one async stub under a FrameLayout root. inflate turns the layout into
 * views and calls bind. bind looks up five children in the order the constructor takes them, and a
 * holder exists only if all five were found; otherwise a NullPointerException names the first one
 * absent.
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
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.CustomCountDowView;

/**
 * Holds the views of the book_detail_ad_read_view_layout layout (the ad-free banner), found once by bind.
 */
public final class BookDetailAdReadViewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView highlightImage;

  @NonNull
  public final TextView adText;

  /**
   * Must be a CustomCountDowView instance. The lookup returns whatever view has this id, so a
   * different class in the layout would fail at the assignment.
   */
  @NonNull
  public final CustomCountDowView countdownView;

  @NonNull
  public final TextView adFreeButton;

  /**
   * Found as an AsyncViewStub. What it later inflates is decided by that class, not here.
   */
  @NonNull
  public final AsyncViewStub payBubbleStub;

  /**
   * Private. Only bind, having found every view, creates a holder.
   */
  private BookDetailAdReadViewLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView highlightImage, @NonNull TextView adText, @NonNull CustomCountDowView countdownView, @NonNull TextView adFreeButton, @NonNull AsyncViewStub payBubbleStub) {
    this.rootView = rootView;
    this.highlightImage = highlightImage;
    this.adText = adText;
    this.countdownView = countdownView;
    this.adFreeButton = adFreeButton;
    this.payBubbleStub = payBubbleStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailAdReadViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. Attachment is done separately below, so the returned
    // root is this layout's FrameLayout; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.book_detail_ad_read_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailAdReadViewLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Order is highlight_image, ad_text, countdown_view, ad_free_button, pay_bubble_stub. For
    // example, with countdown_view and pay_bubble_stub both absent, the message names
    // countdown_view.
    missingId: {
      id = R.id.highlight_image;
      ImageView highlightImage = ViewBindings.findChildViewById(rootView, id);
      if (highlightImage == null) {
        break missingId;
      }

      id = R.id.ad_text;
      TextView adText = ViewBindings.findChildViewById(rootView, id);
      if (adText == null) {
        break missingId;
      }

      id = R.id.countdown_view;
      CustomCountDowView countdownView = ViewBindings.findChildViewById(rootView, id);
      if (countdownView == null) {
        break missingId;
      }

      id = R.id.ad_free_button;
      TextView adFreeButton = ViewBindings.findChildViewById(rootView, id);
      if (adFreeButton == null) {
        break missingId;
      }

      id = R.id.pay_bubble_stub;
      AsyncViewStub payBubbleStub = ViewBindings.findChildViewById(rootView, id);
      if (payBubbleStub == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout.
      return new BookDetailAdReadViewLayoutBinding((FrameLayout) rootView, highlightImage, adText, countdownView, adFreeButton, payBubbleStub);
    }
    // id still holds the failed lookup here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
