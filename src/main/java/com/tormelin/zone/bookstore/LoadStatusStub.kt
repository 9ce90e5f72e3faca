package com.tormelin.zone.bookstore

import android.view.View
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder

/**
 * A page's load state over its content, built in its stub when there is one to show: failed,
 * where a tap tries again (retry). No state (null) shows nothing.
 */
class LoadStatusStub(stub: AsyncViewStub, private val retry: () -> Unit) : AsyncViewStubHolder<Int>(stub) {
    companion object {
        const val STATE_FAILED = 1
    }

    fun bindData(state: Int?) {
        setData(state)
    }

    override fun onBindView(anchorView: View) {
        anchorView.setOnClickListener {
            setData(null)
            retry()
        }
    }

    override fun inflate2(anchorView: View, data: Int) {
    }
}
