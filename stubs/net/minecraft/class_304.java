// Stand-in for Minecraft's KeyBinding (net.minecraft.class_304), so the mod builds and runs here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new HashMap<>();

    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        // Ignores the key code and category that Minecraft binds and groups by.
        KEYS_BY_ID.put(translationKey, this);
    }

    /** Host setup: the player presses the key bound to this binding. */
    public static void press(String translationKey) {
        KEYS_BY_ID.get(translationKey).timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
