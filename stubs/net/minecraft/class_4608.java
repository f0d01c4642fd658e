// Stand-in for Minecraft's OverlayTexture (net.minecraft.class_4608), so the mod builds and runs here.
package net.minecraft;

public class class_4608 {
    /** DEFAULT_UV: u 0, v 10, packed as u | v << 16. */
    public static final int field_21444 = 10 << 16;
}
