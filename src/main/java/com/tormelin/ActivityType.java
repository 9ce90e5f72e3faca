package com.tormelin;

/**
 * What kind of screen an activity is, for code that looks one up in the activity stack.
 */
public enum ActivityType {
    none,
    bookshelf,
    text_view,
    user_login
}
