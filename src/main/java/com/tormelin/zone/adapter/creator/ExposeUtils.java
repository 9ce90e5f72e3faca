package com.tormelin.zone.adapter.creator;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.tracking.Exposable;

/**
 * Exposure of list items: an item whose view holder (or view) is Exposable reports itself once it
 * counts as seen, that is when more than EXPOSE_PERCENT of its area is on screen. Each list
 * remembers the adapter positions already reported, until it is reset; a paused list reports
 * nothing. Lists and pagers that are attached report again each time scrolling settles.
 */
public final class ExposeUtils {
    public static final int EXPOSE_PERCENT = 66;

    private static final Map<RecyclerView, Set<Integer>> EXPOSED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Set<View> PAUSED = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Set<View> ATTACHED = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Rect RECT = new Rect();

    private ExposeUtils() {
    }

    // ---- exposure passes over what is on screen now

    public static void expose(View view) {
        exposeTree(view);
    }

    public static void exposeAll(View view) {
        exposeTree(view);
    }

    public static void exposeNow(View view) {
        exposeTree(view);
    }

    public static void exposeItems(View view) {
        exposeTree(view);
    }

    /** resetFirst true forgets what was reported, so every visible item reports again. */
    public static void exposeItems(View view, boolean resetFirst) {
        if (resetFirst) {
            resetTree(view);
        }
        exposeTree(view);
    }

    public static void exposeListItems(View view, boolean resetFirst) {
        exposeItems(view, resetFirst);
    }

    public static void exposeList(View view) {
        exposeTree(view);
    }

    public static void exposePager(View view) {
        exposeTree(view);
    }

    public static void exposeRecycler(View view) {
        exposeTree(view);
    }

    public static void exposeScrollView(View view) {
        exposeTree(view);
    }

    public static void exposeVisibleItems(View view) {
        exposeTree(view);
    }

    public static void exposeChildren(View view) {
        exposeTree(view);
    }

    public static void checkExpose(View view) {
        exposeTree(view);
    }

    public static void recordExpose(View view) {
        exposeTree(view);
    }

    /** After a refresh of the data: the visible items report again. */
    public static void refreshExpose(View view) {
        resetTree(view);
        exposeTree(view);
    }

    public static void refreshItems(View view) {
        refreshExpose(view);
    }

    // ---- forgetting what was reported

    public static void clearExpose(View view) {
        resetTree(view);
    }

    public static void resetExpose(View view) {
        resetTree(view);
    }

    public static void resetPager(View view) {
        resetTree(view);
    }

    public static void resetRecycler(View view) {
        resetTree(view);
    }

    /** resetTree forgets what was reported; exposeAgain then reports what is visible. */
    public static void resetRecyclerState(View view, boolean exposeAgain) {
        resetTree(view);
        if (exposeAgain) {
            exposeTree(view);
        }
    }

    // ---- pausing and attaching

    /** The view and what it holds report nothing until it is attached or bound again. */
    public static void pauseExpose(View view) {
        if (view != null) {
            synchronized (PAUSED) {
                PAUSED.add(view);
            }
        }
    }

    public static void bindExpose(View view) {
        resume(view);
        exposeTree(view);
    }

    public static void attach(View view) {
        attachListener(view, null);
    }

    public static void attachExpose(View view) {
        attachListener(view, null);
    }

    public static void attachPager(View view) {
        attachListener(view, null);
    }

    public static void initPagerExpose(View view) {
        attachListener(view, null);
    }

    public static void registerExpose(View view) {
        attachListener(view, null);
    }

    /** Attaches exposure, and passes the list's scroll events on to listener where one is given. */
    public static void initExpose(View view, RecyclerView.OnScrollListener listener) {
        attachListener(view, listener);
    }

    /** Keeps up to max recycled views of viewType (so holders are not re-created) and attaches. */
    public static void setupExpose(View view, int viewType, int max) {
        setMaxRecycledViews(view, viewType, max);
        attachListener(view, null);
    }

