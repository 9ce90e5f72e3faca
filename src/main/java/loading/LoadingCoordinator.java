package loading;

/**
 * The chapter loads of the book that the reader shows. Opening another book resets it: the count
 * of loads starts again, so that loads begun for the former book are told apart by their number.
 */
public class LoadingCoordinator {
    private int generation;

    public synchronized void reset() {
        generation++;
    }
}
