// Stand-in for Minecraft's MapState (net.minecraft.class_22), so the mod builds and runs here.
package net.minecraft;

public class class_22 {
    public final int field_116;
    public final int field_115;
    public final byte field_119;
    public final class_5321<class_1937> field_118;

    /** Host setup: a map centred on a block, at a scale, of a dimension; put it into a world. */
    public class_22(int centerX, int centerZ, byte scale, class_5321<class_1937> dimension) {
        field_116 = centerX;
        field_115 = centerZ;
        field_119 = scale;
        field_118 = dimension;
    }
}
