package com.tormelin.welfare

import android.view.View
import com.tormelin.netprotocol.data.GameTaskInfoVo

/**
 * Hears the taps on the games of a game task's panel.
 */
interface WelfareViewCallBack {
    fun onGameTaskClick(view: View, gameTaskInfo: GameTaskInfoVo)
}
