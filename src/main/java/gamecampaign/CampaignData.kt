package gamecampaign

import campaign.Campaign as CampaignSet

/**
 * The offer wall's campaigns as its game list shows them.
 */
class CampaignData {
    class Campaign(title: String?, text: String?, packageName: String?) :
        CampaignSet.CampaignInfo(title, text, packageName)
}
