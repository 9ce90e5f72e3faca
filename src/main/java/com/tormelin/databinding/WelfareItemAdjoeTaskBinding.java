/*
 * Keeps the views of a list item layout whose root is a LinearLayout; it is built only by bind,
 * from a root that is already inflated. bind looks up panel_default, game_panel, sub_title,
 * view_all and game_list in that order. The first one not found ends the search and is named in a
 * NullPointerException. When all are found, they are kept in final fields.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the welfare_item_adjoe_task layout, found once by bind.
 */
public final class WelfareItemAdjoeTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout adjoeContent;

  @NonNull
  public final AsyncViewStub panelDefault;

  @NonNull
  public final LinearLayout gamePanel;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView viewAll;

  @NonNull
  public final RecyclerView gameList;

  private WelfareItemAdjoeTaskBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adjoeContent, @NonNull AsyncViewStub panelDefault, @NonNull LinearLayout gamePanel, @NonNull TextView subTitle, @NonNull TextView viewAll, @NonNull RecyclerView gameList) {
    this.rootView = rootView;
    this.adjoeContent = adjoeContent;
    this.panelDefault = panelDefault;
    this.gamePanel = gamePanel;
    this.subTitle = subTitle;
    this.viewAll = viewAll;
    this.gameList = gameList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemAdjoeTaskBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each failed lookup breaks out with id left at that lookup. When several views are missing,
    // only the first in this order, starting from panel_default, is reported.
    missingId: {
      id = R.id.panel_default;
      AsyncViewStub panelDefault = ViewBindings.findChildViewById(rootView, id);
      if (panelDefault == null) {
        break missingId;
      }

      id = R.id.game_panel;
      LinearLayout gamePanel = ViewBindings.findChildViewById(rootView, id);
      if (gamePanel == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.view_all;
      TextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      id = R.id.game_list;
      RecyclerView gameList = ViewBindings.findChildViewById(rootView, id);
      if (gameList == null) {
        break missingId;
      }

      // The root is passed twice, as the root and as adjoeContent; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new WelfareItemAdjoeTaskBinding((LinearLayout) rootView, (LinearLayout) rootView, panelDefault, gamePanel, subTitle, viewAll, gameList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
