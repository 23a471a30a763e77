package scanning;

/**
 * The wall-clock time in milliseconds a beacon zone was entered; the dwell minutes of the exit
 * report are counted from it.
 */
public final class ZoneEntry {

    public final long enteredAt;

    public ZoneEntry(final long enteredAt) {
        this.enteredAt = enteredAt;
    }
}
