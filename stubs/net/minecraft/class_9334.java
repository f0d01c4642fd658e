// Stand-in for Minecraft's DataComponentTypes (net.minecraft.class_9334), so the mod builds and runs here.
package net.minecraft;

/**
 * MAP_ID is not registered anywhere, unlike Minecraft, which registers each component type.
 */
public class class_9334 {
    /** MAP_ID. */
    public static final class_9331<class_9209> field_49646 = new class_9331<>() {
    };
}
