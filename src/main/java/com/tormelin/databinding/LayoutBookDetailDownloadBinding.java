/*
 * Gives code typed access to the four children of one download-tip row without repeated lookups.
 * inflate builds the tree from the layout resource, adds it to a parent only on request, and hands
 * the root to bind. bind resolves each child id in a fixed order, then either wraps the children
 * with the root or throws naming the first id it could not find. All fields are final, so a
 * binding stays tied to the one view tree it was built from.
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
import com.tormelin.widgets.CustomCountDowView;

/**
 * Holds the views of the layout_book_detail_download layout (the download entry of a book page), found once by bind.
 */
public final class LayoutBookDetailDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutDownloadTip;

  @NonNull
  public final TextView tvDownloadTip;

  @NonNull
  public final TextView svDownloadTip;

  @NonNull
  public final CustomCountDowView countDownViewDownloadTip;

  private LayoutBookDetailDownloadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutDownloadTip, @NonNull TextView tvDownloadTip, @NonNull TextView svDownloadTip, @NonNull CustomCountDowView countDownViewDownloadTip) {
    this.rootView = rootView;
    this.layoutDownloadTip = layoutDownloadTip;
    this.tvDownloadTip = tvDownloadTip;
    this.svDownloadTip = svDownloadTip;
    this.countDownViewDownloadTip = countDownViewDownloadTip;
  }

  /**
   * Returns the same root that bind received, typed as LinearLayout to satisfy ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookDetailDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can give the root matching layout params;
    // attachToRoot stays false so that attaching is decided just below.
    View root = inflater.inflate(R.layout.layout_book_detail_download, parent, false);
    // When attachToParent is true the parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookDetailDownloadBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // id is set before each search, so a break leaves it naming the absent view and skips the
    // remaining lookups.
    missingId: {
      id = R.id.layout_download_tip;
      LinearLayout layoutDownloadTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownloadTip == null) {
        break missingId;
      }

      id = R.id.tv_download_tip;
      TextView tvDownloadTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTip == null) {
        break missingId;
      }

      id = R.id.sv_download_tip;
      TextView svDownloadTip = ViewBindings.findChildViewById(rootView, id);
      if (svDownloadTip == null) {
        break missingId;
      }

      id = R.id.count_down_view_download_tip;
      CustomCountDowView countDownViewDownloadTip = ViewBindings.findChildViewById(rootView, id);
      if (countDownViewDownloadTip == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new LayoutBookDetailDownloadBinding((LinearLayout) rootView, layoutDownloadTip, tvDownloadTip, svDownloadTip, countDownViewDownloadTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
