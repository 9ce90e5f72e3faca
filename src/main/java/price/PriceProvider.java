package price;

/**
 * A price as a button or label shows it: the text the back end gave, the item it is for (the key
 * that the store's local price is looked up by), the pay code, and the ratio of this price to
 * what the item costs (0 for a text shown as it is).
 */
public interface PriceProvider {
    String getText();

    String getCurrency();

    int getCode();

    float getRatio();
}
