// Stand-in for Minecraft's ServerWorld (net.minecraft.class_3218), so the mod builds and runs here.
package net.minecraft;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 states;

    /** Made by {@link MinecraftServer#createWorld}. */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2874 dimension, class_26 states) {
        super(key, dimension);
        this.server = server;
        this.states = states;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public List<class_3222> method_18456() {
        // Gives a fresh unmodifiable copy, where Minecraft hands back the world's live list.
        return entities.stream().filter(class_3222.class::isInstance).map(class_3222.class::cast).toList();
    }

    public class_26 method_17983() {
        return states;
    }

    /** The world's part of a server tick: its game time moves on. */
    public void tickTime() {
        time++;
    }
}
