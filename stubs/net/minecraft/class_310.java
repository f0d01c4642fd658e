// Stand-in for Minecraft's MinecraftClient (net.minecraft.class_310), so the mod builds and runs here.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The level the client shows, set by the host. */
    public class_638 field_1687;
    class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Host setup: one client tick. */
    public void method_1574() {
        // Fires only END_CLIENT_TICK; START_CLIENT_TICK and the game's tick never run.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
