// Stand-in for Minecraft's MapIdComponent (net.minecraft.class_9209), so the mod builds and runs here.
package net.minecraft;

public record class_9209(int comp_2315) {
}
