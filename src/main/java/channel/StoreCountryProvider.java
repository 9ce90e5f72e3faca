/*
 * Passes on the store country code that prefs.StoreCountryProvider gives.
 */
package channel;

public class StoreCountryProvider {
    public static String getCode() {
        return prefs.StoreCountryProvider.getStoreCountryCode();
    }
}
