/*
 * Holds one client-wide on/off flag for the relief and flips it from a key binding that is checked
 * at the end of every client tick. Drawing code calls isEnabled each time it draws.
 */
package mc.mental.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

/**
 * Whether the relief is drawn. It starts on, and each press of its key flips it.
 */
@Environment(EnvType.CLIENT)
public final class ReliefToggle {
    /** GLFW's key code for J, a key that vanilla leaves free. */
    private static final int DEFAULT_KEY = 74;

    private static boolean enabled = true;

    private ReliefToggle() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void register() {
        class_304 key = KeyBindingHelper.registerKeyBinding(
                new class_304("key.topographic_maps.toggle_relief", DEFAULT_KEY, "category.topographic_maps"));
        // Drains every press queued since the last tick, so two presses within one tick flip the
        // flag twice and leave it as it was.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (key.method_1436()) enabled = !enabled;
        });
    }
}
