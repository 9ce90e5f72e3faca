package pricing;

/**
 * The average price an offer comes to (per day of what it gives), as its card shows it under the
 * price.
 */
public interface AvgPriceInfo {
    String getAvgPriceText();
}
