// Stand-in for Minecraft's RegistryWrapper (net.minecraft.class_7225), so the mod builds and runs here.
package net.minecraft;

public interface class_7225<T> {
    /**
     * Both interfaces are empty here, unlike Minecraft's, whose wrappers look up registry entries.
     */
    interface class_7874 {
    }
}
