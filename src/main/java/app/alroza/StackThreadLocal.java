/*
 * Gives each thread its own empty Stack, created on that thread's first get.
 */
package app.alroza;

import java.util.Stack;

public final class StackThreadLocal extends ThreadLocal {
    public final StackSupplier factory;

    public StackThreadLocal(StackSupplier factory) {
        this.factory = factory;
    }

    @Override
    public final Object initialValue() {
        // A null factory makes this throw NullPointerException on each thread's first get.
        factory.getClass();
        return new Stack<>();
    }
}
