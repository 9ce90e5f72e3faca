package com.tormelin.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * A screen's view model with the loading state that its screen shows as a wait indicator.
 */
open class AbsViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val loadingData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Sets the loading state from any thread.
     */
    fun showLoading(show: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingData.value = show
        } else {
            loadingData.postValue(show)
        }
    }
}
