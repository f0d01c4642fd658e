// Stand-in for Minecraft's BufferBuilder (net.minecraft.class_287), so the mod builds and runs here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Keeps every vertex it is given: x, y, z, u, v, then colour, overlay and light as floats. */
public class class_287 implements class_4588 {
    public final List<float[]> vertices = new ArrayList<>();

    @Override
    public void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                             float normalX, float normalY, float normalZ) {
        // Drops the normal, which Minecraft writes when the vertex format has one.
        vertices.add(new float[] {x, y, z, u, v, color, overlay, light});
    }
}
