/*
 * Holds process-wide static flags: a plain enabled switch and an atomic sent flag.
 */
package app.timing;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkState {
    public static boolean enabled;
    public static AtomicBoolean sentFlag = new AtomicBoolean(false);
}
