package com.tormelin;

/**
 * The base of the reading screens (the text reader): an app page, kept in the activity stack,
 * that the reader's own bases build on.
 */
public class ReaderActivity extends BaseActivity {
}
