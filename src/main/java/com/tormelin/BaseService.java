package com.tormelin;

/**
 * What every service interface of the app extends: the interfaces that a
 * {@code @ServiceAgent} implementation stands behind (the analytics sink, the push and pay agents).
 */
public interface BaseService {
}
