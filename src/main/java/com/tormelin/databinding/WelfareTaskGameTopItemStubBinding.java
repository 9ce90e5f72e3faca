/*
 * Keeps six views under a FrameLayout root: the images bgImage and gameIcon, the text gameName,
 * the FrameLayout bgPlay, the text btnText and the plain View redPoint. bind looks them up in that
 * field order and throws a NullPointerException naming the first id not found. Otherwise it stores
 * all six beside the root.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the welfare_task_game_top_item_stub layout, found once by bind.
 */
public final class WelfareTaskGameTopItemStubBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final TextView gameName;

  @NonNull
  public final FrameLayout bgPlay;

  @NonNull
  public final TextView btnText;

  /**
   * A plain View, so any view type with the red_point id passes the lookup.
   */
  @NonNull
  public final View redPoint;

  private WelfareTaskGameTopItemStubBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImage, @NonNull ImageView gameIcon, @NonNull TextView gameName, @NonNull FrameLayout bgPlay, @NonNull TextView btnText, @NonNull View redPoint) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.gameIcon = gameIcon;
    this.gameName = gameName;
    this.bgPlay = bgPlay;
    this.btnText = btnText;
    this.redPoint = redPoint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTaskGameTopItemStubBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each failed lookup breaks out with id still set. If bg_image is missing, nothing else is
    // searched and bg_image is named.
    missingId: {
      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.game_icon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.game_name;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.bg_play;
      // Assigning the result casts it, so a view with this id that is not a FrameLayout throws
      // ClassCastException instead of being reported as missing.
      FrameLayout bgPlay = ViewBindings.findChildViewById(rootView, id);
      if (bgPlay == null) {
        break missingId;
      }

      id = R.id.btn_text;
      TextView btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.red_point;
      View redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException.
      return new WelfareTaskGameTopItemStubBinding((FrameLayout) rootView, bgImage, gameIcon, gameName, bgPlay, btnText, redPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
