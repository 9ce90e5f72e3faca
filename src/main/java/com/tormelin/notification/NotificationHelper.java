package com.tormelin.notification;

/**
 * Declares no fields or methods.
 */
public final class NotificationHelper {
}
