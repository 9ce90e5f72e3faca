/*
 * Wraps an inflated pay-policy view tree in an object whose fields point at its five id-named
 * child views, so callers look each view up only once. Either inflate overload builds the tree
 * from the layout resource and passes it to bind. Bind resolves each id beneath the root in a
 * fixed order and builds the binding only when every view is found; otherwise it throws, naming
 * the first id that was not found.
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

/**
 * Holds the views of the layout_pay_policy layout (the subscription terms and policy links under a pay page), found once by bind.
 */
public final class LayoutPayPolicyBinding implements ViewBinding {
  /**
   * The exact view passed to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout policyText;

  @NonNull
  public final TextView serviceContentTv;

  @NonNull
  public final TextView policy1;

  @NonNull
  public final TextView policy2;

  @NonNull
  public final TextView policy3;

  private LayoutPayPolicyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout policyText, @NonNull TextView serviceContentTv, @NonNull TextView policy1, @NonNull TextView policy2, @NonNull TextView policy3) {
    this.rootView = rootView;
    this.policyText = policyText;
    this.serviceContentTv = serviceContentTv;
    this.policy1 = policy1;
    this.policy2 = policy2;
    this.policy3 = policy3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPayPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root takes no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPayPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed here only so the inflater can build layout params for the root.
    // Attaching is always left to the next step, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_pay_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPayPolicyBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each step sets id before its lookup. A break therefore leaves id holding the first view that
    // was not found, and the lookups after it never run.
    missingId: {
      id = R.id.policy_text;
      LinearLayout policyText = ViewBindings.findChildViewById(rootView, id);
      if (policyText == null) {
        break missingId;
      }

      id = R.id.service_content_tv;
      TextView serviceContentTv = ViewBindings.findChildViewById(rootView, id);
      if (serviceContentTv == null) {
        break missingId;
      }

      id = R.id.policy1;
      TextView policy1 = ViewBindings.findChildViewById(rootView, id);
      if (policy1 == null) {
        break missingId;
      }

      id = R.id.policy2;
      TextView policy2 = ViewBindings.findChildViewById(rootView, id);
      if (policy2 == null) {
        break missingId;
      }

      id = R.id.policy3;
      TextView policy3 = ViewBindings.findChildViewById(rootView, id);
      if (policy3 == null) {
        break missingId;
      }

      // Reached only when all five views are found. The cast requires the layout's root to be a
      // LinearLayout, or this throws ClassCastException.
      return new LayoutPayPolicyBinding((LinearLayout) rootView, policyText, serviceContentTv, policy1, policy2, policy3);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
