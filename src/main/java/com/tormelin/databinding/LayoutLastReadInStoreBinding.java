/*
 * Binds the store's last-read card. inflate creates the layout_last_read_in_store tree, and bind
 * finds the background row, cover, book and chapter text, action text, video icon and close icon
 * by id. Lookups run in a fixed order, and the first absent id ends the search with a
 * NullPointerException naming it. There is no parentless inflate overload, so callers always pass
 * a parent argument, which may be null when attachToParent is false.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the layout_last_read_in_store layout (the store's last-read card), found once by bind.
 */
public final class LayoutLastReadInStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child LinearLayout found by id, distinct from the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final LinearLayout bg;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView chapterName;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView videoIcon;

  @NonNull
  public final ImageView close;

  private LayoutLastReadInStoreBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bg, @NonNull ImageView cover, @NonNull TextView bookName, @NonNull TextView chapterName, @NonNull TextView action, @NonNull ImageView videoIcon, @NonNull ImageView close) {
    this.rootView = rootView;
    this.bg = bg;
    this.cover = cover;
    this.bookName = bookName;
    this.chapterName = chapterName;
    this.action = action;
    this.videoIcon = videoIcon;
    this.close = close;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLastReadInStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent shapes the root's layout parameters even when not attaching. addView below
    // performs the attach, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.layout_last_read_in_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLastReadInStoreBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.bg;
      // The search covers the root's descendants only, so a root that itself carries the bg id is
      // not returned here.
      LinearLayout bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.chapter_name;
      TextView chapterName = ViewBindings.findChildViewById(rootView, id);
      if (chapterName == null) {
        break missingId;
      }

      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.video_icon;
      ImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoIcon == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the FrameLayout cast then throws
      // ClassCastException for any other root type.
      return new LayoutLastReadInStoreBinding((FrameLayout) rootView, bg, cover, bookName, chapterName, action, videoIcon, close);
    }
    // With cover and close both absent, id last held cover's id, so only cover is named in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
