/*
 * Binds layout_charge_buy_now_dialog, a ConstraintLayout root exposed again as container, holding
 * a buy button, a close text, a single-item row, an item RecyclerView, a content panel and four
 * texts for the current chapter, original chapter, extra title and pop title. inflate builds the
 * tree and passes the root to bind; bind checks nine child ids in a fixed order and throws, naming
 * the id, at the first that is absent. Fields are final, so a binding must be rebuilt to point at
 * another tree.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the layout_charge_buy_now_dialog layout, found once by bind.
 */
public final class LayoutChargeBuyNowDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills it from the root, not by looking up an id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView close;

  @NonNull
  public final LinearLayout singleItem;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final TextView nowChapter;

  @NonNull
  public final TextView originalChapter;

  @NonNull
  public final TextView extraTitle;

  @NonNull
  public final TextView popTitle;

  private LayoutChargeBuyNowDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container, @NonNull TextView btnBuy, @NonNull TextView close, @NonNull LinearLayout singleItem, @NonNull RecyclerView itemList, @NonNull LinearLayout contentPanel, @NonNull TextView nowChapter, @NonNull TextView originalChapter, @NonNull TextView extraTitle, @NonNull TextView popTitle) {
    this.rootView = rootView;
    this.container = container;
    this.btnBuy = btnBuy;
    this.close = close;
    this.singleItem = singleItem;
    this.itemList = itemList;
    this.contentPanel = contentPanel;
    this.nowChapter = nowChapter;
    this.originalChapter = originalChapter;
    this.extraTitle = extraTitle;
    this.popTitle = popTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChargeBuyNowDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root even when parent is given, and
    // lets parent supply layout params; the addView step, run only on request, needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_charge_buy_now_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChargeBuyNowDialogBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      // The root cast happens first here, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child is searched for.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Lookups search below the root and run in this order; when several views are absent only
      // the first, starting with btn_buy, is reported.
      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.single_item;
      LinearLayout singleItem = ViewBindings.findChildViewById(rootView, id);
      if (singleItem == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.content_panel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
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

      id = R.id.pop_title;
      TextView popTitle = ViewBindings.findChildViewById(rootView, id);
      if (popTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views; rootView is cast again for the
      // private root field.
      return new LayoutChargeBuyNowDialogBinding((ConstraintLayout) rootView, container, btnBuy, close, singleItem, itemList, contentPanel, nowChapter, originalChapter, extraTitle, popTitle);
    }
    // Example: if item_list is missing, btn_buy, close and single_item are found first, id ends as
    // R.id.item_list and the message ends with id/item_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
