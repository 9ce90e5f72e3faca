/*
 * Gives typed access to the views of R.layout.about, so callers need no id lookups of their own.
 * The inflate methods build that layout and pass its root to bind. bind finds each required child
 * by id, then either hands them all to the constructor or throws an exception that names the first
 * id it could not find. Every field is final, and all of them point into the one view tree whose
 * top is returned by getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.widgets.DraggingButton;
import com.tormelin.widgets.SpaceView;

public final class AboutBinding implements ViewBinding {
  /**
   * The top view of the layout. getRoot and getRootLayout both return this object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind does not look this up by id. It casts the root view itself into this field, so it is
   * always the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final SpaceView appScoreLine;

  @NonNull
  public final View bgItem;

  @NonNull
  public final TextView checkUpdateButton;

  @NonNull
  public final SpaceView checkUpdateLine;

  @NonNull
  public final TextView commentUs;

  @NonNull
  public final DraggingButton dbQaTest;

  @NonNull
  public final ImageView qrcodeImage;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ConstraintLayout appScorePanel;

  @NonNull
  public final LinearLayout checkUpdatePanel;

  @NonNull
  public final LinearLayout versionPanel;

  @NonNull
  public final TextView versionText;

  /**
   * A ConstraintLayout Group, which applies its visibility to all the views it references at once.
   */
  @NonNull
  public final Group updateGroup;

  @NonNull
  public final View updateNotify;

  @NonNull
  public final TextView versionLabel;

  @NonNull
  public final SpaceView versionLine;

  @NonNull
  public final View viewQaTest;

  /**
   * Stores each argument as given. Going through bind is what ensures that none of them is null.
   */
  public AboutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView logoImage, @NonNull SpaceView appScoreLine, @NonNull View bgItem,
      @NonNull TextView checkUpdateButton, @NonNull SpaceView checkUpdateLine,
      @NonNull TextView commentUs, @NonNull DraggingButton dbQaTest, @NonNull ImageView qrcodeImage,
      @NonNull NavigationBar navigationBar, @NonNull ConstraintLayout appScorePanel,
      @NonNull LinearLayout checkUpdatePanel, @NonNull LinearLayout versionPanel,
      @NonNull TextView versionText, @NonNull Group updateGroup, @NonNull View updateNotify,
      @NonNull TextView versionLabel, @NonNull SpaceView versionLine, @NonNull View viewQaTest) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.logoImage = logoImage;
    this.appScoreLine = appScoreLine;
    this.bgItem = bgItem;
    this.checkUpdateButton = checkUpdateButton;
    this.checkUpdateLine = checkUpdateLine;
    this.commentUs = commentUs;
    this.dbQaTest = dbQaTest;
    this.qrcodeImage = qrcodeImage;
    this.navigationBar = navigationBar;
    this.appScorePanel = appScorePanel;
    this.checkUpdatePanel = checkUpdatePanel;
    this.versionPanel = versionPanel;
    this.versionText = versionText;
    this.updateGroup = updateGroup;
    this.updateNotify = updateNotify;
    this.versionLabel = versionLabel;
    this.versionLine = versionLine;
    this.viewQaTest = viewQaTest;
  }

  /**
   * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit
    // parent while leaving the view detached. Attaching is done separately below.
    View root = inflater.inflate(R.layout.about, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is attached, so a missing child still throws even though the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Looks up 18 required children in a fixed order. The first one that is missing stops the search
   * and is the one reported; later ids are never checked.
   */
  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Every break leaves this block with id still holding the lookup that failed. Only a complete
    // set of views reaches the return inside the block.
    missingId: {
      // Throws ClassCastException before any id lookup if the root is not a ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.about_logo_2;
      // findChildViewById gives null when no view with this id is found under rootView, and that
      // null triggers the break.
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.app_score_line;
      SpaceView appScoreLine = ViewBindings.findChildViewById(rootView, id);
      if (appScoreLine == null) {
        break missingId;
      }

      id = R.id.bg_item;
      View bgItem = ViewBindings.findChildViewById(rootView, id);
      if (bgItem == null) {
        break missingId;
      }

      id = R.id.check_update_button;
      TextView checkUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateButton == null) {
        break missingId;
      }

      id = R.id.check_update_line;
      SpaceView checkUpdateLine = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateLine == null) {
        break missingId;
      }

      id = R.id.comment_us;
      TextView commentUs = ViewBindings.findChildViewById(rootView, id);
      if (commentUs == null) {
        break missingId;
      }

      id = R.id.db_qa_test;
      DraggingButton dbQaTest = ViewBindings.findChildViewById(rootView, id);
      if (dbQaTest == null) {
        break missingId;
      }

      id = R.id.img_qrcode;
      ImageView qrcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImage == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.panel_app_score;
      ConstraintLayout appScorePanel = ViewBindings.findChildViewById(rootView, id);
      if (appScorePanel == null) {
        break missingId;
      }

      id = R.id.panel_check_update;
      LinearLayout checkUpdatePanel = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdatePanel == null) {
        break missingId;
      }

      id = R.id.panel_version;
      LinearLayout versionPanel = ViewBindings.findChildViewById(rootView, id);
      if (versionPanel == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.update_group;
      Group updateGroup = ViewBindings.findChildViewById(rootView, id);
      if (updateGroup == null) {
        break missingId;
      }

      id = R.id.update_notify;
      View updateNotify = ViewBindings.findChildViewById(rootView, id);
      if (updateNotify == null) {
        break missingId;
      }

      id = R.id.version_label;
      TextView versionLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionLabel == null) {
        break missingId;
      }

      id = R.id.version_line;
      SpaceView versionLine = ViewBindings.findChildViewById(rootView, id);
      if (versionLine == null) {
        break missingId;
      }

      id = R.id.view_qa_test;
      View viewQaTest = ViewBindings.findChildViewById(rootView, id);
      if (viewQaTest == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so the first two constructor arguments are the
      // same view.
      return new AboutBinding((ConstraintLayout) rootView, contentLayout, logoImage, appScoreLine,
          bgItem, checkUpdateButton, checkUpdateLine, commentUs, dbQaTest, qrcodeImage,
          navigationBar, appScorePanel, checkUpdatePanel, versionPanel, versionText, updateGroup,
          updateNotify, versionLabel, versionLine, viewQaTest);
    }
    // getResourceName turns the numeric id into its package:type/name form. For example, if the
    // logo lookup fails, the message ends in id/about_logo_2.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException because a required view resolved to null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
