package v4;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;

/**
 * A part of a list row built in its stub when its first item comes: initViews once the views
 * exist, bindView for each item; onRecycle when the row is reused.
 */
public abstract class StubViewHolder<D> extends AsyncViewStubHolder<D> {
    public StubViewHolder(AsyncViewStub stub) {
        super(stub);
    }

    /** @param flags kept for the callers that pass one; the holder has none */
    public StubViewHolder(AsyncViewStub stub, int flags) {
        super(stub);
    }

    /** A holder whose stub its row gives later (setViewStub). */
    public StubViewHolder(int flags) {
        super();
    }

    @Override
    public final void onBindView(@NonNull View anchorView) {
        initViews(anchorView);
    }

    @Override
    public final void inflate2(View anchorView, D data) {
        bindView(anchorView, data);
    }

    public abstract void initViews(@NonNull View holderView);

    public abstract void bindView(View anchorView, D data);

    public void onRecycle() {
    }
}
