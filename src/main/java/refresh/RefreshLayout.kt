package refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose content can be pulled for more: it is refreshing from the pull until its owner
 * says that what was asked for came (finishRefresh).
 */
open class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var isRefreshing = false

    fun finishRefresh() {
        isRefreshing = false
    }
}
