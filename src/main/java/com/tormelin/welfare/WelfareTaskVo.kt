package com.tormelin.welfare

/**
 * A task that the rewards page hands to its ad and browse flows: its id, type, the link its
 * button opens and its analytics data.
 */
class WelfareTaskVo(
    var taskId: Int = 0,
    var taskType: Int = 0,
    var btnNdaction: String? = null,
    var sensorsData: String? = null,
) {
    /** A browse task: the seconds to stay on its page, its tip's count-down and text, the back end's key for it. */
    var browsingSeconds: Int = 0
    var guideSeconds: Int = 0
    var tipWaitBtnText: String? = null
    var fireFlyTaskInfo: String? = null
    /** The page tells the back end itself when the task is done (5309 confirms it). */
    var isBrowseWithCallback: Boolean = false
}
