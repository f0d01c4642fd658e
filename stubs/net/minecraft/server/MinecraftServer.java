// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer), so the mod builds and runs here.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_26;
import net.minecraft.class_2874;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public abstract class MinecraftServer {
    private final Path directory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private int ticks;

    /** Host setup: a server whose worlds keep their saved data under {@code directory}. */
    protected MinecraftServer(Path directory) {
        this.directory = directory;
    }

    /** Host setup: adds a world, with its saved data in a folder of its own. */
    public class_3218 createWorld(class_5321<class_1937> key, class_2874 dimension) {
        class_26 states = new class_26(directory.resolve(key.method_29177().toString().replace(':', '_')));
        class_3218 world = new class_3218(this, key, dimension, states);
        worlds.put(key, world);
        return world;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** Host setup: one server tick; each world's time moves on and its tick ends, then the server's. */
    public void tick() {
        // Only world time advances and only END tick events fire; a real Fabric server also fires
        // START_SERVER_TICK and START_WORLD_TICK and runs full world logic.
        ticks++;
        for (class_3218 world : worlds.values()) {
            world.tickTime();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host setup: writes every world's changed saved data. */
    public void save() {
        for (class_3218 world : worlds.values()) world.method_17983().method_125();
    }

    /** Host setup: saves and stops. */
    public void stop() {
        // No SERVER_STOPPING event fires before saving, unlike a real Fabric server, which fires
        // it first and SERVER_STOPPED last.
        save();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
