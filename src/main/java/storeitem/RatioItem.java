package storeitem;

/**
 * An item whose title is its price (getPriceText), drawn at the ratio of that price to what it
 * costs (calcPriceRatio).
 */
public interface RatioItem extends StoreItem {
    float calcPriceRatio();

    String getPriceText();
}
