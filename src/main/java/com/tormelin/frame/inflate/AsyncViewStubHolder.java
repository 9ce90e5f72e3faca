/*
 * Inflates a view from an AsyncViewStub only when needed and binds data of type D to it, keeping
 * the stub's or the view's visibility in step with whether hasData accepts the data. setData is
 * the entry point. When a view exists, it updates visibility and binds through bindWithData and
 * inflate2. When no view exists, it sets the stub's visibility and, the first time data is
 * present, starts an async inflate whose callbacks run bindViewInternal (click listener,
 * onBindView, refresh2) and then onViewInflated (data binding, onShow, deferred hiding and
 * exposure). Because the inflate callbacks write view and several flags, those fields are
 * volatile. An exposure requested before inflation is kept in pendingExpose and replayed 800 ms
 * after inflation.
 */
package com.tormelin.frame.inflate;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.EmptySuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tormelin.ActivityUtils;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import app.tracking.Exposable;
import util.ActivityNavigator;
import util.PerfTracer;

import common.ErrorLogger;

public abstract class AsyncViewStubHolder<D> implements Exposable {
    public static final String TAG = "AsyncViewStubHolder";
    public static final boolean DEBUG = false;

    /**
     * Null until onViewInflated stores the inflated view; while it is null, getAnchorView falls
     * back to the stub.
     */
    public volatile View view;
    public AsyncViewStub viewStub;
    public DelayedTask pendingShowCallback;
    /**
     * When non-null, computeVisible returns this value directly instead of asking
     * ActivityStateUtils about the anchor.
     */
    public Boolean visibleOverride = null;
    public boolean loading = false;
    public boolean loaded = false;
    public boolean useInvisible = false;
    public boolean attachWhenVisible = false;
    public boolean animateAsync = true;

    public volatile D data;
    public volatile boolean detached = false;
    public boolean bound = false;
    /**
     * True from just before inflateAsync starts until onViewInflated runs, so setData calls made
     * during an inflate do not start a second one.
     */
    public volatile boolean stubInflated = false;

    /**
     * Set by hideView while no view exists yet; onViewInflated then sets the freshly bound view to
     * GONE, and showHidden clears it.
     */
    public boolean hiddenRequested = false;

    public AsyncViewStubHolder() {
    }

