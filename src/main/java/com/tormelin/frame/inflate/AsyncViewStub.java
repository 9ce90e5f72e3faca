package com.tormelin.frame.inflate;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.net.utils.ExecutorHolder;

/**
 * A placeholder of no size that is replaced by its layout when asked, like a ViewStub, but that
 * can build the layout off the main thread. In XML, android:layout names the layout. The
 * inflated view takes the stub's place, size and id in its parent.
 */
public class AsyncViewStub extends View {
    private static final String TAG = "AsyncViewStub";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface InflateListener<V extends View> {
        /**
         * The view is built but not yet in place; on the thread that built it.
         */
        void onViewCreated(V view);

        /**
         * The view has taken the stub's place; on the main thread.
         */
        void onInflateFinished(V view);
    }

    @LayoutRes
    private int layoutRes;
    @Nullable
    private View inflatedView;

    public AsyncViewStub(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
        init();
    }

    public AsyncViewStub(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutRes = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "layout", 0);
        init();
    }

    private void init() {
        setWillNotDraw(true);
    }

    @LayoutRes
    public int getLayoutResource() {
        return layoutRes;
    }

    /** The layout to build in place of the one the stub was made with; before it is built. */
    public void setLayoutResource(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Nullable
    public View getInflatedView() {
        return inflatedView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Builds the layout now, on the calling thread, and puts it in the stub's place; a second call
     * gives the same view.
     */
    public View inflate() {
        if (inflatedView != null) {
            return inflatedView;
        }
        View view = build();
        replaceWith(view);
        return view;
    }

    /**
     * With async, the layout is built on the shared executor and put in place on the main thread;
     * a layout that cannot be built off the main thread is built on it. Without async, all of it
     * happens now.
     */
    public void inflateAsync(final InflateListener<View> listener, boolean async) {
        if (inflatedView != null) {
            listener.onViewCreated(inflatedView);
            listener.onInflateFinished(inflatedView);
            return;
        }
        if (!async) {
            View view = build();
            listener.onViewCreated(view);
            replaceWith(view);
            listener.onInflateFinished(view);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                View built = null;
                try {
                    built = build();
                    listener.onViewCreated(built);
                } catch (RuntimeException e) {
                    Log.w(TAG, "built on the main thread instead", e);
                }
                final View view = built;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        View result = view;
                        if (result == null) {
                            result = build();
                            listener.onViewCreated(result);
                        }
                        if (inflatedView == null) {
                            replaceWith(result);
                        } else {
                            result = inflatedView;
                        }
                        listener.onInflateFinished(result);
                    }
                });
            }
        });
    }

    private View build() {
        ViewParent parent = getParent();
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        return LayoutInflater.from(getContext()).inflate(layoutRes, group, false);
    }

    private void replaceWith(View view) {
        inflatedView = view;
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        if (getId() != View.NO_ID && view.getId() == View.NO_ID) {
            view.setId(getId());
        }
        int index = group.indexOfChild(this);
        group.removeViewInLayout(this);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            group.addView(view, index, params);
        } else {
            group.addView(view, index);
        }
    }
}
