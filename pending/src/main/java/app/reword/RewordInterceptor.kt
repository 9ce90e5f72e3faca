/*
 * Hooks into a view-inflation chain. It lets the chain produce its result, then rebuilds that
 * result with the view replaced by transformView's output. transformView sends a view through
 * ViewAttributeTransforms only when both the view and its attribute set are non-null.
 */
package app.reword

import android.util.AttributeSet
import android.view.View
import io.github.inflationx.viewpump.c_2
import io.github.inflationx.viewpump.d_2

object RewordInterceptor : d_2 {

    override fun a(chain: d_2.a_2): c_2 {
        val response = chain.a(chain.request())
        val builder = c_2.a_2(response)
        builder.a = transformView(response.a, response.d)
        return builder.b()
    }

    fun transformView(view: View?, attrs: AttributeSet?): View? {
        return if (view != null && attrs != null) ViewAttributeTransforms.transform(view, attrs) else view
    }

}
