/*
 * Gives typed access to one shelf book entry: a LinearLayout root with image and text views, two
 * custom views for cover and corner mark, and a nested download section that has its own binding.
 * inflate creates the tree and hands its root to bind, which finds eleven children in field order.
 * At download_layout it delegates to ShelfBookDownloadLayoutBinding.bind, so that section's three
 * inner views are checked before the lookups that follow. Any missing id ends binding with a
 * NullPointerException naming it, whether the id belongs to this layout or the nested one.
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
import com.tormelin.bookshelf.ShelfCornerMarkView;
import com.tormelin.bookshelf.ShelfCoverView;

/**
 * Holds the views of the shelf_book_layout layout (one book of the shelf), found once by bind.
 */
public final class ShelfBookLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView audioMask;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final ShelfCornerMarkView cornerMark;

  @NonNull
  public final ShelfCoverView cover;

  /**
   * This holds a nested binding rather than a view. Its getRoot is the download_layout view, and
   * its fields give the inner views.
   */
  @NonNull
  public final ShelfBookDownloadLayoutBinding downloadLayout;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final TextView readProgress;

  @NonNull
  public final ImageView selectFlag;

  @NonNull
  public final TextView supportLabel;

  @NonNull
  public final TextView updateCount;

  @NonNull
  public final ImageView videoFlag;

  private ShelfBookLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView audioMask, @NonNull TextView bookName, @NonNull ShelfCornerMarkView cornerMark, @NonNull ShelfCoverView cover, @NonNull ShelfBookDownloadLayoutBinding downloadLayout, @NonNull ImageView gameIcon, @NonNull TextView readProgress, @NonNull ImageView selectFlag, @NonNull TextView supportLabel, @NonNull TextView updateCount, @NonNull ImageView videoFlag) {
    this.rootView = rootView;
    this.audioMask = audioMask;
    this.bookName = bookName;
    this.cornerMark = cornerMark;
    this.cover = cover;
    this.downloadLayout = downloadLayout;
    this.gameIcon = gameIcon;
    this.readProgress = readProgress;
    this.selectFlag = selectFlag;
    this.supportLabel = supportLabel;
    this.updateCount = updateCount;
    this.videoFlag = videoFlag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfBookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the entry stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfBookLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so that the inflated root, not the parent, reaches bind. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.shelf_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfBookLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.audio_mask;
      ImageView audioMask = ViewBindings.findChildViewById(rootView, id);
      if (audioMask == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.corner_mark;
      // cornerMark and cover are fetched as their custom view classes. The layout must declare
      // them with those classes or subclasses, or the assignment throws ClassCastException.
      ShelfCornerMarkView cornerMark = ViewBindings.findChildViewById(rootView, id);
      if (cornerMark == null) {
        break missingId;
      }

      id = R.id.cover;
      ShelfCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.download_layout;
      // The section is found as a plain View first, so a missing id is reported by this method
      // before any cast. The nested bind then requires it to be a FrameLayout.
      View downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }
      // This runs in the middle of the lookups. If the nested layout lacks download_panel,
      // progress_text or state_icon, the exception names that inner id, and game_icon and the
      // later ids are never searched.
      ShelfBookDownloadLayoutBinding binding_downloadLayout = ShelfBookDownloadLayoutBinding.bind(downloadLayout);

      id = R.id.game_icon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.read_progress;
      TextView readProgress = ViewBindings.findChildViewById(rootView, id);
      if (readProgress == null) {
        break missingId;
      }

      id = R.id.select_flag;
      ImageView selectFlag = ViewBindings.findChildViewById(rootView, id);
      if (selectFlag == null) {
        break missingId;
      }

      id = R.id.support_label;
      TextView supportLabel = ViewBindings.findChildViewById(rootView, id);
      if (supportLabel == null) {
        break missingId;
      }

      id = R.id.update_count;
      TextView updateCount = ViewBindings.findChildViewById(rootView, id);
      if (updateCount == null) {
        break missingId;
      }

      id = R.id.video_flag;
      ImageView videoFlag = ViewBindings.findChildViewById(rootView, id);
      if (videoFlag == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw download_layout view, so callers reach the inner
      // views through the downloadLayout fields.
      return new ShelfBookLayoutBinding((LinearLayout) rootView, audioMask, bookName, cornerMark, cover, binding_downloadLayout, gameIcon, readProgress, selectFlag, supportLabel, updateCount, videoFlag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
