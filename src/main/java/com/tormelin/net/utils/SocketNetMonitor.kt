/*
 * Checks whether the back end can be reached by opening a TCP connection to the host and port
 * parsed from CommonConfig.apiUrlHead, with a five-second timeout. checkNetwork must run off the
 * main thread because it resolves the host name and blocks on connect. It stores the result in a
 * volatile flag that isAvailable reads, and a checking flag skips a call while another check is
 * running.
 */
package com.tormelin.net.utils

import androidx.annotation.WorkerThread
import com.tormelin.common.CommonConfig
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

object SocketNetMonitor {
    /**
     * The host and port tried: the back end's, from its address setting CommonConfig.apiUrlHead.
     */
    val dnsHost: String
        get() = URI(CommonConfig.apiUrlHead).host
    val dnsPort: Int
        get() = URI(CommonConfig.apiUrlHead).port.let { if (it < 0) 80 else it }
    const val timeoutMillis = 5000

    @Volatile
    private var available = true

    @Volatile
    private var checking = false

    val host: InetAddress
        get() = InetAddress.getByName(dnsHost)

    val isAvailable: Boolean
        get() = available

    @WorkerThread
    fun checkNetwork() {
        if (checking) return
        checking = true
        val socket = Socket()
        try {
            socket.connect(InetSocketAddress(host, dnsPort), timeoutMillis)
            socket.close()
        } catch (e: Throwable) {
            // a failed connect leaves the socket unconnected
        }
        // isConnected stays true after close, so this records whether connect succeeded; a lookup
        // error, a refused connection or a timeout leaves it false.
        available = socket.isConnected
        checking = false
    }
}
