package views

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.R

/**
 * Settings and tags that a list or pager inside another scrolling view takes.
 */
object ViewTags {
    /**
     * Whether the view, and the RecyclerView that a pager holds, takes part in nested scrolling and
     * shows the over-scroll glow.
     */
    @JvmStatic
    fun applyScrollFlags(view: View?, nestedScrolling: Boolean, overScroll: Boolean) {
        view ?: return
        val mode = if (overScroll) View.OVER_SCROLL_IF_CONTENT_SCROLLS else View.OVER_SCROLL_NEVER
        view.isNestedScrollingEnabled = nestedScrolling
        view.overScrollMode = mode
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child is RecyclerView) {
                    child.isNestedScrollingEnabled = nestedScrolling
                    child.overScrollMode = mode
                }
            }
        }
    }

    /**
     * Tags the view with the class of the adapter that fills it.
     */
    @JvmStatic
    fun tagAdapterClass(view: View?, adapterClass: Class<*>) {
        view?.setTag(R.id.tag_adapter_class, adapterClass)
    }

    /** A pager shown inside a scrolling list: it scrolls on its own, without glow. */
    @JvmStatic
    fun setupPager(view: View?) = applyScrollFlags(view, false, false)

    /** A list shown inside a scrolling list: it scrolls on its own, without glow. */
    @JvmStatic
    fun setupList(view: View?) = applyScrollFlags(view, false, false)
}
