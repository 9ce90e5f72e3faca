package com.tormelin.extend.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The answer classes that HttpHelper builds for a wanted type: a module registers the class that
 * parses answers of a type (it has a constructor taking the answer's bytes), and a request that
 * wants that type looks it up; with none registered the request keeps its own class.
 */
public final class BuildHelper {
    private static final Map<Class<?>, Class<?>> builders = new ConcurrentHashMap<>();

    private BuildHelper() {
    }

    public static void register(Class<?> type, Class<?> answerClass) {
        builders.put(type, answerClass);
    }

    public static Class<?> find(Class<?> type) {
        return builders.get(type);
    }
}
