/*
 * Gives typed access to an already inflated panel_task_play_game tree: a LinearLayout with two
 * RecyclerViews and a ViewPager2. Only bind is offered, so the caller must inflate the root
 * itself. bind finds the three children in field order and throws a NullPointerException naming
 * the first missing id.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;

/**
 * Holds the views of the panel_task_play_game layout, found once by bind.
 */
public final class PanelTaskPlayGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView topGameList;

  @NonNull
  public final ViewPager2 gamePager;

  @NonNull
  public final RecyclerView indicatorList;

  private PanelTaskPlayGameBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView topGameList, @NonNull ViewPager2 gamePager, @NonNull RecyclerView indicatorList) {
    this.rootView = rootView;
    this.topGameList = topGameList;
    this.gamePager = gamePager;
    this.indicatorList = indicatorList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelTaskPlayGameBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Lookups run top_game_list, then game_pager, then indicator_list. If game_pager and
    // indicator_list were both missing, only game_pager is reported, because the first break ends
    // the search.
    missingId: {
      id = R.id.top_game_list;
      RecyclerView topGameList = ViewBindings.findChildViewById(rootView, id);
      if (topGameList == null) {
        break missingId;
      }

      id = R.id.game_pager;
      ViewPager2 gamePager = ViewBindings.findChildViewById(rootView, id);
      if (gamePager == null) {
        break missingId;
      }

      id = R.id.indicator_list;
      RecyclerView indicatorList = ViewBindings.findChildViewById(rootView, id);
      if (indicatorList == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Any other root type throws ClassCastException, even
      // after all three lookups succeed.
      return new PanelTaskPlayGameBinding((LinearLayout) rootView, topGameList, gamePager, indicatorList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
