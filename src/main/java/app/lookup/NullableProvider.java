/*
 * Interface whose getValue may return null; Value is an empty marker type for that result.
 */
package app.lookup;

import androidx.annotation.Nullable;

public interface NullableProvider {
    @Nullable
    Value getValue();

    interface Value {
    }
}
