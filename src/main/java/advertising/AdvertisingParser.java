package advertising;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a BLE scan record into its AD structures. Each structure is a length byte, counting the
 * type byte and the data, then the AD type and the data. A zero length ends the payload (the rest
 * is padding), and a structure running past the end of the record is dropped.
 */
public final class AdvertisingParser {

    public static final AdvertisingParser INSTANCE = new AdvertisingParser();

    private AdvertisingParser() {
    }

    public final List<AdvertisingPacket> parse(final byte[] payload) {
        final List<AdvertisingPacket> packets = new ArrayList<AdvertisingPacket>();
        if (payload == null) {
            return packets;
        }

        int index = 0;
        while (index < payload.length) {
            final int length = payload[index] & 0xFF;
            if (length == 0 || index + 1 + length > payload.length) {
                break;
            }
            final int type = payload[index + 1] & 0xFF;
            final byte[] data = Arrays.copyOfRange(payload, index + 2, index + 1 + length);
            packets.add(create(length, type, data));
            index += length + 1;
        }
        return packets;
    }

    private AdvertisingPacket create(final int length, final int type, final byte[] data) {
        if (IBeaconPacket.isIBeacon(type, data)) {
            return new IBeaconPacket(length, type, data);
        }
        return new AdvertisingPacket(length, type, data);
    }
}
