/*
 * Keeps one pool per class in a static map and reuses only maps and collections. release clears
 * such an object and keeps it, up to eight per class; create returns the most recently released
 * one before building a new instance by reflection.
 */
package com.tormelin.common.data;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pools of reusable objects, one per class: create takes a released one or makes a new one,
 * release empties a map or collection and keeps it for the next create.
 */
public class ObjectPoolCenter<T> implements ObjectPool<T> {
    /**
     * Releases beyond this count per class are not kept.
     */
    public static final int MAX_POOLED = 8;
    private static final Map<Class<?>, ObjectPoolCenter<?>> pools = new ConcurrentHashMap<Class<?>, ObjectPoolCenter<?>>();

    private final Class<T> type;
    private final ArrayDeque<T> free = new ArrayDeque<T>();

    private ObjectPoolCenter(Class<T> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public static <T> ObjectPoolCenter<T> getInstance(Class<T> type) {
        ObjectPoolCenter<?> pool = pools.get(type);
        if (pool == null) {
            pool = new ObjectPoolCenter<T>(type);
            // putIfAbsent settles a race in which two threads each make a pool for the same class:
            // both end up with the one stored first.
            ObjectPoolCenter<?> old = ((ConcurrentHashMap<Class<?>, ObjectPoolCenter<?>>) pools).putIfAbsent(type, pool);
            if (old != null) {
                pool = old;
            }
        }
        return (ObjectPoolCenter<T>) pool;
    }

    public T create() {
        synchronized (free) {
            T pooled = free.poll();
            if (pooled != null) {
                return pooled;
            }
        }
        try {
            // Needs a no-arg constructor that can be called; otherwise the reflective failure is
            // wrapped in IllegalStateException.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void release(T object) {
        if (object instanceof Map) {
            ((Map<?, ?>) object).clear();
        } else if (object instanceof Collection) {
            ((Collection<?>) object).clear();
        } else {
            return;
        }
        synchronized (free) {
            // contains compares with equals, and cleared lists, sets or maps of one kind compare
            // equal, so a second such object is not kept; this also stops one object released
            // twice from going to two callers.
            if (free.size() < MAX_POOLED && !free.contains(object)) {
                free.push(object);
            }
        }
    }
}
