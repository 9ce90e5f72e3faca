/*
 * Combines an input with a result into a possibly null input.
 */
package util.function;

import androidx.annotation.Nullable;

public interface Transformer<TInput, TResult> {
    @Nullable
    TInput transform(TInput input, TResult result);
}
