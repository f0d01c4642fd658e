// Stand-in for Minecraft's RenderTickCounter (net.minecraft.class_9779), so the mod builds and runs here.
package net.minecraft;

/**
 * No methods exist, unlike Minecraft's RenderTickCounter, which reports the partial tick.
 */
public interface class_9779 {
}
