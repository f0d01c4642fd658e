// Stand-in for Minecraft's ValueFirstEncoder (net.minecraft.class_9143), so the mod builds and runs here.
package net.minecraft;

@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
