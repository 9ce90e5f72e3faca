package com.tormelin.bookread.text

import android.app.Activity
import com.tormelin.bookread.text.advertise.UnlockPopInfo
import com.tormelin.bookread.text.advertise.WatchAdDialogManager
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.netprotocol.data.HalfScreenExtraAdPopVo

/**
 * The offer of another ad that unlocks reading, as a reward answer brings it: shown in the reader's
 * watch-ad pop (WatchAdDialogManager) for the chapter.
 */
class WatchADUnlockReadDialog {

    companion object {

        /**
         * Does nothing without chapter info. A null vo means there is no offer, so an open watch-ad
         * pop is dismissed.
         */
        fun show(act: Activity?, vo: HalfScreenExtraAdPopVo?, chapterInfo: BookChapterInfo?) {
            chapterInfo ?: return
            WatchAdDialogManager.showDialog(act, toPopInfo(vo), true, chapterInfo)
        }

        fun toPopInfo(vo: HalfScreenExtraAdPopVo?): UnlockPopInfo? {
            vo ?: return null
            return UnlockPopInfo().apply {
                title = vo.title
                subtitle = vo.subTitle
                buttonText = vo.btnText
                actionUrl = vo.btnNdaction
            }
        }
    }
}
