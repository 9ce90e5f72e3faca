package com.tormelin.frame.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * A dialog whose content view a subclass makes, bound to a view holder made with it. A touch
 * outside closes it when {@link #canAutoDismiss()} allows.
 */
public abstract class DialogWindow<VH extends DialogWindow.ViewBinder> extends Dialog {

    /** Finds and sets up the views of the content view. */
    public interface ViewBinder {
        void bind(View root);
    }

    /** The view the dialog was opened from, for tracking; may be null. */
    protected final View trackParent;
    private View content;
    private VH viewHolder;

    public DialogWindow(Context context, View trackParent) {
        super(context);
        this.trackParent = trackParent;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogWindow.this.onDismiss();
            }
        });
    }

    public abstract View createContentView(Context context);

    public abstract VH createViewHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(content());
        setCanceledOnTouchOutside(canAutoDismiss());
    }

    /**
     * The content view, made with its bound holder on first use: a subclass may set its views up
     * in its constructor, before the dialog shows.
     */
    private View content() {
        if (content == null) {
            content = createContentView(getContext());
            viewHolder = createViewHolder();
            if (viewHolder != null) {
                viewHolder.bind(content);
            }
        }
        return content;
    }

    /** The holder bound to the content view. */
    public VH getViewHolder() {
        content();
        return viewHolder;
    }

    /** Shows the current data again; a subclass that loads data overrides it. */
    public void refresh() {
    }

    public boolean canAutoDismiss() {
        return true;
    }

    /** Called once the dialog has closed. */
    public void onDismiss() {
    }
}
