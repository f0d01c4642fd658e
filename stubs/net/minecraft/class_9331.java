// Stand-in for Minecraft's ComponentType (net.minecraft.class_9331), so the mod builds and runs here.
package net.minecraft;

/**
 * No codec methods exist, unlike Minecraft's ComponentType.
 */
public interface class_9331<T> {
}
