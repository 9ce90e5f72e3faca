/*
 * Fetches the seven views of the third-page tip dialog from a root the caller has already
 * inflated. It checks each id in a fixed order and throws on the first one that is absent. bind is
 * the only factory, and the binding it returns keeps the found views in final fields for as long
 * as the binding is kept.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the layout_dialog_third_page_tip_layout layout, found once by bind.
 */
public final class LayoutDialogThirdPageTipLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgHighLight;

  /**
   * bgTopView and bgContent are held as plain Views, so their lookups accept any view class under
   * those ids.
   */
  @NonNull
  public final View bgTopView;

  @NonNull
  public final View bgContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView btnBrowse;

  @NonNull
  public final ImageView ivClose;

  /**
   * Private: instances come only from bind, after every lookup has returned non-null.
   */
  private LayoutDialogThirdPageTipLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgHighLight,
      @NonNull View bgTopView, @NonNull View bgContent, @NonNull TextView tvTitle, @NonNull TextView tvContent,
      @NonNull TextView btnBrowse, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.bgHighLight = bgHighLight;
    this.bgTopView = bgTopView;
    this.bgContent = bgContent;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
    this.btnBrowse = btnBrowse;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogThirdPageTipLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      // The search starts under the root, so the root view's own id is never matched.
      id = R.id.bg_high_light;
      ImageView bgHighLight = ViewBindings.findChildViewById(rootView, id);
      if (bgHighLight == null) {
        break missingId;
      }

      id = R.id.bg_top_view;
      View bgTopView = ViewBindings.findChildViewById(rootView, id);
      if (bgTopView == null) {
        break missingId;
      }

      id = R.id.bg_content;
      View bgContent = ViewBindings.findChildViewById(rootView, id);
      if (bgContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.btn_browse;
      TextView btnBrowse = ViewBindings.findChildViewById(rootView, id);
      if (btnBrowse == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root cast happens after the seventh lookup, so a non-FrameLayout root fails with
      // ClassCastException only when every child exists.
      return new LayoutDialogThirdPageTipLayoutBinding((FrameLayout) rootView, bgHighLight, bgTopView, bgContent,
          tvTitle, tvContent, btnBrowse, ivClose);
    }
    // Order decides the report. If both tv_title and iv_close are missing, only tv_title is named,
    // because the block exits at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
