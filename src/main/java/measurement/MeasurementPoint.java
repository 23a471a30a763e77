/*
 * Immutable value pairing a timestamp with a sequence number; equality, hashing and text output
 * all use both fields together.
 */
package measurement;

public final class MeasurementPoint {

    public final int sequenceNumber;
    public final long timestamp;

    /**
     * Takes timestamp before sequenceNumber, the reverse of the field and toString order, so
     * callers must mind argument order.
     */
    public MeasurementPoint(final long timestamp, final int sequenceNumber) {
        this.timestamp = timestamp;
        this.sequenceNumber = sequenceNumber;
    }

    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            final Class cls = o.getClass();
            if (MeasurementPoint.class == cls) {
                final MeasurementPoint measurementPoint = (MeasurementPoint) o;
                if (this.sequenceNumber != measurementPoint.sequenceNumber) {
                    return false;
                }
                return this.timestamp == measurementPoint.timestamp;
            }
        }
        return false;
    }

    public final int hashCode() {
        final long j = this.timestamp;
        // Folds the long's high and low halves with XOR. Example: timestamp 0x100000002 and
        // sequence 2 give 3 + 62 = 65; large sequence numbers wrap silently.
        return (this.sequenceNumber * 31) + ((int) (j ^ (j >>> 32)));
    }

    public final String toString() {
        final StringBuilder builder = new StringBuilder("MeasurementPoint{sequenceNumber=");
        builder.append(this.sequenceNumber);
        builder.append(", timestamp=");
        builder.append(this.timestamp);
        builder.append('}');
        return builder.toString();
    }
}
