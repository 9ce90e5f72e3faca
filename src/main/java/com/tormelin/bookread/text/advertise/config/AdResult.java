package com.tormelin.bookread.text.advertise.config;

/**
 * The result of a reader ad load, handed to the {@link AdLoadListener}.
 */
public class AdResult {
}
