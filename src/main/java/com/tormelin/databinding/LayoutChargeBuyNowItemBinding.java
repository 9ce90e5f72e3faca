/*
 * Gives callers typed access to one buy-now item row: inflate builds the row from its layout
 * resource and passes the root to bind, which looks up four text views by id in a fixed order.
 * bind either returns a binding whose final fields hold those views or throws, naming the first id
 * it could not find.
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

/**
 * Holds the views of the layout_charge_buy_now_item layout, found once by bind.
 */
public final class LayoutChargeBuyNowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for it, so this view
   * has no missing-id case.
   */
  @NonNull
  public final LinearLayout itemBg;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView nowChapter;

  @NonNull
  public final TextView originalChapter;

  @NonNull
  public final TextView extraTitle;

  private LayoutChargeBuyNowItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemBg, @NonNull TextView btnBuy, @NonNull TextView nowChapter, @NonNull TextView originalChapter, @NonNull TextView extraTitle) {
    this.rootView = rootView;
    this.itemBg = itemBg;
    this.btnBuy = btnBuy;
    this.nowChapter = nowChapter;
    this.originalChapter = originalChapter;
    this.extraTitle = extraTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChargeBuyNowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout parameters while
    // addView below does the attaching, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_charge_buy_now_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChargeBuyNowItemBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      // A root of any other type fails here with ClassCastException before any child is searched.
      LinearLayout itemBg = (LinearLayout) rootView;

      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.now_chapter;
      TextView nowChapter = ViewBindings.findChildViewById(rootView, id);
      if (nowChapter == null) {
        break missingId;
      }

      id = R.id.original_chapter;
      TextView originalChapter = ViewBindings.findChildViewById(rootView, id);
      if (originalChapter == null) {
        break missingId;
      }

      id = R.id.extra_title;
      TextView extraTitle = ViewBindings.findChildViewById(rootView, id);
      if (extraTitle == null) {
        break missingId;
      }

      return new LayoutChargeBuyNowItemBinding((LinearLayout) rootView, itemBg, btnBuy, nowChapter, originalChapter, extraTitle);
    }
    // Only the first miss is reported. With btn_buy found but now_chapter absent, id still holds
    // now_chapter's id, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
