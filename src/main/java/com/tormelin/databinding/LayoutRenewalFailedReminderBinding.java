/*
 * Holds the renewal-failed reminder bar's root LinearLayout together with its message text, action
 * text and close image. The inflate overloads create the layout and hand it to bind. Bind finds
 * the three views by id in the order message, action, close, and throws a NullPointerException
 * naming the first id that is absent. Only bind calls the private constructor, so every instance
 * has all three views set.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the layout_renewal_failed_reminder layout (the bar saying a subscription's renewal failed), found once by bind.
 */
public final class LayoutRenewalFailedReminderBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind; getRoot returns this same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView close;

  private LayoutRenewalFailedReminderBinding(@NonNull LinearLayout rootView, @NonNull TextView message, @NonNull TextView action, @NonNull ImageView close) {
    this.rootView = rootView;
    this.message = message;
    this.action = action;
    this.close = close;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRenewalFailedReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is created detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRenewalFailedReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself. If attachToParent is true, the manual addView
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_renewal_failed_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRenewalFailedReminderBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Lookups stop at the first miss. If message and close are both absent, only message is
    // reported.
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutRenewalFailedReminderBinding((LinearLayout) rootView, message, action, close);
    }
    // Reached only through a break, with id set to the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