    public AsyncViewStubHolder(AsyncViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public AsyncViewStubHolder(@NonNull Context context, @LayoutRes int layoutRes) {
        this(new AsyncViewStub(context, layoutRes));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Refreshes only on a real change: going from true to false triggers one safeRefresh, and a
     * repeated false does nothing.
     */
    public final void updateVisibleState() {
        boolean computed = computeVisible();
        if (currentVisible != computed) {
            currentVisible = computed;
            safeRefresh();
        }
    }

    @EmptySuper
    public void onVisibilityChanged(int visibility) {
    }

    public void onAfterBind() {

    }

    /**
     * @param anchorView 经过校验有效的View
     */
    public abstract void inflate2(View anchorView, D data);

    // 记录绑定耗时
    private void bindWithTiming(View anchorView, D data) {
        // The timestamp is taken right before inflate2, so the logged time covers only the
        // subclass binding.
        long nanoTime = System.nanoTime();
        inflate2(anchorView, data);
        PerfTracer.logElapsed(nanoTime, "AsyncViewStubHolder:".concat(getClass().getName()));
    }

    public final void safeRefresh() {
        // Exceptions from the subclass refresh2 are logged and reported rather than thrown, so a
        // failed refresh does not break setData or the inflate callbacks.
        try {
            refresh2();
        } catch (Exception e) {
            ErrorLogger.error(e);
            tracking.ErrorLogger.report(e);
        }
    }

    public void onLoadingStarted() {

    }

    public void onLoadingFinished() {

    }

    @EmptySuper
    public void onShow() {

    }

    /*主线程展示*/
    public final void postShow(View anchorView) {
        // On the main thread onShow runs at once; otherwise it is handed to ActivityNavigator.post
        // with the anchor view, wrapped in the same error handling.
        if (util.ActivityUtils.isMainThread()) {
            try {
                onShow();
            } catch (Exception e) {
                ErrorLogger.error(e);
                tracking.ErrorLogger.report(e);
            }
        } else {
            ActivityNavigator.post(anchorView, new Runnable() {
                @Override
                public void run() {
                    try {
                        onShow();
                    } catch (Exception e) {
                        ErrorLogger.error(e);
                        tracking.ErrorLogger.report(e);
                    }
                }
            });
        }
    }

    private void bindViewInternal(View anchorView) {
        if (anchorView == null) return;
        // Both onViewCreated and onViewInflated call this method, so the bound flag makes the
        // click setup and onBindView run once per holder.
        if (bound) return;
        bound = true;

        // currentVisible is set before refresh2 runs, so the subclass sees the visibility as it
        // stands at bind time.
        currentVisible = computeVisible();

        bindClick(anchorView);

        safeRefresh();

        // If attachWhenVisible is on and the view is not attached to a window yet, the current
        // data is bound here and detached is set, so onViewInflated skips its own bindWithData.
        if (attachWhenVisible) {
            if (!anchorView.isAttachedToWindow()) {
                detached = true;
                D current = data;
                if (current != null)
                    bindWithData(anchorView, current);
            }
        }
    }

    public void onDestroy() {

    }

    /**
     * Pairs with endLoading; if endLoading runs before the view exists, onViewInflated calls
     * onLoadingFinished again once the view is there.
     */
    public final void beginLoading() {
        loading = true;
        loaded = false;
        onLoadingStarted();
    }

    public void reapplyData() {
        if (data == null) return;
        setData(data);
    }

    public final void endLoading() {
        loading = false;
        loaded = true;
        onLoadingFinished();
    }

    /**
     * Besides handling clicks, dispatchExpose forwards exposures to this listener when
     * notifyOnClose is set.
     */
    public ItemBinder<D, AsyncViewStubHolder<D>> clickListener;

    public final void setClickListener(ItemBinder<D, AsyncViewStubHolder<D>> clickListener) {
        setClickListenerConfig(clickListener, true, false);
    }

    public final void setClickListenerWithFlag(ItemBinder<D, AsyncViewStubHolder<D>> clickListener, boolean enable) {
        setClickListenerConfig(clickListener, enable, false);
    }

    public boolean clickEnabled = true;
    public boolean notifyOnClose = false;

    public final void setClickListenerConfig(ItemBinder<D, AsyncViewStubHolder<D>> clickListener, boolean enable, boolean notifyOnClose) {
        this.clickListener = clickListener;
        this.clickEnabled = enable;
        this.notifyOnClose = notifyOnClose;
    }

    public boolean currentVisible = true;

    public final void bindWithData(View anchorView, D data) {
        try {
            // Visibility is recomputed before inflate2 so the subclass binds against the fresh
            // currentVisible; refresh2 runs after binding, and only if the value changed.
            boolean computed = computeVisible();
            boolean changed = (currentVisible != computed);
            if (changed) {
                currentVisible = computed;
            }

            inflate2(anchorView, data);

            if (changed) {
                safeRefresh();
            }
        } catch (Exception e) {
            ErrorLogger.error(e);
            tracking.ErrorLogger.report(e);
        }
    }

    /**
     * 设置view不可见时使用View.INVISIBLE
     */
    public void setUseInvisible(boolean useInvisible) {
        this.useInvisible = useInvisible;
    }

    public final void setData(D data) {
        this.data = data;

        // A setData call made while an inflate is pending clears detached, so onViewInflated binds
        // the newest data itself.
        if (stubInflated && attachWhenVisible) {
            detached = false;
        }

        final boolean hasData = hasData(data);
        // Null data with useInvisible false gives GONE, with useInvisible true gives INVISIBLE,
        // and any data that hasData accepts gives VISIBLE.
        final int newVisibility = hasData ? View.VISIBLE : (useInvisible ? View.INVISIBLE : View.GONE);

        if (view != null) {
            int old = view.getVisibility();
            view.setVisibility(newVisibility);
            // Fires only on an actual change, such as VISIBLE to GONE, and not for a repeated
            // GONE.
            if (old != newVisibility) {
                onVisibilityChanged(newVisibility);
            }
            // Without data the view is hidden and its animation cleared; inflate2 is not called,
            // so the view keeps its last bound content.
            if (!hasData) {
                view.clearAnimation();
                return;
            }
            bindWithData(view, data);
            onAfterBind();
        } else {
            if (viewStub != null) {
                viewStub.setVisibility(newVisibility);
            }
            // 如果数据为空，就不需要再配置 不需要执行inflate
            if (!hasData || stubInflated) return;
            // Rechecks view, which the inflate callback may have set since the earlier check; if
            // it has, setData reruns and takes the view branch.
            if (view != null) { setData(data); return; }
            if (viewStub == null) return;
            // With a weak reference the holder can still be collected while an inflate is pending;
            // the callbacks then return without doing anything.
            WeakReference<AsyncViewStubHolder<D>> holderRef = new WeakReference<>(this);
            // Set before inflateAsync because a callback that finishes synchronously resets it to
            // false in onViewInflated, and setting it afterwards would leave it stuck at true.
            stubInflated = true;
            viewStub.inflateAsync(new AsyncViewStub.InflateListener<View>() {
                @Override
                public void onInflateFinished(View anchorView) {
                    AsyncViewStubHolder<D> holder = holderRef.get();
                    if (holder == null) return;
                    if (anchorView == null) return;
                    // Callbacks are dropped once the view's context reports destroyed, so nothing
                    // is bound for a finished screen.
                    if (util.ActivityUtils.isDestroyed(anchorView.getContext())) return;
                    holder.onViewInflated(anchorView);
                }

                @Override
                public void onViewCreated(View anchorView) {
                    AsyncViewStubHolder<D> holder = holderRef.get();
                    if (holder == null) return;
                    if (util.ActivityUtils.isDestroyed(anchorView.getContext())) return;
                    holder.bindViewInternal(anchorView);
                }
            }, animateAsync && util.ActivityUtils.isMainThread());
        }
    }

    /**
     * @return 界面是否显示
     */
    public boolean hasData(D data) {
        // Default rule used for every visibility decision; subclasses can override it to treat
        // some non-null data as empty.
        return data != null;
    }

    public void onItemClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public final void showHidden() {
        hiddenRequested = false;
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    public boolean canExpose() {
        return true;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void removeFromParent() {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    private void onViewInflated(@NonNull View anchorView) {
        view = anchorView;
        // Cleared as soon as the view exists, so later setData calls go through the view branch
        // instead.
        stubInflated = false;
        boolean hasData = hasData(this.data);
        view.setVisibility(hasData ? View.VISIBLE : (useInvisible ? View.INVISIBLE : View.GONE));
        bindViewInternal(view);
        // 主线程展示
        postShow(anchorView);

        if (!hasData) {
            view.clearAnimation();
            return;
        }

        onVisibilityChanged(View.VISIBLE);

        // Skipped when bindViewInternal already bound the data for an unattached view.
        if (!detached) {
            bindWithData(view, this.data);
        }

        onAfterBind();

        // A hideView call made before inflation takes effect here, after binding, so the data is
        // bound but the view stays GONE.
        if (hiddenRequested) {
            view.setVisibility(View.GONE);
            return;
        }

        // Delayed exposure and the loading replay are set up only on the main thread; from any
        // other thread the method stops here.
        if (!util.ActivityUtils.isMainThread()) {
            return;
        }

        // expose() set this flag before the view existed; checkAndExpose is scheduled 800 ms later
        // through a weak reference, and a later expose() call cancels it.
        if (pendingExpose) {
            pendingExpose = false;
            WeakReference<AsyncViewStubHolder<D>> holderRef = new WeakReference<>(this);
            pendingShowCallback = new DelayedTask() {
                @Override
                public void execute() {
                    AsyncViewStubHolder<D> holder = holderRef.get();
                    if (holder == null) return;
                    holder.checkAndExpose();
                }
            };
            ActivityNavigator.postDelayed(view, pendingShowCallback, 800L);
        }

        if (isLoaded()) {
            onLoadingFinished();
        }
    }

    public void disableAnimate() {
        this.animateAsync = false;
    }

    public void disableAttachWait() {
        this.attachWhenVisible = false;
    }

    public boolean pendingExpose = false;

    @EmptySuper
    public void onExposed() {

    }

    public final void dispatchExpose() {
        // The listener hears about exposure only when notifyOnClose was passed as true to
        // setClickListenerConfig; onExposed always runs.
        if (notifyOnClose && clickListener != null) {
            clickListener.onExpose(this);
        }
        onExposed();
    }

    public boolean isHandlingTouch() {
        // Before inflation the answer comes from hasData; afterwards only a view that is actually
        // VISIBLE counts, so GONE or INVISIBLE views are not exposed.
        if (view == null) {
            return hasData(getData2());
        }
        return view.getVisibility() == View.VISIBLE;
    }

    public void enableAttachWait() {
        this.attachWhenVisible = true;
    }

    /**
     * @return 资源ID
     */
    @LayoutRes
    public int getLayoutRes() {
        return 0;
    }

    public Activity getActivity() {
        return ActivityUtils.getActivity(getAnchorView());
    }

    @Override
    public final void expose() {
        // Cleared first, so each call either reports now or sets the flag again; repeated calls
        // before inflation still leave a single pending exposure.
        pendingExpose = false;
        // 异步还没曝光可见 那么标记一下等待下次真正view展示
        if (!isViewInflated()) {
            pendingExpose = true;
            return;
        }

        // 已经可见的必然有一个延时执行上报 移除他
        if (pendingShowCallback != null) {
            ActivityNavigator.removeCallbacks(view, pendingShowCallback);
            pendingShowCallback = null;
        }

        checkAndExpose();
    }

    public View getView() {
        return view;
    }

    public Context getContext2() {
        if (view != null)
            return view.getContext();
        return viewStub.getContext();
    }

    public D getData2() {
        return data;
    }

    public D getData() {
        return data;
    }

    /** The holder's place among its owner's items; a lone slot is at 0. */
    public int getPosition() {
        return 0;
    }

    public boolean isCurrentVisible() {
        return currentVisible;
    }

    /**
     * Used by updateVisibleState, bindViewInternal and bindWithData, so setting visibleOverride
     * forces the value they all see.
     */
    public final boolean computeVisible() {
        Boolean override = visibleOverride;
        if (override != null) return override;

        return com.tormelin.frame.activity.ActivityStateUtils.isVisible(getAnchorView());
    }

    public ViewGroup getParentView() {
        final View anchorView = getAnchorView();
        if (anchorView == null) return null;

        ViewParent parent = anchorView.getParent();
        return (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
    }

    public View getAnchorView() {
        if (view != null) return view;
        return viewStub;
    }

    public AsyncViewStub getViewStub() {
        return viewStub;
    }

    private void checkAndExpose() {
        try {
            // Exposure needs the view visible (or data present before inflation) and canExpose to
            // return true; errors here are only logged.
            if (!isHandlingTouch()) return;
            if (canExpose()) {
                dispatchExpose();
            }
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
    }

    public boolean hasLoadedData() {
        return this.data != null;
    }

    public void hideView() {
        // Does nothing without data; before inflation the hide is deferred through
        // hiddenRequested.
        if (data == null) return;
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            hiddenRequested = true;
        }
    }

    /**
     * 刷新UI状态
     */
    @CallSuper
    public void refresh2() {

    }

    @AnyThread
    public abstract void onBindView(@NonNull View anchorView);

    public final void bindClick(@NonNull View anchorView) {
        // The click handler is installed only when a listener is set and clicks are enabled;
        // onBindView runs in every case.
        if (clickListener != null && isClickEnabled()) {
            anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onItemClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        this.onBindView(anchorView);
    }

    public void setViewStub(AsyncViewStub stub) {
        this.viewStub = stub;
    }

    public boolean isActivityResumed2() {
        // Returns false when the anchor's activity is not a BaseActivity, including when none is
        // found.
        Activity a = ActivityUtils.getActivity(getAnchorView());
        if (a instanceof BaseActivity) {
            return ((BaseActivity) a).isActivityResumed();
        }
        return false;
    }

    /** The anchor that the holder's view points at is on the screen: shows the data. */
    public void onAnchorAttached(@NonNull View anchor, @NonNull D data) {
        setData(data);
    }

    public boolean isViewInflated() {
        return view != null;
    }

    public boolean isLoading() {
        return loading;
    }
}
