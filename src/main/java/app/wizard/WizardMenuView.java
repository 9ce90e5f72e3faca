/*
 * Holds a wizard layout whose bound root forwards clicks to the listener its owner sets, dropping
 * any click that ActivityUtils.isClickAllowed refuses for the view id and 800.
 */
package app.wizard;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.frame.inflate.AsyncViewStubHolder;

import util.ActivityUtils;

public class WizardMenuView extends AsyncViewStubHolder<Object> implements View.OnClickListener {
    public WizardMenuView(@NonNull Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void inflate2(View pRoot, Object object) {

    }

    @Override
    public void onBindView(@NonNull View pRoot) {
        // The whole root is the click target, so a tap anywhere on it reaches onClick.
        pRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!ActivityUtils.isClickAllowed(v.getId(), 800))
            return;

        if (clickListener != null)
            clickListener.onItemClick( this);
    }

    public WizardMenuView(Context context, int layoutId, int flags) {
        super(context, layoutId);
    }
}
