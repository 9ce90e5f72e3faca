package chapterload;

/**
 * A reader that the chapter loader calls back when a chapter is loaded.
 */
public interface ChapterLoadCallback {
}
