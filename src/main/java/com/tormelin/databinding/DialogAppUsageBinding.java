/*
 * Gives typed access to the four text views of an inflated dialog_app_usage tree. bind collects
 * them in a loop over a fixed id table. It hands them positionally to the constructor, which also
 * exposes the root under a second name. This class offers no inflate, so callers must inflate the
 * layout themselves and pass its root to bind.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of dialog_app_usage: its panel, title, text, close and action buttons.
 */
public final class DialogAppUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView actionButton;

  private DialogAppUsageBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView content, @NonNull TextView close, @NonNull TextView actionButton) {
    this.rootView = rootView;
    // panel is the root LinearLayout under another name, not a separate child view.
    this.panel = rootView;
    this.title = title;
    this.content = content;
    this.close = close;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppUsageBinding bind(@NonNull View rootView) {
    // The id order must match the constructor's parameter order, since views[0] to views[3] are
    // passed by position. For example, if close is missing, title and content are found first, and
    // the exception names close.
    int[] ids = {R.id.title, R.id.content, R.id.close, R.id.action_button};
    TextView[] views = new TextView[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The generic result is inferred as TextView here, so a non-TextView with one of these ids
      // throws ClassCastException.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new DialogAppUsageBinding((LinearLayout) rootView, views[0], views[1], views[2], views[3]);
  }
}
