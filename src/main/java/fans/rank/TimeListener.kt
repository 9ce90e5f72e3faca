package fans.rank

import listener.RequestTimeListener
import java.lang.ref.WeakReference

/**
 * Forwards successful request durations to the weakly held presenter, skipping them once it is
 * collected; start-time callbacks are ignored.
 */
class TimeListener(private val presenterRef: WeakReference<FansRankPresenter>) : RequestTimeListener {
    override fun onRequestTime(timeMs: Long) {
    }
    override fun onRequestSuccessTime(costTime: Long) {
        presenterRef.get()?.let { presenter ->
            presenter.reportExposure(costTime)
        }
    }

}
