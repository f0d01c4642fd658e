// Stand-in for Minecraft's ItemStack (net.minecraft.class_1799), so the mod builds and runs here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799();

    private final Map<class_9331<?>, Object> components = new HashMap<>();

    /** Host setup: a stack whose components are set one by one. */
    public class_1799() {
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        // Sees only components set here; Minecraft also answers an item's default components.
        return (T) components.get(type);
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }
}
