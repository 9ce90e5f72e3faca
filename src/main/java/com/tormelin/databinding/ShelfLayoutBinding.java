/*
 * Gives typed access to the views of the shelf screen. inflate builds the shelf_layout tree and
 * hands its root to bind. bind looks up nine required child views by id, in a fixed order, and
 * passes them with the root, cast to FrameLayout, to the private constructor. A missing view ends
 * the lookups with a NullPointerException naming its resource, so a constructed binding always has
 * every field set. The stubs are only held as found; nothing here expands them.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfRecyclerView;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the shelf_layout layout (the shelf screen), found once by bind.
 */
public final class ShelfLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout editLayer;

  @NonNull
  public final ViewStub emptyView;

  @NonNull
  public final AsyncViewStub menuStub;

  @NonNull
  public final LinearLayout shelfBottomBar;

  @NonNull
  public final LinearLayout shelfContent;

  @NonNull
  public final LinearLayout shelfHeader;

  @NonNull
  public final BookShelfRecyclerView shelfList;

  @NonNull
  public final AsyncViewStub shelfStub;

  @NonNull
  public final AsyncViewStub topGroup;

  private ShelfLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout editLayer, @NonNull ViewStub emptyView, @NonNull AsyncViewStub menuStub, @NonNull LinearLayout shelfBottomBar, @NonNull LinearLayout shelfContent, @NonNull LinearLayout shelfHeader, @NonNull BookShelfRecyclerView shelfList, @NonNull AsyncViewStub shelfStub, @NonNull AsyncViewStub topGroup) {
    this.rootView = rootView;
    this.editLayer = editLayer;
    this.emptyView = emptyView;
    this.menuStub = menuStub;
    this.shelfBottomBar = shelfBottomBar;
    this.shelfContent = shelfContent;
    this.shelfHeader = shelfHeader;
    this.shelfList = shelfList;
    this.shelfStub = shelfStub;
    this.topGroup = topGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to produce layout
   * params. The view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ShelfLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater itself never attaches, so the returned view is the layout's own root rather
    // than parent. If parent is given, it only supplies layout params. Attaching is done below by
    // addView, which throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.shelf_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Labeled block: each failed lookup breaks out past the return. Control therefore reaches the
    // throw only with id still holding the id that was not found. For example, if shelf_header is
    // absent, id is R.id.shelf_header and the message names it.
    missingId: {
      id = R.id.edit_layer;
      FrameLayout editLayer = ViewBindings.findChildViewById(rootView, id);
      if (editLayer == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ViewStub emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.menu_stub;
      AsyncViewStub menuStub = ViewBindings.findChildViewById(rootView, id);
      if (menuStub == null) {
        break missingId;
      }

      id = R.id.shelf_bottom_bar;
      LinearLayout shelfBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (shelfBottomBar == null) {
        break missingId;
      }

      id = R.id.shelf_content;
      LinearLayout shelfContent = ViewBindings.findChildViewById(rootView, id);
      if (shelfContent == null) {
        break missingId;
      }

      id = R.id.shelf_header;
      LinearLayout shelfHeader = ViewBindings.findChildViewById(rootView, id);
      if (shelfHeader == null) {
        break missingId;
      }

      id = R.id.shelf_list;
      BookShelfRecyclerView shelfList = ViewBindings.findChildViewById(rootView, id);
      if (shelfList == null) {
        break missingId;
      }

      id = R.id.shelf_stub;
      AsyncViewStub shelfStub = ViewBindings.findChildViewById(rootView, id);
      if (shelfStub == null) {
        break missingId;
      }

      id = R.id.top_group;
      AsyncViewStub topGroup = ViewBindings.findChildViewById(rootView, id);
      if (topGroup == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. A root that is not a FrameLayout throws
      // ClassCastException at this cast.
      return new ShelfLayoutBinding((FrameLayout) rootView, editLayer, emptyView, menuStub, shelfBottomBar, shelfContent, shelfHeader, shelfList, shelfStub, topGroup);
    }
    // Reached only through a break. The numeric id is turned into its full resource name so the
    // message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
