/*
 * Binds an already inflated language-picker tree to typed references for its list and confirm
 * button, and throws when either view is absent.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of activity_change_language_layout: the list of languages and the button that
 * confirms the one picked.
 */
public final class ActivityChangeLanguageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final TextView confirmButton;

  private ActivityChangeLanguageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView languageList, @NonNull TextView confirmButton) {
    this.rootView = rootView;
    this.languageList = languageList;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeLanguageLayoutBinding bind(@NonNull View rootView) {
    RecyclerView languageList = ViewBindings.findChildViewById(rootView, R.id.language_list);
    TextView confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
    // Both lookups run before this one check. When both views are absent, only language_list is
    // named in the message; confirm_button is named only when the list was found.
    if (languageList == null || confirmButton == null) {
      String missingId = rootView.getResources().getResourceName(
          languageList == null ? R.id.language_list : R.id.confirm_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new ActivityChangeLanguageLayoutBinding((LinearLayout) rootView, languageList, confirmButton);
  }
}
