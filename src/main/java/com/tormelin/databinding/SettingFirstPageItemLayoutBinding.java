/*
 * Gives typed access to a LinearLayout row with title and summary TextViews. Unlike the
 * labeled-block form used elsewhere, bind runs both lookups before checking either one.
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
 * Holds the views of setting_first_page_item_layout, a row of the first settings page: its title
 * and its summary.
 */
public final class SettingFirstPageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView summary;

  private SettingFirstPageItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView summary) {
    this.rootView = rootView;
    this.title = title;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingFirstPageItemLayoutBinding bind(@NonNull View rootView) {
    TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    TextView summary = ViewBindings.findChildViewById(rootView, R.id.summary);
    // Only one id is named in the message. It is title whenever title is absent, and summary only
    // when title was found. Example: with both missing, title is reported.
    if (title == null || summary == null) {
      String missingId = rootView.getResources().getResourceName(title == null ? R.id.title : R.id.summary);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root that is not a LinearLayout throws ClassCastException here, after both views were
    // found.
    return new SettingFirstPageItemLayoutBinding((LinearLayout) rootView, title, summary);
  }
}
