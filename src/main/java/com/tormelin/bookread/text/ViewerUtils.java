/*
 * Declares a final class with no members, fields or methods.
 */
package com.tormelin.bookread.text;

public final class ViewerUtils {
}
