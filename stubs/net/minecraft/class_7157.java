// Stand-in for Minecraft's CommandRegistryAccess (net.minecraft.class_7157), so the mod builds and runs here.
package net.minecraft;

/**
 * No methods are declared, unlike Minecraft's, which looks up registries for command arguments.
 */
public interface class_7157 {
}
