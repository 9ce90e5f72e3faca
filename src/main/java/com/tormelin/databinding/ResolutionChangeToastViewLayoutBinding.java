/*
 * Gives typed access to the resolution_change_toast_view_layout tree, a LinearLayout root with one
 * TextView, so callers set the text through a field. Only the three-argument inflate exists, so
 * every caller chooses a parent and whether to attach. bind then finds resolution_text and throws
 * a NullPointerException naming it if it is absent.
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
 * Holds the views of the resolution_change_toast_view_layout layout, found once by bind.
 */
public final class ResolutionChangeToastViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView resolutionText;

  private ResolutionChangeToastViewLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView resolutionText) {
    this.rootView = rootView;
    this.resolutionText = resolutionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResolutionChangeToastViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here so that the new root, not the parent, comes back for bind. A
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.resolution_change_toast_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResolutionChangeToastViewLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // With a single lookup, the block has two exits: the return on success or the break to the
    // throw below.
    missingId: {
      id = R.id.resolution_text;
      TextView resolutionText = ViewBindings.findChildViewById(rootView, id);
      if (resolutionText == null) {
        break missingId;
      }

      return new ResolutionChangeToastViewLayoutBinding((LinearLayout) rootView, resolutionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
