package storeitem;

/**
 * An item whose title is its original price (getOriginalTitle), drawn at the ratio of that price
 * to what it costs now (calcOriginalRatio).
 */
public interface TitleItem extends StoreItem {
    String getOriginalTitle();

    float calcOriginalRatio();
}
