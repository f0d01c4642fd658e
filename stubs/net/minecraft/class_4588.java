// Stand-in for Minecraft's VertexConsumer (net.minecraft.class_4588), so the mod builds and runs here.
package net.minecraft;

/**
 * Only the full vertex method is declared, unlike Minecraft's VertexConsumer, which has many more.
 */
public interface class_4588 {
    void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                      float normalX, float normalY, float normalZ);
}
