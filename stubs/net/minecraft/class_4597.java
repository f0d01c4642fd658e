// Stand-in for Minecraft's VertexConsumerProvider (net.minecraft.class_4597), so the mod builds and runs here.
package net.minecraft;

@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
