package ui.wheel;

import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.wheel.widget.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * @describe Recycler stores wheel items to reuse
 */
public class WheelViewRecycler {

    // Cached items
    /** @Nullable */
    public List<View> itemViews;

    // Cached recycled views
    /** @Nullable */
    public List<View> cachedViews;

    /** @NonNull Wheel view */
    public WheelView wheel;

    public WheelViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout.
     *
     * <p>Iterates over view at {@code layout} and remotes them or marks to reuse with {@link ItemCondition} {@code condition}.
     *
     * @param layout the container with items
     * @param firstItem the number of first item in {@code layout}
     * @param condition the {@link ItemCondition} condition for remove or reuse
     * @return the new first item number
     */
    public int removeInvisibleViews(LinearLayout layout, int firstItem, ItemCondition condition) {
        // p is the item number of the child at index i. It advances for every child, whether
        // removed or kept.
        int p = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            View item = layout.getChildAt(i);
            // p is already incremented here, so p-1 is the current child's item number.
            if (!condition.test(p++)) {
                addViewAt(item, p-1);
                // Removal shifts later children down, so i stays put on this branch.
                layout.removeViewAt(i);

                // Only leading removals move the start. For example, firstItem 5 with children
                // fail, fail, pass returns 7.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++;
            }
        }

        return firstItem;
    }

    /**
     * Adds the view to specified chain.
     *
     * <p>Creates new chain if it is empty.
     *
     * @param view the view to be added
     * @param viewsChains the chain to add view
     * @return the same chain with added view
     */
    public final List<View> addView(View view, List<View> viewsChains) {
        // The list is created lazily, so callers must keep the returned list, as addViewAt does.
        List<View> addTo = viewsChains;
        if (addTo == null) {
            addTo = new LinkedList<View>();
        }

        addTo.add(view);
        return addTo;
    }

    /**
     * Adds new recycled view for class
     * @param view the view to be added
     * @param pos item pos
     */
    public final void addViewAt(View view, int pos) {
        //通过position重新计算item是否在元素内
        int count = wheel.getViewAdapter().getItemsCount();
        // On a non-cyclic wheel, out-of-range positions go to cachedViews. Everything else goes to
        // itemViews.
        if((pos < 0 || pos >= count) && !wheel.isCyclic()){
            cachedViews = addView(view, cachedViews);
        }else{
            // Wraps negative positions on a cyclic wheel. For example, -2 with count 5 becomes 3.
            while(pos < 0){
                pos += count;
            }
            int index = pos % count;
            itemViews = addView(view, itemViews);
        }
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        // Drops the cached views but keeps the lists for reuse.
        if (itemViews != null) {
            itemViews.clear();
        }
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Removes view from chain if possible.
     * 
     * @param 			views the chain with items
     * @return 			the view or null
     */
    public final View removeFirstView(List<View> views) {
        // Returns null for a null or empty chain.
        if (views != null && views.size() > 0) {
            View view = views.get(0);
            views.remove(0);
            return view;
        }
        return null;
    }

    /**
     * Gets view from recycled views.
     * @return the first available view in recycled list
     */
    public View getCachedView() {
        return removeFirstView(cachedViews);
    }

    /**
     * Gets item view
     * @return the first available item view
     */
    public View getItemView() {
        return removeFirstView(itemViews);
    }
}
