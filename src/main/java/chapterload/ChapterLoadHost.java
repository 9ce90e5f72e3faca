package chapterload;

/**
 * A reader that hosts the chapter loader.
 */
public interface ChapterLoadHost {
}
