package app.timing;

import android.os.SystemClock;

public final class MonotonicClock {
    // Wall-clock time at boot, captured once when the class is loaded.
    public static final long bootOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    public static MonotonicClock instance = new MonotonicClock();

    public final long offset;

    public MonotonicClock() {
        this.offset = bootOffset;
    }

    /**
     * The boot offset is fixed, so this keeps wall-clock units but never jumps when the device
     * clock is changed.
     */
    public final long currentTime() {
        return SystemClock.elapsedRealtime() + offset;
    }

    public static long now() {
        return instance.currentTime();
    }
}
