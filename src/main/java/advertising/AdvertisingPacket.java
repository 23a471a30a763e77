package advertising;

/**
 * One AD structure of a BLE advertising payload: its length byte, its AD type and the data bytes
 * that follow the type.
 */
public class AdvertisingPacket {

    public final int length;

    public final int type;

    public final byte[] data;

    public AdvertisingPacket(final int length, final int type, final byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }
}
