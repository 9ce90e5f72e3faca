package buy;

/**
 * What the chapter-buy screen asks of a book: how it is sold, its name and its chapter count.
 */
public interface ChapterBuyInfo {
    int getBuyType();

    String getBookName();

    int getChapterCount();
}
