package com.tormelin.bookread.text.advertise;

/**
 * The ads of a chapter that the reader loaded for its pages.
 */
public class AdvertiseInfo {
}
