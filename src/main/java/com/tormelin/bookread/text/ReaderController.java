package com.tormelin.bookread.text;

/**
 * The reader's controller of its pages. The reader keeps a field of it and calls nothing on it
 * yet.
 */
public class ReaderController {
}
