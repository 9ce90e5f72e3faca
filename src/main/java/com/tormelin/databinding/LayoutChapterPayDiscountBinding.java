/*
 * Wraps an inflated layout_chapter_pay_discount tree so callers reach its click area, countdown
 * view and tip text through fields. inflate builds the tree and passes its root to bind, which
 * looks each child up once and throws, naming the id, at the first one that is absent.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.widgets.CustomCountDowView;

/**
 * Holds the views of the layout_chapter_pay_discount layout, found once by bind.
 */
public final class LayoutChapterPayDiscountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clickArea;

  @NonNull
  public final CustomCountDowView countdownView;

  @NonNull
  public final TextView tipsText;

  private LayoutChapterPayDiscountBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clickArea, @NonNull CustomCountDowView countdownView, @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.clickArea = clickArea;
    this.countdownView = countdownView;
    this.tipsText = tipsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating against parent with attachToRoot false gives the root layout params from parent
   * without adding it; addView then attaches it, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static LayoutChapterPayDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chapter_pay_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayDiscountBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A null lookup breaks out of this block, so the code after it runs only when some view is
    // missing.
    missingId: {
      id = R.id.click_area;
      LinearLayout clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.countdown_view;
      CustomCountDowView countdownView = ViewBindings.findChildViewById(rootView, id);
      if (countdownView == null) {
        break missingId;
      }

      id = R.id.tips_text;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      return new LayoutChapterPayDiscountBinding((LinearLayout) rootView, clickArea, countdownView, tipsText);
    }
    // Example: with click_area present and countdown_view absent, id is R.id.countdown_view here
    // and the message ends with its name in package:id/countdown_view form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
