package statistics;

/**
 * A screen that the reader's statistics report to.
 */
public interface ReadStatisticsListener {
}
