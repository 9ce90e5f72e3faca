package com.tormelin.common;

import com.tormelin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open pages, oldest first. A BaseActivity joins in onCreate and leaves in onDestroy.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Set while the app closes all its pages.
     */
    public boolean exiting;

    private final List<BaseActivity> activities = new ArrayList<>();

    public interface Filter {
        boolean accept(BaseActivity it);
    }

    public interface ActivityFilter {
        boolean matches(BaseActivity candidate);
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(BaseActivity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Takes the newest page off the stack; null when it is empty.
     */
    public synchronized BaseActivity pop() {
        return activities.isEmpty() ? null : activities.remove(activities.size() - 1);
    }

    public synchronized BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized int size() {
        return activities.size();
    }

    /** The page at index, from 0 the oldest to size() - 1 the newest. */
    public synchronized BaseActivity get(int index) {
        return activities.get(index);
    }

    public synchronized void clear() {
        activities.clear();
    }

    /**
     * The newest page that the filter accepts, or null.
     */
    public synchronized BaseActivity find(Filter filter) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);
            if (filter.accept(activity)) {
                return activity;
            }
        }
        return null;
    }

    public BaseActivity findActivity(final ActivityFilter filter) {
        return find(new Filter() {
            @Override
            public boolean accept(BaseActivity it) {
                return filter.matches(it);
            }
        });
    }
}
