package com.tormelin.frame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that shows its layout (getLayoutId) and keeps its views in a view holder made from it
 * (createViewHolder).
 */
public abstract class BaseFragment<VH extends BaseFragment.ViewHolder> extends Fragment {
    /** A fragment's views, found once. */
    public interface ViewHolder {
    }

    @Nullable
    public VH viewHolder;

    public abstract int getLayoutId();

    public abstract VH createViewHolder(View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = createViewHolder(view);
    }
}
