package com.tormelin.bookshelf;

/**
 * A book on the shelf. Its fields come with the shelf; the audio-book player only names the type.
 */
public class BookShelfItem {
}
