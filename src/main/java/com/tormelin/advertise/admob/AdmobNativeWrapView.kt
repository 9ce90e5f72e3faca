/*
 * Holds an AdvertiseViewResult that binds itself to this view with the bundle at construction and
 * is released on dispose; child views looked up by id are cached until clearViewCache is called.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.AdvertiseWrapperView

class AdmobNativeWrapView(
    context: Context,
    advertiseViewResult: AdvertiseViewResult?,
    val data: Bundle?
) : AdvertiseWrapperView(context) {

    private var viewCache = mutableMapOf<Int, View>()

    var advertiseViewResult: AdvertiseViewResult? = null

    init {
        this.advertiseViewResult = advertiseViewResult
        advertiseViewResult?.bind(this, data)
    }

    override fun dispose() {
        advertiseViewResult?.dispose()
        advertiseViewResult = null
        removeAllViews()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 获取缓存视图
     */
    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // An id with no matching view returns null straight from getCachedView, so nothing is
            // cached and later calls search again.
            findViewById(id) ?: return null
        }
    }
}