    public static void configRecycler(View view, int viewType, int max) {
        setupExpose(view, viewType, max);
    }

    public static void bindListExpose(View view, int viewType, int max) {
        setupExpose(view, viewType, max);
    }

    public static void bindPagerExpose(View view, int viewType, int max) {
        setupExpose(view, viewType, max);
    }

    public static void setExposeArea(View view, int viewType, int max) {
        setupExpose(view, viewType, max);
    }

    public static void setMaxRecycledViews(View view, int viewType, int max) {
        RecyclerView recycler = recyclerOf(view);
        if (recycler != null) {
            recycler.getRecycledViewPool().setMaxRecycledViews(viewType, max);
        }
    }

    // ---- theme changes

    /** The items are bound again, so they take the theme that was just set. */
    public static void applyTheme(View view) {
        RecyclerView recycler = recyclerOf(view);
        if (recycler != null && recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
    }

    /** As applyTheme; resetExpose true also lets the rebound items report again. */
    public static void applyThemeWithFlag(View view, boolean resetExpose) {
        if (resetExpose) {
            resetTree(view);
        }
        applyTheme(view);
    }

    // ---- the work

    private static void attachListener(View view, RecyclerView.OnScrollListener listener) {
        if (view == null) {
            return;
        }
        resume(view);
        RecyclerView recycler = recyclerOf(view);
        if (recycler != null && listener != null) {
            recycler.addOnScrollListener(listener);
        }
        synchronized (ATTACHED) {
            if (!ATTACHED.add(view)) {
                return;
            }
        }
        if (view instanceof ViewPager2) {
            ((ViewPager2) view).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        exposeTree(view);
                    }
                }
            });
        } else if (recycler != null) {
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        exposeTree(view);
                    }
                }
            });
        }
    }

    private static void resume(View view) {
        if (view != null) {
            synchronized (PAUSED) {
                PAUSED.remove(view);
            }
        }
    }

    /** The list of a RecyclerView, or the one inside a ViewPager2. */
    private static RecyclerView recyclerOf(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewPager2) {
            ViewPager2 pager = (ViewPager2) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof RecyclerView) {
                    return (RecyclerView) pager.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static boolean isPaused(View view) {
        synchronized (PAUSED) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (PAUSED.contains(v)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reports every Exposable item under view that is seen and not reported yet. An Exposable
     * reports for what it holds, so its own views are not walked.
     */
    private static void exposeTree(View view) {
        if (view == null || isPaused(view) || !view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView) {
            exposeRecyclerItems((RecyclerView) view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof Exposable) {
                    if (isSeen(child)) {
                        ((Exposable) child).expose();
                    }
                } else {
                    exposeTree(child);
                }
            }
        }
    }

    private static void exposeRecyclerItems(RecyclerView recycler) {
        Set<Integer> exposed;
        synchronized (EXPOSED) {
            exposed = EXPOSED.get(recycler);
            if (exposed == null) {
                exposed = new HashSet<>();
                EXPOSED.put(recycler, exposed);
            }
        }
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(child);
            int position = holder.getBindingAdapterPosition();
            if (holder instanceof Exposable || child instanceof Exposable) {
                if (position != RecyclerView.NO_POSITION && !exposed.contains(position) && isSeen(child)) {
                    exposed.add(position);
                    ((Exposable) (holder instanceof Exposable ? holder : child)).expose();
                }
            } else {
                exposeTree(child);
            }
        }
    }

    private static void resetTree(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof RecyclerView) {
            EXPOSED.remove(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                resetTree(group.getChildAt(i));
            }
        }
    }

    /** More than EXPOSE_PERCENT of the view's area is on screen. */
    static boolean isSeen(View view) {
        if (!view.isShown()) {
            return false;
        }
        synchronized (RECT) {
            if (!view.getLocalVisibleRect(RECT)) {
                return false;
            }
            long visible = (long) RECT.width() * RECT.height() * 100;
            return visible > (long) view.getWidth() * view.getHeight() * EXPOSE_PERCENT;
        }
    }
}
