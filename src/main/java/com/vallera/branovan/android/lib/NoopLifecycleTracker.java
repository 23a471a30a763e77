/*
 * Run-count source used without lifecycle tracking; it always reports zero.
 */
package com.vallera.branovan.android.lib;

import branovan.RunCountSource;

public final class NoopLifecycleTracker implements RunCountSource
{
    @Override
    public int getRunCount()
    {
        return 0;
    }
}
