/*
 * Wraps a LinearLayout holding an AsyncViewStub and a title TextView. inflate reads
 * layout_book_store_h5_content, optionally attaches the result, and passes the root to bind. bind
 * finds the two ids or throws for the first one missing.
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
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the layout_book_store_h5_content layout (the carousel row of the store), found once by bind.
 */
public final class LayoutBookStoreH5Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncViewStub headerStub;

  @NonNull
  public final TextView titleText;

  private LayoutBookStoreH5Binding(@NonNull LinearLayout rootView, @NonNull AsyncViewStub headerStub, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.headerStub = headerStub;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookStoreH5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The resource name, layout_book_store_h5_content, differs from the class name; keep this line
    // in step if the layout file is renamed.
    View root = inflater.inflate(R.layout.layout_book_store_h5_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookStoreH5Binding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // header_stub is checked before title_text, so if both are absent only header_stub is named in
    // the error.
    missingId: {
      id = R.id.header_stub;
      AsyncViewStub headerStub = ViewBindings.findChildViewById(rootView, id);
      if (headerStub == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // A root other than a LinearLayout throws ClassCastException here.
      return new LayoutBookStoreH5Binding((LinearLayout) rootView, headerStub, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
