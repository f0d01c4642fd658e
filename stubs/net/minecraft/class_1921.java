// Stand-in for Minecraft's RenderLayer (net.minecraft.class_1921), so the mod builds and runs here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1921 {
    private static final Map<class_2960, class_1921> ENTITY_CUTOUT = new HashMap<>();

    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    /** One layer per texture, made once. */
    public static class_1921 method_23576(class_2960 texture) {
        return ENTITY_CUTOUT.computeIfAbsent(texture, id -> new class_1921("entity_cutout " + id) {
        });
    }

    @Override
    public String toString() {
        return name;
    }
}
