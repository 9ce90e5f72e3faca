package chapterload;

/**
 * A reader that hears of chapter loads.
 */
public interface ChapterLoadListener {
}
