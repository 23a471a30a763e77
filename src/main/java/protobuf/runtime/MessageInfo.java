/*
 * Schema metadata for one message type: its default instance, an encoded info string with its
 * object table, and flags decoded from the leading characters of the info string. The flags give
 * the syntax and whether the message-set wire format is used.
 */
package protobuf.runtime;

public final class MessageInfo implements MessageSchemaInfo {
    public final ProtoMessage defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public MessageInfo(final ProtoMessage defaultInstance, final String info, final Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;

        // A char below 0xD800 ends the number; each char at or above it contributes its low 13
        // bits, least significant group first. Example: chars 0xD801 then 0x0002 give 1 | (2 <<
        // 13) = 0x4001.
        int i = 0;
        char c = info.charAt(i++);
        if (c < 0xD800) {
            flags = c;
        } else {
            int result = c & 0x1FFF;
            int localShift = 13;
            while ((c = info.charAt(i++)) >= 0xD800) {
                result |= (c & 0x1FFF) << localShift;
                localShift += 13;
            }
            flags = result | (c << localShift);
        }
    }

    @Override
    public int getSyntax() {
        // Bit 0 set gives 1; clear gives 2.
        return (flags & 0x1) == 0x1 ? 1 : 2;
    }

    @Override
    public boolean isMessageSetWireFormat() {
        // Bit 1 of the flags.
        return (flags & 0x2) == 0x2;
    }

    @Override
    public ProtoMessage getDefaultInstance() {
        return defaultInstance;
    }
}
