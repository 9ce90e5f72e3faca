/*
 * Binds the views of the book_detail_style_comment layout, whose root is a ConstraintLayout, to
 * nine typed, final fields. inflate creates the hierarchy and hands it to bind, and bind can also
 * be called on a root inflated elsewhere. bind looks up each child ID in a fixed order and builds
 * the binding only when all of them are found; otherwise it throws, naming the first missing ID,
 * so a returned binding never holds a null field.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.widgets.SpaceView;

public final class BookDetailStyleCommentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SpaceView backgroundSpace;

  /**
   * Typed as plain View, so any view class under this ID is accepted; only its absence fails the
   * bind.
   */
  @NonNull
  public final View bottomView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final RecyclerView commentsList;

  @NonNull
  public final ViewPager2 commentsPager;

  @NonNull
  public final TextView noCommentText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView viewAllText;

  @NonNull
  public final ImageView viewAllArrowImage;

  /**
   * Assigns the arguments without checks; bind is what guarantees that none of them is null.
   */
  public BookDetailStyleCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull SpaceView backgroundSpace, @NonNull View bottomView, @NonNull TextView commentText,
      @NonNull RecyclerView commentsList, @NonNull ViewPager2 commentsPager,
      @NonNull TextView noCommentText, @NonNull TextView titleText, @NonNull TextView viewAllText,
      @NonNull ImageView viewAllArrowImage) {
    this.rootView = rootView;
    this.backgroundSpace = backgroundSpace;
    this.bottomView = bottomView;
    this.commentText = commentText;
    this.commentsList = commentsList;
    this.commentsPager = commentsPager;
    this.noCommentText = noCommentText;
    this.titleText = titleText;
    this.viewAllText = viewAllText;
    this.viewAllArrowImage = viewAllArrowImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static BookDetailStyleCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailStyleCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the layout root itself; the parent, when given,
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.book_detail_style_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailStyleCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first ID not found ends the search, and id keeps that value for the error message;
      // with bg present but bottom missing, the exception names bottom.
      id = R.ids.bg;
      SpaceView backgroundSpace = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSpace == null) {
        break missingId;
      }

      id = R.ids.bottom;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.ids.comment;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.ids.comments_list;
      RecyclerView commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.ids.comments_page;
      ViewPager2 commentsPager = ViewBindings.findChildViewById(rootView, id);
      if (commentsPager == null) {
        break missingId;
      }

      id = R.ids.no_comment;
      TextView noCommentText = ViewBindings.findChildViewById(rootView, id);
      if (noCommentText == null) {
        break missingId;
      }

      id = R.ids.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.ids.view_all;
      TextView viewAllText = ViewBindings.findChildViewById(rootView, id);
      if (viewAllText == null) {
        break missingId;
      }

      id = R.ids.view_all_arrow;
      ImageView viewAllArrowImage = ViewBindings.findChildViewById(rootView, id);
      if (viewAllArrowImage == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new BookDetailStyleCommentBinding((ConstraintLayout) rootView, backgroundSpace,
          bottomView, commentText, commentsList, commentsPager, noCommentText, titleText,
          viewAllText, viewAllArrowImage);
    }
    // getResourceName produces the full resource name for the message, and it throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
