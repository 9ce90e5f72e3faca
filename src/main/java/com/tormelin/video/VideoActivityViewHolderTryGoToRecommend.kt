/*
 * Resolves both weak references at call time: a collected holder skips the call, while a collected
 * refresh layout is passed on as null.
 */
package com.tormelin.video

import com.tormelin.netprotocol.response.Response170
import refresh.RefreshLayout
import java.lang.ref.WeakReference

internal fun goToEndRecommend(
    weak: WeakReference<VideoActivityViewHolder>,
    refreshLayoutRef: WeakReference<RefreshLayout?>,
    endRecommend: Response170
) {
    val holder = weak.get() ?: return
    holder.handleEndRecommend(
        refreshLayoutRef.get(), endRecommend
    )
}
