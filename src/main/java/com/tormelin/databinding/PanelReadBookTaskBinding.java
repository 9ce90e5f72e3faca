/*
 * Wraps a root view that is itself the panel's RecyclerView, with no child lookups, so bind never
 * fails for a missing id.
 */
package com.tormelin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the panel_read_book_task layout, found once by bind.
 */
public final class PanelReadBookTaskBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView bookList;

  private PanelReadBookTaskBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView bookList) {
    this.rootView = rootView;
    this.bookList = bookList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelReadBookTaskBinding bind(@NonNull View rootView) {
    // The root and bookList are the same object. A root that is not a RecyclerView makes the cast
    // throw ClassCastException.
    return new PanelReadBookTaskBinding((RecyclerView) rootView, (RecyclerView) rootView);
  }
}
