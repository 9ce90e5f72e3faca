/*
 * Binds layout_chapter_sub_module_watch_ad, keeping a FrameLayout root and seven children: the
 * watch button and its text, a title, a subscript, the watch-ad panel, and two plain Views named
 * freeze_layer and mask. inflate delegates to bind, which looks the ids up one at a time and
 * returns a binding only if all seven are present, otherwise throwing with the name of the first
 * that was not.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the layout_chapter_sub_module_watch_ad layout, found once by bind.
 */
public final class LayoutChapterSubModuleWatchAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buttonText;

  /**
   * freezeLayer and mask are typed as View, so bind accepts any view class for these ids.
   */
  @NonNull
  public final View freezeLayer;

  @NonNull
  public final View mask;

  @NonNull
  public final TextView subscript;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout watchAdPanel;

  @NonNull
  public final FrameLayout watchButton;

  private LayoutChapterSubModuleWatchAdBinding(@NonNull FrameLayout rootView, @NonNull TextView buttonText, @NonNull View freezeLayer, @NonNull View mask, @NonNull TextView subscript, @NonNull TextView title, @NonNull LinearLayout watchAdPanel, @NonNull FrameLayout watchButton) {
    this.rootView = rootView;
    this.buttonText = buttonText;
    this.freezeLayer = freezeLayer;
    this.mask = mask;
    this.subscript = subscript;
    this.title = title;
    this.watchAdPanel = watchAdPanel;
    this.watchButton = watchButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterSubModuleWatchAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes the inflater build layout params from parent
    // while returning the layout root; addView below attaches only on request and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_chapter_sub_module_watch_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterSubModuleWatchAdBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each step sets id before its lookup, so on a break id always names the view that was not
    // found.
    missingId: {
      id = R.id.button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.freeze_layer;
      View freezeLayer = ViewBindings.findChildViewById(rootView, id);
      if (freezeLayer == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.subscript;
      TextView subscript = ViewBindings.findChildViewById(rootView, id);
      if (subscript == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch_ad_panel;
      LinearLayout watchAdPanel = ViewBindings.findChildViewById(rootView, id);
      if (watchAdPanel == null) {
        break missingId;
      }

      id = R.id.watch_button;
      FrameLayout watchButton = ViewBindings.findChildViewById(rootView, id);
      if (watchButton == null) {
        break missingId;
      }

      // Casts the root to FrameLayout only after the children are found, so a missing child is
      // reported before a wrong root type would be.
      return new LayoutChapterSubModuleWatchAdBinding((FrameLayout) rootView, buttonText, freezeLayer, mask, subscript, title, watchAdPanel, watchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
