package com.tormelin.common.data;

/**
 * The base of PullConstant's constants. No code reads a constant of its own, so it declares none.
 */
public interface PullConstant2 {
}
