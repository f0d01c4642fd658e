// Stand-in for Minecraft's RegistryKey (net.minecraft.class_5321), so the mod builds and runs here.
package net.minecraft;

public final class class_5321<T> {
    /**
     * Only the value id is kept, unlike Minecraft's RegistryKey, which also stores the id of its
     * registry.
     */
    private final class_2960 value;

    /** Host setup: a key is made once per value and compared by identity. */
    public class_5321(class_2960 value) {
        this.value = value;
    }

    public class_2960 method_29177() {
        return value;
    }
}
