/*
 * Keeps an ordered list of view transformers and, for each view it transforms, the attribute map
 * built for it. transform builds and applies that map while a view is being created. reapplyToTree
 * later walks a view tree and applies the stored maps again without needing the AttributeSet.
 */
package app.reword

import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import dev.b3nedikt.reword.transformer.ViewTransformer
import java.util.WeakHashMap

class TransformerRegistry {
    val transformers = mutableListOf<ViewTransformer<View>>()
    /**
     * Keyed by view id, so views that share an id overwrite each other's stored attributes. Views
     * without an id are kept per view in attributesByView.
     */
    val attributesById = mutableMapOf<Int, Map<String, Int>>()
    /**
     * The WeakHashMap holds views only weakly, so a view without an id that is no longer
     * referenced elsewhere drops out of this map.
     */
    private val attributesByView = WeakHashMap<View, Map<String, Int>>()

    fun addTransformer(viewTransformer: ViewTransformer<*>) {
        // The unchecked cast lets transformers for any view type share one list. findTransformer's
        // isInstance check decides which view a transformer is actually called with.
        @Suppress("UNCHECKED_CAST")
        transformers.add(viewTransformer as ViewTransformer<View>)
    }

    fun transform(view: View, attrs: AttributeSet): View {
        findTransformer(view)?.let { transformer ->
            val attributes = transformer.d(view, attrs)
            // A view without an id is stored per view. Otherwise it is stored by id, so a later
            // view with the same id replaces the earlier entry.
            if (view.id == View.NO_ID) attributesByView[view] = attributes
            else attributesById[view.id] = attributes
            transformer.b(view, attributes)
        }
        return view
    }

    fun reapplyToTree(parentView: View) {
        val result = mutableListOf<View>()
        val queue = mutableListOf(parentView)

        while (queue.isNotEmpty()) {
            // Removing from the front makes this a FIFO queue, so views are visited breadth-first:
            // the parent, then its children in index order, then the grandchildren.
            val currentView: View = queue.removeAt(0)

            val stored = if (currentView.id == View.NO_ID) attributesByView[currentView]
            else attributesById[currentView.id]
            // A view with no stored map is skipped, but its children are still queued.
            stored?.let { attributes ->
                findTransformer(currentView)?.b(currentView, attributes)
            }

            result.add(currentView)
            if (currentView is ViewGroup) {
                for (i in 0 until currentView.childCount) {
                    queue.add(currentView.getChildAt(i))
                }
            }
        }
    }

    private fun findTransformer(view: View): ViewTransformer<View>? {
        // Returns null when no transformer matches, in which case transform hands the view back
        // unchanged.
        return transformers.find { it.c().isInstance(view) }
    }
}
