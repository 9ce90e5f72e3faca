/*
 * Keeps the six views of a game row under a LinearLayout root. bind looks up game_icon, red_point,
 * completed_flag, game_name, play_user and action in that order. The first id not found stops the
 * search and is named in a NullPointerException. When all six are found, they are stored in final
 * fields next to the root for callers to read without further lookups.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the welfare_task_game_list_item_sub layout, found once by bind.
 */
public final class WelfareTaskGameListItemSubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gameIcon;

  /**
   * A plain View, so any view type with the red_point id satisfies the lookup.
   */
  @NonNull
  public final View redPoint;

  @NonNull
  public final ImageView completedFlag;

  @NonNull
  public final TextView gameName;

  @NonNull
  public final TextView playUser;

  @NonNull
  public final TextView action;

  private WelfareTaskGameListItemSubBinding(@NonNull LinearLayout rootView, @NonNull ImageView gameIcon, @NonNull View redPoint, @NonNull ImageView completedFlag, @NonNull TextView gameName, @NonNull TextView playUser, @NonNull TextView action) {
    this.rootView = rootView;
    this.gameIcon = gameIcon;
    this.redPoint = redPoint;
    this.completedFlag = completedFlag;
    this.gameName = gameName;
    this.playUser = playUser;
    this.action = action;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTaskGameListItemSubBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Every null result breaks out of this block with id left at that lookup's value. With
    // game_name and action both missing, the message names game_name, and play_user and action are
    // never searched.
    missingId: {
      id = R.id.game_icon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.red_point;
      View redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.completed_flag;
      ImageView completedFlag = ViewBindings.findChildViewById(rootView, id);
      if (completedFlag == null) {
        break missingId;
      }

      id = R.id.game_name;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.play_user;
      TextView playUser = ViewBindings.findChildViewById(rootView, id);
      if (playUser == null) {
        break missingId;
      }

      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException.
      return new WelfareTaskGameListItemSubBinding((LinearLayout) rootView, gameIcon, redPoint, completedFlag, gameName, playUser, action);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
