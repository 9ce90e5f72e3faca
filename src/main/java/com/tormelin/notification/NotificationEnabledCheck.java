/*
 * A single-method callback whose implementer decides what isEnabled reports.
 */
package com.tormelin.notification;

public interface NotificationEnabledCheck {
    boolean isEnabled();
}
