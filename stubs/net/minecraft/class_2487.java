// Stand-in for Minecraft's NbtCompound (net.minecraft.class_2487), so the mod builds and runs here.
package net.minecraft;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the game's compound, this one is Serializable and holds raw values, not tag objects.
 */
public class class_2487 implements Serializable {
    private final Map<String, Object> entries = new HashMap<>();

    public void method_10539(String key, int[] value) {
        entries.put(key, value);
    }

    public void method_10564(String key, long[] value) {
        entries.put(key, value);
    }

    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof int[] value ? value : new int[0];
    }

    public long[] method_10565(String key) {
        return entries.get(key) instanceof long[] value ? value : new long[0];
    }

    public int method_10550(String key) {
        return entries.get(key) instanceof Integer value ? value : 0;
    }
}
