/*
 * Holds one static m_2 instance, created with the argument 11 when the class is first initialized.
 */
package app.alroza;

import com.google.android.material.color.utilities.m_2;

public final class PoolConfig {
    public static final m_2 pool = new m_2(11);
}
