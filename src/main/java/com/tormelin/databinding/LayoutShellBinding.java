/*
 * Binds the app shell layout: a MyDrawerLayout root together with content and drawer-menu
 * FrameLayouts, four AsyncViewStub placeholders, a tab background view and a tab RecyclerView. The
 * inflate overloads create the tree and pass it to bind. Bind casts the root to the drawer before
 * any lookup, then resolves the eight child ids in a fixed order, returning a complete binding or
 * throwing a NullPointerException that names the first missing id. The drawerLayout field and the
 * private root are the same object.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.MyDrawerLayout;

/**
 * Holds the views of the layout_shell layout, found once by bind.
 */
public final class LayoutShellBinding implements ViewBinding {
  /**
   * The root as given to bind; the same reference is also stored in drawerLayout.
   */
  @NonNull
  private final MyDrawerLayout rootView;

  /**
   * The stub fields are AsyncViewStub placeholders found by id like any other view; this binding
   * does nothing more with them than hold the references.
   */
  @NonNull
  public final AsyncViewStub activityStub;

  @NonNull
  public final FrameLayout contentLayout;

  /**
   * Comes from the root cast rather than from a lookup, so it is never searched for by id.
   */
  @NonNull
  public final MyDrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout drawerMenu;

  @NonNull
  public final AsyncViewStub shelfMenuStub;

  @NonNull
  public final AsyncViewStub slideMenu;

  @NonNull
  public final AsyncViewStub storeLastReadMenuStub;

  @NonNull
  public final View tabBackground;

  @NonNull
  public final RecyclerView tabRecycler;

  private LayoutShellBinding(@NonNull MyDrawerLayout rootView, @NonNull AsyncViewStub activityStub, @NonNull FrameLayout contentLayout, @NonNull MyDrawerLayout drawerLayout, @NonNull FrameLayout drawerMenu, @NonNull AsyncViewStub shelfMenuStub, @NonNull AsyncViewStub slideMenu, @NonNull AsyncViewStub storeLastReadMenuStub, @NonNull View tabBackground, @NonNull RecyclerView tabRecycler) {
    this.rootView = rootView;
    this.activityStub = activityStub;
    this.contentLayout = contentLayout;
    this.drawerLayout = drawerLayout;
    this.drawerMenu = drawerMenu;
    this.shelfMenuStub = shelfMenuStub;
    this.slideMenu = slideMenu;
    this.storeLastReadMenuStub = storeLastReadMenuStub;
    this.tabBackground = tabBackground;
    this.tabRecycler = tabRecycler;
  }

  @Override
  @NonNull
  public MyDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against the parent only for layout params. Attaching is done by the explicit
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_shell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShellBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Because the cast runs first, a root that is not a MyDrawerLayout throws ClassCastException
    // before any id is checked.
    missingId: {
      // The root itself is the drawer.
      MyDrawerLayout drawerLayout = (MyDrawerLayout) rootView;

      // From here on, each step records its id before the lookup, so a break leaves id naming the
      // first view that is missing.
      id = R.id.activity_stub;
      AsyncViewStub activityStub = ViewBindings.findChildViewById(rootView, id);
      if (activityStub == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.drawer_menu;
      FrameLayout drawerMenu = ViewBindings.findChildViewById(rootView, id);
      if (drawerMenu == null) {
        break missingId;
      }

      id = R.id.shelf_menu_stub;
      AsyncViewStub shelfMenuStub = ViewBindings.findChildViewById(rootView, id);
      if (shelfMenuStub == null) {
        break missingId;
      }

      id = R.id.slide_menu;
      AsyncViewStub slideMenu = ViewBindings.findChildViewById(rootView, id);
      if (slideMenu == null) {
        break missingId;
      }

      id = R.id.store_last_read_menu_stub;
      AsyncViewStub storeLastReadMenuStub = ViewBindings.findChildViewById(rootView, id);
      if (storeLastReadMenuStub == null) {
        break missingId;
      }

      id = R.id.tab_background;
      View tabBackground = ViewBindings.findChildViewById(rootView, id);
      if (tabBackground == null) {
        break missingId;
      }

      id = R.id.tab_recycler;
      // The eighth and last lookup, so a binding is returned only when all eight child views
      // exist.
      RecyclerView tabRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tabRecycler == null) {
        break missingId;
      }

      // The root is cast a second time, so both the private root and drawerLayout end up holding
      // the same MyDrawerLayout.
      return new LayoutShellBinding((MyDrawerLayout) rootView, activityStub, contentLayout, drawerLayout, drawerMenu, shelfMenuStub, slideMenu, storeLastReadMenuStub, tabBackground, tabRecycler);
    }
    // Reached only through a break; a failed root cast throws before this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
