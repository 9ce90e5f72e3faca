package remoteconfig;

import com.tormelin.advertise.AdSdkType;

import java.util.Map;

/**
 * Hears the remote configuration that was asked for: its values (null when none came) and the
 * platform that gave them.
 */
public interface RemoteConfigListener {
    void onResult(Map<String, Object> data, AdSdkType platform);
}
