// Stand-in for Minecraft's MapRenderState (net.minecraft.class_10090), so the mod builds and runs here.
package net.minecraft;

public class class_10090 {
    /** The map's colour texture. */
    public class_2960 field_53638;
}
