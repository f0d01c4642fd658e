// Stand-in for Minecraft's Heightmap (net.minecraft.class_2902), so the mod builds and runs here.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        /** WORLD_SURFACE: the highest block that is not air. */
        field_13202
    }
}
