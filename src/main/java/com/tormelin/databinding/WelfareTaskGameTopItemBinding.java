package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the welfare_task_game_top_item layout, found once by bind.
 */
public final class WelfareTaskGameTopItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncViewStub stub;

  private WelfareTaskGameTopItemBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub stub) {
    this.rootView = rootView;
    this.stub = stub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTaskGameTopItemBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.stub;
      AsyncViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      return new WelfareTaskGameTopItemBinding((FrameLayout) rootView, stub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
