package com.tormelin.bookread.text.browse

import com.tormelin.ApplicationInit
import gamecampaign.CampaignData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The play-and-earn offer wall's campaigns as the app holds them: none until the offer wall's SDK
 * hands some over (no such SDK is in this build), and the panels that listen for changes.
 */
object OfferWallCampaigns {
    /** A panel that shows the campaigns and hears when they change. */
    interface CampaignsListener {
        fun onCampaignsChanged(campaigns: List<CampaignData.Campaign>)
    }

    private val campaigns = CopyOnWriteArrayList<CampaignData.Campaign>()
    private val listeners = CopyOnWriteArrayList<CampaignsListener>()

    @JvmStatic
    fun currentCampaigns(): List<CampaignData.Campaign> = ArrayList(campaigns)

    /** The offer wall's SDK hands over its campaigns; every listening panel hears of them. */
    @JvmStatic
    fun updateCampaigns(list: List<CampaignData.Campaign>) {
        campaigns.clear()
        campaigns.addAll(list)
        listeners.forEach { it.onCampaignsChanged(currentCampaigns()) }
    }

    /** Whether the campaign's game is installed on this device. */
    @JvmStatic
    fun isInstalled(campaign: CampaignData.Campaign): Boolean {
        val name = campaign.packageName ?: return false
        return ApplicationInit.appContext.packageManager.getLaunchIntentForPackage(name) != null
    }

    @JvmStatic
    fun addListener(panel: CampaignsListener) {
        listeners.addIfAbsent(panel)
    }

    @JvmStatic
    fun removeListener(panel: CampaignsListener) {
        listeners.remove(panel)
    }
}
