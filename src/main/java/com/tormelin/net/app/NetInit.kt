package com.tormelin.net.app

import com.tormelin.zone.ndaction.HttpProxyNdAction
import prefs.PreferenceManager
import java.net.Proxy
import java.net.URL
import java.net.URLConnection

/**
 * The network client's set-up: whether its requests go through the device's HTTP proxy, as the
 * "httpproxy" link switches it (kept under HttpProxyNdAction.proxyStateKey; on until a link
 * turns it off).
 */
class NetInit {
    companion object {
        @Volatile
        private var proxyEnabled: Boolean? = null

        fun setProxyEnabled(enabled: Boolean) {
            proxyEnabled = enabled
        }

        fun isProxyEnabled(): Boolean {
            return proxyEnabled ?: PreferenceManager.getInstance()
                .getBoolean(HttpProxyNdAction.proxyStateKey, true).also { proxyEnabled = it }
        }

        /** Opens a connection to url, through the device's proxy only while that is on. */
        @JvmStatic
        fun openConnection(url: URL): URLConnection {
            return if (isProxyEnabled()) url.openConnection() else url.openConnection(Proxy.NO_PROXY)
        }
    }
}
