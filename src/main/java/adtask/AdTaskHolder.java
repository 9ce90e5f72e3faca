package adtask;

/**
 * The ad tasks (watch an ad for a reward) of the book being read.
 */
public class AdTaskHolder {
    public String bookId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
