package com.tormelin.analytics;

/**
 * The kind of a typed report that the analytics sink records with its value. No caller names a
 * kind yet: each passes none.
 */
public enum ReportType {
}
