package adjoetask

import com.tormelin.netprotocol.data.TaskVo
import gamecampaign.CampaignData

/**
 * One entry of the play-and-earn game list: a campaign with the task it counts for and whether
 * its game is installed, or (isMore) the "more" entry at the end.
 */
class GameListItem(
    val campaign: CampaignData.Campaign?,
    val task: TaskVo?,
    val installed: Boolean,
    val isMore: Boolean,
)
