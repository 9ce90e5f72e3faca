/*
 * Keeps the three AsyncViewStub slots of a list row and the two plain Views between them, under a
 * LinearLayout root. bind looks up item1, divider2, item2, divider3 and item3 in that order, which
 * is also the field order. The first one not found is named in a NullPointerException. When all
 * are found, they go into final fields with the root.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the welfare_task_game_list_item layout, found once by bind.
 */
public final class WelfareTaskGameListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncViewStub item1;

  /**
   * Typed as a plain View, so bind accepts any view type with this id.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final AsyncViewStub item2;

  @NonNull
  public final View divider3;

  @NonNull
  public final AsyncViewStub item3;

  private WelfareTaskGameListItemBinding(@NonNull LinearLayout rootView, @NonNull AsyncViewStub item1, @NonNull View divider2, @NonNull AsyncViewStub item2, @NonNull View divider3, @NonNull AsyncViewStub item3) {
    this.rootView = rootView;
    this.item1 = item1;
    this.divider2 = divider2;
    this.item2 = item2;
    this.divider3 = divider3;
    this.item3 = item3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTaskGameListItemBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A lookup that returns null breaks out with id still set. If item2 and item3 are both
    // missing, only item2 is named.
    missingId: {
      id = R.id.item1;
      AsyncViewStub item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.item2;
      AsyncViewStub item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.item3;
      AsyncViewStub item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException.
      return new WelfareTaskGameListItemBinding((LinearLayout) rootView, item1, divider2, item2, divider3, item3);
    }
    // Reached only through a break out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
