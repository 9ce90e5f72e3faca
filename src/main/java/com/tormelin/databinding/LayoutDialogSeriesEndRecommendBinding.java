/*
 * Collects the ten views of the series-end recommend dialog from a root view the caller has
 * already inflated. There is no inflate here, so bind is the only way to get an instance. Lookups
 * run in a fixed order and stop at the first miss, which becomes the text of a
 * NullPointerException. The resulting binding keeps only final references, so later changes to the
 * tree do not reach its fields.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the layout_dialog_series_end_recommend layout, found once by bind.
 */
public final class LayoutDialogSeriesEndRecommendBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncViewStub titleGroup;

  @NonNull
  public final TextView tip;

  @NonNull
  public final LinearLayout groupSeries;

  @NonNull
  public final FrameLayout coverBackground;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout btnMore;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final ImageView ivMoreArrow;

  @NonNull
  public final AsyncViewStub relatedBookStub;

  @NonNull
  public final TextView rightMenuParent;

  private LayoutDialogSeriesEndRecommendBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub titleGroup, @NonNull TextView tip, @NonNull LinearLayout groupSeries, @NonNull FrameLayout coverBackground, @NonNull ImageView ivCover, @NonNull LinearLayout btnMore, @NonNull TextView tvMore, @NonNull ImageView ivMoreArrow, @NonNull AsyncViewStub relatedBookStub, @NonNull TextView rightMenuParent) {
    this.rootView = rootView;
    this.titleGroup = titleGroup;
    this.tip = tip;
    this.groupSeries = groupSeries;
    this.coverBackground = coverBackground;
    this.ivCover = ivCover;
    this.btnMore = btnMore;
    this.tvMore = tvMore;
    this.ivMoreArrow = ivMoreArrow;
    this.relatedBookStub = relatedBookStub;
    this.rightMenuParent = rightMenuParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The view must be the root of an inflated layout_dialog_series_end_recommend tree. Searching
   * starts below it, so the root itself never matches any of the ten ids.
   */
  @NonNull
  public static LayoutDialogSeriesEndRecommendBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      // Searching begins with title_group and the block exits at the first null, so no later id is
      // looked up once one is missing; a missing related_book_stub is reported only if the nine
      // ids before it were all found.
      id = R.id.title_group;
      AsyncViewStub titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.group_series;
      LinearLayout groupSeries = ViewBindings.findChildViewById(rootView, id);
      if (groupSeries == null) {
        break missingId;
      }

      id = R.id.cover_background;
      FrameLayout coverBackground = ViewBindings.findChildViewById(rootView, id);
      if (coverBackground == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.btn_more;
      LinearLayout btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.iv_more_arrow;
      ImageView ivMoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreArrow == null) {
        break missingId;
      }

      id = R.id.related_book_stub;
      AsyncViewStub relatedBookStub = ViewBindings.findChildViewById(rootView, id);
      if (relatedBookStub == null) {
        break missingId;
      }

      id = R.id.right_menu_parent;
      TextView rightMenuParent = ViewBindings.findChildViewById(rootView, id);
      if (rightMenuParent == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all lookups, so a root of another type throws
      // ClassCastException here instead of the missing-view message.
      return new LayoutDialogSeriesEndRecommendBinding((FrameLayout) rootView, titleGroup, tip, groupSeries, coverBackground, ivCover, btnMore, tvMore, ivMoreArrow, relatedBookStub, rightMenuParent);
    }
    // For example, with tip absent, id holds R.id.tip, and the thrown message ends with that id's
    // resource name, id/tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
