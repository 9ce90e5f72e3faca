package com.tormelin.frame.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import v4.BaseViewHolder;

/**
 * A dialog whose content is a view holder: the one its creator set, or, when the system rebuilds
 * the dialog, a new one from createViewHolder.
 */
public abstract class BaseDialogFragmentWithViewHolder<D, VH extends BaseViewHolder<D>> extends BaseDialogFragment {
    @Nullable
    public VH viewHolder;

    public abstract VH createViewHolder(@NonNull FragmentActivity activity);

    @Nullable
    public VH getViewHolder() {
        return viewHolder;
    }

    /** The content the dialog shows; set before it is shown. */
    public void setViewHolder(@Nullable VH holder) {
        viewHolder = holder;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (viewHolder == null) {
            viewHolder = createViewHolder(requireActivity());
        }
        viewHolder.attach(this);
        View content = viewHolder.contentView;
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewHolder != null) {
            viewHolder.bindDefaultLayout();
        }
    }

    @Override
    public void onDestroyView() {
        if (viewHolder != null) {
            viewHolder.attach(null);
        }
        super.onDestroyView();
    }
}
