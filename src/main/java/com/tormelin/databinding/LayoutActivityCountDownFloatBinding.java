/*
 * Gives typed access to the four child views of an inflated countdown float under a
 * ConstraintLayout root. Both inflate overloads end in bind, which searches for the children in a
 * fixed order and constructs the binding only if all are found. Otherwise it throws, naming the
 * first missing id. The root is a public field here, and getRoot returns the same object.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the layout_activity_count_down_float layout, found once by bind.
 */
public final class LayoutActivityCountDownFloatBinding implements ViewBinding {
  /**
   * The rootView passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View countdownBg;

  @NonNull
  public final View countdownMask;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final ImageView giftIcon;

  private LayoutActivityCountDownFloatBinding(@NonNull ConstraintLayout root, @NonNull View countdownBg,
      @NonNull View countdownMask, @NonNull TextView countdownText, @NonNull ImageView giftIcon) {
    this.root = root;
    this.countdownBg = countdownBg;
    this.countdownMask = countdownMask;
    this.countdownText = countdownText;
    this.giftIcon = giftIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutActivityCountDownFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityCountDownFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the new root rather than parent, so bind searches the right tree.
    // The addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.layout_activity_count_down_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityCountDownFloatBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Every lookup first stores its id, so a break leaves id naming the first failure. For
    // example, if countdown_text is absent, the two background views are found, and the message
    // names countdown_text.
    missingId: {
      id = R.id.countdown_bg;
      View countdownBg = ViewBindings.findChildViewById(rootView, id);
      if (countdownBg == null) {
        break missingId;
      }

      id = R.id.countdown_mask;
      View countdownMask = ViewBindings.findChildViewById(rootView, id);
      if (countdownMask == null) {
        break missingId;
      }

      id = R.id.countdown_text;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      return new LayoutActivityCountDownFloatBinding((ConstraintLayout) rootView, countdownBg,
          countdownMask, countdownText, giftIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
