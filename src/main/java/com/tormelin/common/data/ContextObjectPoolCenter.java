/*
 * Keeps object pools keyed by context and then by class, behind one class-wide lock. register
 * creates or replaces a context's pool for a class, and getInstance looks it up. Pool.create hands
 * back a freed object, or asks the factory for a new one made with the owning context. release
 * returns objects to the pool, up to maxSize. onDestroy removes the context's pools and empties
 * their free lists.
 */
package com.tormelin.common.data;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pools of objects kept per context (an activity) and class: register names the factory and how
 * many released objects are kept, getInstance gives the pool, onDestroy drops the context's pools.
 */
public final class ContextObjectPoolCenter {
    private static final Map<Context, Map<Class<?>, Pool<?>>> pools = new WeakHashMap<Context, Map<Class<?>, Pool<?>>>();

    private ContextObjectPoolCenter() {
    }

    public static synchronized <T> void register(Context context, Class<T> type, ObjectFactory<T> factory, int maxSize) {
        Map<Class<?>, Pool<?>> byClass = pools.get(context);
        if (byClass == null) {
            byClass = new HashMap<Class<?>, Pool<?>>();
            pools.put(context, byClass);
        }
        // Registering a class again for the same context replaces its pool, and the objects freed
        // into the old pool are dropped.
        byClass.put(type, new Pool<T>(context, factory, maxSize));
    }

    /**
     * The context's pool for the class, or null where none was registered.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ObjectPool<T> getInstance(Context context, Class<T> type) {
        Map<Class<?>, Pool<?>> byClass = pools.get(context);
        return byClass == null ? null : (ObjectPool<T>) byClass.get(type);
    }

    public static synchronized void onDestroy(Context context) {
        Map<Class<?>, Pool<?>> byClass = pools.remove(context);
        if (byClass != null) {
            for (Pool<?> pool : byClass.values()) {
                // Objects still handed out are not tracked, so releasing one later goes to a pool
                // that getInstance can no longer return.
                pool.clear();
            }
        }
    }

    private static final class Pool<T> implements ObjectPool<T> {
        private final Context owner;
        private final ObjectFactory<T> factory;
        private final int maxSize;
        private final ArrayDeque<T> free = new ArrayDeque<T>();

        Pool(Context owner, ObjectFactory<T> factory, int maxSize) {
            this.owner = owner;
            this.factory = factory;
            this.maxSize = maxSize;
        }

        @Override
        public synchronized T create() {
            // Freed objects are taken from the head of the deque, where push put them, so the most
            // recently released object is reused first.
            T pooled = free.poll();
            return pooled != null ? pooled : factory.create(owner);
        }

        @Override
        public synchronized void release(T object) {
            // The contains check scans the free list and stops the same object from being pooled
            // twice.
            if (object == null || free.contains(object)) {
                return;
            }
            // The factory's release runs before the size check, so an object is released even when
            // the pool is full and drops it. With maxSize 0, no object is ever kept.
            factory.release(object);
            if (free.size() < maxSize) {
                free.push(object);
            }
        }

        synchronized void clear() {
            free.clear();
        }
    }
}
