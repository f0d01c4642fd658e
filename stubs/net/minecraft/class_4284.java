// Stand-in for Minecraft's DataFixTypes (net.minecraft.class_4284), so the mod builds and runs here.
package net.minecraft;

/**
 * No constants are defined here, unlike Minecraft's DataFixTypes, which lists one per kind of
 * saved data.
 */
public enum class_4284 {
}
