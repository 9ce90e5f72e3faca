/*
 * Gives typed access to a bubble layout that holds a single TextView. inflate builds
 * third_pay_bubble_layout, and bind finds bubble_text under the root and wraps both. If
 * bubble_text is absent, bind throws a NullPointerException naming the id.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the third_pay_bubble_layout layout, found once by bind.
 */
public final class ThirdPayBubbleLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bubbleText;

  private ThirdPayBubbleLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView bubbleText) {
    this.rootView = rootView;
    this.bubbleText = bubbleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThirdPayBubbleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The only inflate overload takes an explicit parent. It may be null, but then attachToParent
    // must be false, since addView is called on parent. Inflating without attaching hands bind the
    // layout root.
    View root = inflater.inflate(R.layout.third_pay_bubble_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThirdPayBubbleLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.bubble_text;
      TextView bubbleText = ViewBindings.findChildViewById(rootView, id);
      if (bubbleText == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after the text view
      // has been found.
      return new ThirdPayBubbleLayoutBinding((FrameLayout) rootView, bubbleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
