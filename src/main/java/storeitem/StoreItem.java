package storeitem;

/**
 * An item on sale as a price line shows it: the item it is bought by (its refer id), its code
 * (the pay method), its title and second line, and the ratio it is drawn at against the others.
 */
public interface StoreItem extends price.PriceProvider {
    String getReferId();

    String getSubtitle();

    int getCode();

    String getTitleText();

    float getRatio();

    /** Its price text, as the price texts read it (PriceTextUtil): its title. */
    @Override
    default String getText() {
        return getTitleText();
    }

    /** The item its local price is looked up by: the item it is bought by. */
    @Override
    default String getCurrency() {
        return getReferId();
    }
}
