package com.tormelin.zone.ndaction;

import android.os.Bundle;

import java.util.Map;

/**
 * A link's arguments as the extras of the screen it opens: the extras the link already carries,
 * then each argument's name with its value.
 */
final class NdActionExtras {
    private NdActionExtras() {
    }

    static Bundle toBundle(NdActionHandler.ActionParams params) {
        Bundle bundle = params.getExtras() == null ? new Bundle() : new Bundle(params.getExtras());
        for (Map.Entry<String, String> arg : params.params.entrySet()) {
            bundle.putString(arg.getKey(), arg.getValue());
        }
        return bundle;
    }

    static Bundle createBundle(NdActionHandler.ActionParams params) {
        return toBundle(params);
    }
}
