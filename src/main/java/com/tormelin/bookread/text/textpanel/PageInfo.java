package com.tormelin.bookread.text.textpanel;

/**
 * A page of the reader that the page view asks to be drawn again.
 */
public class PageInfo {
}
