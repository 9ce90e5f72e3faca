package v4;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.frame.inflate.AsyncViewStubHolder;

/**
 * A row part of an AbsRecycleViewAdapter2, under the names its rows use: initView once its layout
 * is built, bindData for each item.
 */
public abstract class ItemViewHolder<D> extends AsyncViewStubHolder<D> {

    public abstract void initView(@NonNull View view);

    public abstract void bindData(View view, D data);

    @Override
    public void onBindView(@NonNull View anchorView) {
        initView(anchorView);
    }

    @Override
    public void inflate2(View anchorView, D data) {
        bindData(anchorView, data);
    }
}
