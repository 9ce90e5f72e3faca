/*
 * Gives typed, non-null access to the views of layout_chapter_pay_forbid_cross_unlock: the unlock
 * text and its frame, the message, discount, separator and bottom link texts, and an
 * AsyncViewStub. inflate creates the tree and delegates to bind, which checks seven child ids in a
 * fixed order and either builds the binding or throws with the name of the first id it could not
 * find. Once built, every field stays the same object for the binding's life.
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
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the layout_chapter_pay_forbid_cross_unlock layout, found once by bind.
 */
public final class LayoutChapterPayForbidCrossUnlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a child: bind sets this to the root itself, so it is the same view that getRoot returns.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView bottomLink;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView message;

  @NonNull
  public final AsyncViewStub panelSvip;

  @NonNull
  public final TextView separator;

  @NonNull
  public final TextView unlock;

  @NonNull
  public final FrameLayout unlockLayout;

  private LayoutChapterPayForbidCrossUnlockBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content, @NonNull TextView bottomLink, @NonNull TextView discount, @NonNull TextView message, @NonNull AsyncViewStub panelSvip, @NonNull TextView separator, @NonNull TextView unlock, @NonNull FrameLayout unlockLayout) {
    this.rootView = rootView;
    this.content = content;
    this.bottomLink = bottomLink;
    this.discount = discount;
    this.message = message;
    this.panelSvip = panelSvip;
    this.separator = separator;
    this.unlock = unlock;
    this.unlockLayout = unlockLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater never attaches the root; when attachToParent is true it is added to parent
   * afterwards, so parent must then be non-null.
   */
  @NonNull
  public static LayoutChapterPayForbidCrossUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chapter_pay_forbid_cross_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayForbidCrossUnlockBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      // Taken straight from the root with a cast, so it needs no lookup and can never be the id
      // reported missing; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout content = (LinearLayout) rootView;

      // The lookups search below the root; their order decides which id is named when several are
      // absent, since only the first is reported.
      id = R.id.bottom_link;
      TextView bottomLink = ViewBindings.findChildViewById(rootView, id);
      if (bottomLink == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.panel_svip;
      // The declared type is checked by the cast implied in this assignment, so a view with this
      // id of another class fails with ClassCastException rather than with the missing-view
      // exception.
      AsyncViewStub panelSvip = ViewBindings.findChildViewById(rootView, id);
      if (panelSvip == null) {
        break missingId;
      }

      id = R.id.separator;
      TextView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.unlock;
      TextView unlock = ViewBindings.findChildViewById(rootView, id);
      if (unlock == null) {
        break missingId;
      }

      id = R.id.unlock_layout;
      FrameLayout unlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (unlockLayout == null) {
        break missingId;
      }

      return new LayoutChapterPayForbidCrossUnlockBinding((LinearLayout) rootView, content, bottomLink, discount, message, panelSvip, separator, unlock, unlockLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
