package com.tormelin.common;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Callbacks that a screen leaves under a key (such as "reward_callback" or "comment_callback") for
 * the page it opens to answer with a bundle. Each belongs to the activity that registered it and
 * goes when that activity unregisters.
 */
public final class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    private final List<Entry> entries = new ArrayList<>();

    public interface BundleCallback {
        Object onCallback(Bundle bundle);
    }

    private static final class Entry {
        final Activity owner;
        final String key;
        final BundleCallback callback;

        Entry(Activity owner, String key, BundleCallback callback) {
            this.owner = owner;
            this.key = key;
            this.callback = callback;
        }
    }

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the callback under the key for the activity, in place of the one it had there.
     */
    public synchronized void register(Activity owner, String key, BundleCallback callback) {
        if (owner == null || key == null || callback == null) {
            return;
        }
        removeWhere(owner, key);
        entries.add(new Entry(owner, key, callback));
    }

    /**
     * Drops every callback the activity registered.
     */
    public synchronized void unregister(Activity owner) {
        removeWhere(owner, null);
    }

    /**
     * Hands the bundle to every callback registered under the key, in the order registered.
     */
    public void post(String key, Bundle bundle) {
        List<BundleCallback> targets = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : entries) {
                if (entry.key.equals(key)) {
                    targets.add(entry.callback);
                }
            }
        }
        for (BundleCallback callback : targets) {
            callback.onCallback(bundle);
        }
    }

    private void removeWhere(Activity owner, String key) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (entry.owner == owner && (key == null || key.equals(entry.key))) {
                it.remove();
            }
        }
    }
}
