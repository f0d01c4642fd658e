// Stand-in for Minecraft's PacketByteBuf (net.minecraft.class_2540), so the mod builds and runs here.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Reads and writes through the netty buffer that it wraps. */
public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        // No length limit; Minecraft throws once a VarInt runs past five bytes.
        for (int shift = 0; ; shift += 7) {
            byte part = parent.readByte();
            value |= (part & 0x7F) << shift;
            if ((part & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10789(long[] values) {
        method_10804(values.length);
        for (long value : values) parent.writeLong(value);
        return this;
    }

    public long[] method_33134() {
        int length = method_10816();
        long[] values = new long[length];
        for (int i = 0; i < length; i++) values[i] = parent.readLong();
        return values;
    }

    public ByteBuf writeShort(int value) {
        return parent.writeShort(value);
    }

    public short readShort() {
        return parent.readShort();
    }
}
