package advertising;

import java.util.UUID;

/**
 * An Apple iBeacon advertisement: manufacturer specific data (AD type 0xFF) of company 0x004C
 * with beacon type 0x02 and length 0x15, followed by the 16-byte proximity UUID, the major and the
 * minor (unsigned 16-bit, big-endian) and the measured power at one metre (signed byte).
 */
public final class IBeaconPacket extends AdvertisingPacket {

    public final UUID uuid;

    public final int major;

    public final int minor;

    public final int power;

    public IBeaconPacket(final int length, final int type, final byte[] data) {
        super(length, type, data);

        // data[0..1] company id, data[2..3] beacon type and length, then the beacon fields
        long mostSignificant = 0;
        long leastSignificant = 0;
        for (int i = 0; i < 8; i++) {
            mostSignificant = (mostSignificant << 8) | (data[4 + i] & 0xFF);
            leastSignificant = (leastSignificant << 8) | (data[12 + i] & 0xFF);
        }
        this.uuid = new UUID(mostSignificant, leastSignificant);
        this.major = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        this.minor = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
        this.power = data[24];
    }

    /**
     * True when the manufacturer specific data of an AD structure holds an iBeacon.
     */
    public static boolean isIBeacon(final int type, final byte[] data) {
        return type == 0xFF && data.length >= 25
                && (data[0] & 0xFF) == 0x4C && (data[1] & 0xFF) == 0x00
                && (data[2] & 0xFF) == 0x02 && (data[3] & 0xFF) == 0x15;
    }
}
