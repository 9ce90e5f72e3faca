/*
 * Supplies a message string on demand; implementations return limit, load-failure or no-ad texts.
 */
package com.tormelin.advertise;

public interface MessageProvider
{
	String getMessage();
}
