package com.tormelin.frame.dialogfragment;

import android.content.DialogInterface;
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
 * the dialog, a new one from createViewHolder (a dialog that makes none then closes). The content's
 * close comes to onClose, which dismisses the dialog.
 */
public abstract class BaseDialogFragmentWithViewHolder<D, VH extends BaseViewHolder<D>> extends BaseDialogFragment
        implements BaseViewHolder.CloseListener {
    @Nullable
    public VH viewHolder;

    @Nullable
    public VH createViewHolder(@NonNull FragmentActivity activity) {
        return null;
    }

    @Override
    public void onClose() {
        dismissAllowingStateLoss();
    }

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
        if (viewHolder == null) {
            dismissAllowingStateLoss();
            return null;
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
            viewHolder.performViewCreated();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (viewHolder != null) {
            viewHolder.onHide();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        if (viewHolder != null) {
            viewHolder.onDestroy();
            viewHolder.attach(null);
        }
        super.onDestroyView();
    }

    /** The dialog's data, handed to its view holder. */
    public void setData(@Nullable D data) {
        if (viewHolder != null) {
            viewHolder.setData(data);
        }
    }
}
