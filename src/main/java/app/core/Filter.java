/*
 * Single-method predicate: apply returns whether the given value passes.
 */
package app.core;

import android.annotation.SuppressLint;

public interface Filter<T> {
    @SuppressLint("UnknownNullness")
    boolean apply(T t);
}
