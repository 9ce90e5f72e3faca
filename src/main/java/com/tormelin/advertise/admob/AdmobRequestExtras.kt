package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdRequest

/**
 * What an AdMob request carries of the caller's extras.
 */
object AdmobRequestExtras {
    @JvmStatic
    fun applyRequestExtras(context: Context, builder: AdRequest.Builder, extras: Bundle?) {
        builder.addNetworkExtras(extras)
    }
}
