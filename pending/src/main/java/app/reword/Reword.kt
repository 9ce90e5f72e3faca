/*
 * Builds the set of view transformers and keeps one shared registry. Extra transformers can be
 * registered with that registry, and whole view trees can be re-transformed through it. The shared
 * registry is created on first use from defaultRegistry, and every later registration and
 * transform call goes to that one instance.
 */
package app.reword

import android.view.View
import dev.b3nedikt.reword.transformer.ImageViewTransformer
import dev.b3nedikt.reword.transformer.SupportToolbarViewTransformer
import dev.b3nedikt.reword.transformer.TextInputLayoutViewTransformer
import dev.b3nedikt.reword.transformer.TextViewViewTransformer
import dev.b3nedikt.reword.transformer.ToolbarViewTransformer
import dev.b3nedikt.reword.transformer.ViewTransformer

object Reword {

    /**
     * Each read builds a new registry. Add order is lookup order, because findTransformer returns
     * the first transformer whose class matches.
     */
    val defaultRegistry: TransformerRegistry
        get() {
            val registry = TransformerRegistry()
            registry.addTransformer(TextViewViewTransformer)
            // If adding the platform toolbar transformer throws any Throwable, the registry is
            // still built without that transformer.
            try {
                registry.addTransformer(ToolbarViewTransformer)
            } catch (e: Throwable) {
                // skipped when it cannot be loaded
            }
            registry.addTransformer(SupportToolbarViewTransformer)
            registry.addTransformer(dev.b3nedikt.reword.transformer.d_2)
            registry.addTransformer(TextInputLayoutViewTransformer)
            registry.addTransformer(ImageViewTransformer)
            return registry
        }

    val registry: TransformerRegistry by lazy { defaultRegistry }

    @JvmStatic
    fun registerTransformers(vararg viewTransformer: ViewTransformer<*>) {
        viewTransformer.forEach { registry.addTransformer(it) }
    }

    @JvmStatic
    fun transform(parent: View) {
        registry.reapplyToTree(parent)
    }
}
