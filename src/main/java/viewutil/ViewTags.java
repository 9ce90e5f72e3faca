package viewutil;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.creator.ExposeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Set-ups the pay panels give their pagers and lists: pages that show past the pager's edge,
 * one pool of rows for all pagers of one adapter type, data for a pager, and bringing the
 * selected row into sight.
 */
public final class ViewTags {
    private static final Map<Class<?>, RecyclerView.RecycledViewPool> POOLS = new HashMap<>();

    private ViewTags() {
    }

    static RecyclerView pagerList(ViewPager2 pager) {
        if (pager == null) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
        return null;
    }

    /** Whether the pager's pages are cut at its padding and at its edges (false: neighbours peek). */
    public static void initPager(ViewPager2 pager, boolean clipToPadding, boolean clipChildren) {
        if (pager == null) {
            return;
        }
        pager.setClipToPadding(clipToPadding);
        pager.setClipChildren(clipChildren);
        RecyclerView list = pagerList(pager);
        if (list != null) {
            list.setClipToPadding(clipToPadding);
            list.setClipChildren(clipChildren);
        }
        if (!clipChildren && pager.getParent() instanceof ViewGroup) {
            ((ViewGroup) pager.getParent()).setClipChildren(false);
        }
    }

    /** The pager's rows come from the one pool kept for its adapter type. */
    public static void setSharedPool(ViewPager2 pager, Class<?> adapterType) {
        RecyclerView list = pagerList(pager);
        if (list == null || adapterType == null) {
            return;
        }
        RecyclerView.RecycledViewPool pool;
        synchronized (POOLS) {
            pool = POOLS.get(adapterType);
            if (pool == null) {
                pool = new RecyclerView.RecycledViewPool();
                POOLS.put(adapterType, pool);
            }
        }
        list.setRecycledViewPool(pool);
        list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                list.getRecycledViewPool().clear();
            }
        });
    }

    public static <T> void setPagerData(ViewPager2 pager, AbsRecycleViewAdapter<T, ?> adapter, List<T> items) {
        if (adapter == null) {
            return;
        }
        adapter.setDataArray(items);
        if (pager != null && pager.getAdapter() != adapter) {
            pager.setAdapter(adapter);
        }
    }

    /**
     * Marks the list's items reported seen (true) or not (false), so that the next exposure pass
     * reports them again.
     */
    public static void setExposed(View list, boolean exposed) {
        if (list == null) {
            return;
        }
        if (exposed) {
            ExposeUtils.recordExpose(list);
        } else {
            ExposeUtils.resetExpose(list);
        }
    }

    /** Scrolls the list to the first of its laid-out rows that is selected. */
    public static void scrollToSelected(RecyclerView list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.isSelected()) {
                int position = list.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    list.smoothScrollToPosition(position);
                }
                return;
            }
        }
    }
}
