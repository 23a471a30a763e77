package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class AdvertisingParserTest {

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    @Test
    public void iBeaconRecordGivesUuidMajorMinor() {
        // flags structure, then the iBeacon manufacturer data, then zero padding
        byte[] record = hex("020106" + "1AFF4C000215" + "E2C56DB5DFFB48D2B060D0F5A71096E0" + "0001" + "FFFE" + "C5" + "000000");

        List<AdvertisingPacket> packets = AdvertisingParser.INSTANCE.parse(record);

        assertEquals(2, packets.size());
        assertEquals(0x01, packets.get(0).type);
        assertFalse(packets.get(0) instanceof IBeaconPacket);
        assertTrue(packets.get(1) instanceof IBeaconPacket);
        IBeaconPacket beacon = (IBeaconPacket) packets.get(1);
        assertEquals(UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0"), beacon.uuid);
        assertEquals(1, beacon.major);
        assertEquals(65534, beacon.minor);
        assertEquals(-59, beacon.power);
    }

    @Test
    public void otherManufacturerAndTruncatedStructuresAreNotBeacons() {
        // Manufacturer data of another company, then a structure claiming more bytes than remain
        byte[] record = hex("05FF590002AA" + "09FF4C0002");

        List<AdvertisingPacket> packets = AdvertisingParser.INSTANCE.parse(record);

        assertEquals(1, packets.size());
        assertFalse(packets.get(0) instanceof IBeaconPacket);
        assertEquals(0, AdvertisingParser.INSTANCE.parse(null).size());
    }
}
