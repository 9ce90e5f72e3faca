/*
 * Exposes the two AsyncViewStub children of a LinearLayout built from layout_book_store_item_4.
 * Its ids and steps match the item_3 binding; only the layout resource differs. inflate may attach
 * the root to a parent and then calls bind, which finds header_stub and content_stub in that order
 * or throws naming the first one absent.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the layout_book_store_item_4 layout (a paged store page), found once by bind.
 */
public final class LayoutBookStoreItem4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncViewStub headerStub;

  @NonNull
  public final AsyncViewStub contentStub;

  private LayoutBookStoreItem4Binding(@NonNull LinearLayout rootView, @NonNull AsyncViewStub headerStub, @NonNull AsyncViewStub contentStub) {
    this.rootView = rootView;
    this.headerStub = headerStub;
    this.contentStub = contentStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookStoreItem4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_book_store_item_4, parent, false);
    // addView with a null parent fails, so attachToParent true needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookStoreItem4Binding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A missing view breaks out with id still set to it, skipping the remaining lookup.
    missingId: {
      id = R.id.header_stub;
      AsyncViewStub headerStub = ViewBindings.findChildViewById(rootView, id);
      if (headerStub == null) {
        break missingId;
      }

      id = R.id.content_stub;
      AsyncViewStub contentStub = ViewBindings.findChildViewById(rootView, id);
      if (contentStub == null) {
        break missingId;
      }

      return new LayoutBookStoreItem4Binding((LinearLayout) rootView, headerStub, contentStub);
    }
    // For a missing content_stub, id holds R.id.content_stub and the message ends with its entry
    // name, id/content_stub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
