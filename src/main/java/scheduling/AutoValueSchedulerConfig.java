/*
 * Immutable value pairing a clock with a map of per-key settings, rejecting a null for either in
 * the constructor. Equality is checked against any d_2 through its a() and c() accessors, so
 * another d_2 implementation with equal clock and map counts as equal.
 */
package scheduling;

import scheduling.d_2;

import java.util.Map;
import java.util.Objects;

public final class AutoValueSchedulerConfig extends d_2 {
    public final i6.a_2 clock;
    /**
     * The map reference is kept as given, so changes made through it by the caller show up here.
     */
    public final Map<w5.d_2, d_2.a_2> values;

    public AutoValueSchedulerConfig(i6.a_2 clock, Map<w5.d_2, d_2.a_2> values) {
        Objects.requireNonNull(clock, "Null clock");
        this.clock = clock;
        Objects.requireNonNull(values, "Null values");
        this.values = values;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof d_2) {
            d_2 that = (d_2) o;
            return clock.equals(that.a()) && values.equals(that.c());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both field hashes with the constant 1000003; because equals and hashCode use the
        // same two fields, equal configs hash alike.
        return (clock.hashCode() ^ 1000003) * 1000003 ^ values.hashCode();
    }

    @Override
    public final String toString() {
        return "SchedulerConfig{clock=" + clock + ", values=" + values + "}";
    }

    @Override
    public final i6.a_2 a() {
        return clock;
    }

    @Override
    public final Map<w5.d_2, d_2.a_2> c() {
        return values;
    }
}
