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
)
