package storeitem;

/**
 * An item on sale as a price line shows it: the item it is bought by (its refer id), its code
 * (the pay method), its title and second line, and the ratio it is drawn at against the others.
 */
public interface StoreItem {
    String getReferId();

    String getSubtitle();

    int getCode();

    String getTitleText();

    float getRatio();
}
