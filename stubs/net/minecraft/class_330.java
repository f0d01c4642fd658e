// Stand-in for Minecraft's MapRenderer (net.minecraft.class_330), the target of the mod's mixin, so the mod builds here.
package net.minecraft;

public class class_330 {
}
