package app.tracking;

import com.tormelin.advertise.AdInfo;

import java.util.Map;

/**
 * Puts the ad of an analytics event into its properties.
 */
public final class AdEventParams {
    public static final AdEventParams INSTANCE = new AdEventParams();

    private AdEventParams() {
    }

    /** The ad's SDK, kind and unit, and position, its place in the page; empty ids are left out. */
    public void putAdParams(AdInfo adInfo, Map<String, Object> payload, int position) {
        if (adInfo == null || payload == null) {
            return;
        }
        if (adInfo.sdkType != null) {
            payload.put("ad_sdk", adInfo.sdkType.name());
        }
        if (adInfo.adType != null) {
            payload.put("ad_type", adInfo.adType.name());
        }
        if (adInfo.unitId != null && !adInfo.unitId.isEmpty()) {
            payload.put("ad_unit_id", adInfo.unitId);
        }
        payload.put("ad_position", position);
    }
}
