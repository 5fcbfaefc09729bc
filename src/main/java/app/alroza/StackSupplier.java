/*
 * Supplier whose get returns a new, empty java.util.Stack on every call, so no two callers share
 * one.
 */
package app.alroza;

import java.util.Stack;
import java.util.function.Supplier;

public final class StackSupplier implements Supplier {
    @Override
    public final Object get() {
        return new Stack<>();
    }
}
