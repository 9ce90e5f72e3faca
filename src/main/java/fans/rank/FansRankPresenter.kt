/*
 * Loads a book's fans ranking page by page and turns each response into adapter rows for the view.
 * loadFansRank builds the request, and its callback reads and advances the shared pageIndex, so a
 * refresh starts again from page 1 while later calls fetch the next page. A TimeListener that
 * holds this presenter weakly reports request timing back through reportExposure. No model is
 * created, and requests are built here directly.
 */
package fans.rank

import basemvp.BasePresenter
import app.tracking.ErrorLogger
import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import com.tormelin.extend.ResponseCallback
import com.tormelin.mvp.fans.FansRankContract
import com.tormelin.mvp.fans.data.FansRankAdapterData
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.FansRankModel
import java.lang.ref.WeakReference

class FansRankPresenter(iView: FansRankContract.View?) :
    BasePresenter<FansRankContract.View?, FansRankContract.Model?>(iView), FansRankContract.Presenter {

    /**
     * Sent as Pi. It is reset to 1 on refresh and advanced only after a successful response, so a
     * failed page is requested again on the next call.
     */
    private var pageIndex = 1
    private val pageSize = 20

    /**
     * Set the first time reportExposure runs and not cleared anywhere here, so request timing is
     * reported at most once per presenter.
     */
    private var loading = false

    override fun createModel(): FansRankContract.Model? {
        return null
    }

    override fun loadFansRank(isRefresh: Boolean, bookId: Long) {

        // A non-positive id sends no request and leaves the view untouched, with no waiting
        // indicator shown.
        if (bookId <= 0) {
            return
        }
        if (isRefresh) {
            pageIndex = 1
        }

        val builder = NetWriter()
        builder.append("BookId", bookId)
        builder.append("Pi", pageIndex)
        builder.append("Ps", pageSize)
        val url = builder.url(400141)

        view?.showWaiting()

        // The timing listener gets only a weak reference, so a pending request does not keep the
        // presenter reachable.
        val weakReference = WeakReference(this)

        val requestBuilder = HttpHelperFactory.createBuilder(HttpHelper.Companion)
        requestBuilder.dataClass = FansRankModel::class.java
        requestBuilder.requestCode = 400141
        requestBuilder.url = url
        requestBuilder.needDeserialization = true
        requestBuilder.timeListener = TimeListener(weakReference)
        requestBuilder.callback = object : ResponseCallback<FansRankModel>(0) {
            override fun onPulled(ndData: FansRankModel?) {
                // If the view is gone, the response is dropped and the waiting indicator is not
                // hidden.
                val currentView = view ?: return
                currentView.hideWaiting()
                if (ndData == null) {
                    currentView.onLoadFailed(isRefresh)
                    return
                }
                when (ndData.resultState) {
                    10000 -> {
                        val list = ndData.fansRank
                        this@FansRankPresenter.apply {
                            // A page shorter than pageSize is treated as the last one: 20 items
                            // means more may follow, while 12 means none.
                            if (list.size < pageSize) {
                                view?.setHasMore(false)
                            } else {
                                view?.setHasMore(true)
                            }
                            //解析数据
                            val lists: MutableList<FansRankAdapterData> = ArrayList()
                            // On the first page the top three entrants go into one grouped row and
                            // the rest become single rows. For example, 20 items give 1 grouped
                            // row plus 17 single rows.
                            if (pageIndex == 1) {
                                lists.add(
                                    FansRankAdapterData(
                                        null,
                                        list.subList(
                                            0,
                                            if (list.size >= 3) 3 else list.size
                                        )
                                    )
                                )

                                ndData.currentUserFans?.let {
                                    view?.showCurrentUserFans(it, ndData.rewardNdaction, ndData.aboutFansRankUrl)
                                }
                                if (list.size > 3) {
                                    for (j in 3 until list.size) {
                                        lists.add(
                                            FansRankAdapterData(list[j])
                                        )
                                    }
                                }
                            } else {
                                if (list.size > 0) {
                                    for (j in list.indices) {
                                        lists.add(
                                            FansRankAdapterData(list[j])
                                        )
                                    }
                                }
                            }
                            // Paging advances before the rows are handed over. The view gets the
                            // current user's rank, or 0 when the response has no current-user
                            // entry.
                            pageIndex++
                            view?.showFansRank(isRefresh, lists, ndData.currentUserFans?.rank ?: 0)
                        }
                    }
                    else -> {
                        view?.onLoadFailed(isRefresh)
                    }
                }
            }

            // On a transport failure the indicator is hidden, the error code is shown and failure
            // is reported with the same isRefresh flag.
            override fun onError(code: Int, e: Throwable?) {
                view?.hideWaiting()
                view?.showErrorMessage(code)
                view?.onLoadFailed(isRefresh)
            }
        }
        requestBuilder.excuteSafety()
    }

    /**
     * Called by TimeListener with the request's cost time and passed to ErrorLogger under a fixed
     * key, at most once because of the loading guard.
     */
    internal fun reportExposure(time: Long) {
        if (loading) return
        loading = true
        ErrorLogger.reportTime(60000014, time)
    }

}
