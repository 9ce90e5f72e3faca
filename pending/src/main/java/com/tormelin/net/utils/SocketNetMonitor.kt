package com.tormelin.net.utils

import androidx.annotation.WorkerThread
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

object SocketNetMonitor {
    const val dnsHost = "8.8.8.8"
    const val dnsPort = 53
    const val timeoutMillis = 5000

    @Volatile
    private var available = true

    @Volatile
    private var checking = false

    private val hostAddress = lazy {
        InetAddress.getByName(dnsHost)
    }

    val host: InetAddress
        get() = hostAddress.value

    val isAvailable: Boolean
        get() = available

    /**
     * Blocks up to timeoutMillis, so it must run off the main thread. A call made while another
     * check is running returns at once and leaves isAvailable unchanged.
     */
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
        // isConnected stays true after close(), so this records whether connect succeeded within
        // the timeout.
        available = socket.isConnected
        checking = false
    }
}
