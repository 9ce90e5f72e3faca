/*
 * Binds the book_detail_fens_layout tree, a LinearLayout root with one TextView and six
 * UserHeadView children, to typed references. inflate builds the tree and calls bind. bind
 * requires all seven views, checking tv_fence first and then user_head_1 through user_head_6 in
 * number order. A holder is returned only when every lookup succeeds.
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
import com.tormelin.UserHeadView;

/**
 * Holds the views of the book_detail_fens_layout layout (a book's fans), found once by bind.
 */
public final class BookDetailFensLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFence;

  /**
   * userHead1 to userHead6 map one-to-one onto user_head_1 to user_head_6. The count of six is
   * fixed by these fields and the lookups in bind.
   */
  @NonNull
  public final UserHeadView userHead1;

  @NonNull
  public final UserHeadView userHead2;

  @NonNull
  public final UserHeadView userHead3;

  @NonNull
  public final UserHeadView userHead4;

  @NonNull
  public final UserHeadView userHead5;

  @NonNull
  public final UserHeadView userHead6;

  /**
   * Only bind calls this, passing the seven views in the order they were found.
   */
  private BookDetailFensLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFence, @NonNull UserHeadView userHead1, @NonNull UserHeadView userHead2, @NonNull UserHeadView userHead3, @NonNull UserHeadView userHead4, @NonNull UserHeadView userHead5, @NonNull UserHeadView userHead6) {
    this.rootView = rootView;
    this.tvFence = tvFence;
    this.userHead1 = userHead1;
    this.userHead2 = userHead2;
    this.userHead3 = userHead3;
    this.userHead4 = userHead4;
    this.userHead5 = userHead5;
    this.userHead6 = userHead6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailFensLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so the returned root is the layout's LinearLayout. When
    // attaching, parent must be non-null.
    View root = inflater.inflate(R.layout.book_detail_fens_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailFensLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each missing view breaks out with id set to it. For example, if user_head_4 and user_head_6
    // are both absent, the message names user_head_4.
    missingId: {
      id = R.id.tv_fence;
      TextView tvFence = ViewBindings.findChildViewById(rootView, id);
      if (tvFence == null) {
        break missingId;
      }

      // The six head lookups differ only in id and target. Changing their order changes which id
      // an error reports, not the result when all are present.
      id = R.id.user_head_1;
      UserHeadView userHead1 = ViewBindings.findChildViewById(rootView, id);
      if (userHead1 == null) {
        break missingId;
      }

      id = R.id.user_head_2;
      UserHeadView userHead2 = ViewBindings.findChildViewById(rootView, id);
      if (userHead2 == null) {
        break missingId;
      }

      id = R.id.user_head_3;
      UserHeadView userHead3 = ViewBindings.findChildViewById(rootView, id);
      if (userHead3 == null) {
        break missingId;
      }

      id = R.id.user_head_4;
      UserHeadView userHead4 = ViewBindings.findChildViewById(rootView, id);
      if (userHead4 == null) {
        break missingId;
      }

      id = R.id.user_head_5;
      UserHeadView userHead5 = ViewBindings.findChildViewById(rootView, id);
      if (userHead5 == null) {
        break missingId;
      }

      id = R.id.user_head_6;
      UserHeadView userHead6 = ViewBindings.findChildViewById(rootView, id);
      if (userHead6 == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new BookDetailFensLayoutBinding((LinearLayout) rootView, tvFence, userHead1, userHead2, userHead3, userHead4, userHead5, userHead6);
    }
    // id is still the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
