/*
 * Builds the world the tests run in and gives them a few steps to change it: lay terrain, make map
 * stacks whose state lives in the world, put one in the player's hand, and advance the server. The
 * server, world and player fields are also used directly by the tests. The constructor connects
 * the player before any test code runs. hold gets its stack from map, so a held map always has its
 * state in the world.
 */
package mc.mental;

import java.nio.file.Path;
import java.util.function.IntBinaryOperator;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_22;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2874;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9209;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * The host's part in the tests: a server with an overworld and a connected player standing in the
 * middle of the maps, which are all of scale 0 and centred on 64, 64, so they cover blocks -4 to 131.
 */
final class TestHost {
    static final class_2874 OVERWORLD = new class_2874(false, -64, 384);

    final MinecraftServer server;
    final class_3218 world;
    final class_3222 player;

    TestHost(Path directory) {
        server = new MinecraftServer(directory) {
        };
        world = server.createWorld(class_1937.field_25179, OVERWORLD);
        player = new class_3222(world, 64, 100, 64);
        server.method_3760().connect(player);
    }

    /** Loads every chunk under a map and puts one stone block on each column, at {@code height}. */
    void terrain(IntBinaryOperator height) {
        // With 16-block chunks, chunks -1 to 8 span blocks -16 to 143, enough for every column
        // from -4 to 131. A column in an unloaded chunk samples as Integer.MIN_VALUE, as the
        // sampler test shows for column 20.
        for (int chunkX = -1; chunkX <= 8; chunkX++) {
            for (int chunkZ = -1; chunkZ <= 8; chunkZ++) world.loadChunk(chunkX, chunkZ);
        }
        // Only one block is set per column and nothing below it, so the topmost block of column x,
        // z sits exactly at height(x, z).
        for (int x = -4; x < 132; x++) {
            for (int z = -4; z < 132; z++) {
                world.method_8501(new class_2338(x, height.applyAsInt(x, z), z), new class_2680("minecraft:stone"));
            }
        }
    }

    /** A filled map with this id, its state put into the world. */
    class_1799 map(int id) {
        // The state is put under the same class_9209 id that the stack carries, and MapHeightStore
        // and the tests look maps up by that id.
        world.method_17890(new class_9209(id), new class_22(64, 64, (byte) 0, class_1937.field_25179));
        class_1799 stack = new class_1799();
        stack.method_57379(class_9334.field_49646, new class_9209(id));
        return stack;
    }

    /** The player takes map {@code id} in the main hand. */
    void hold(int id) {
        // Replaces whatever is in slot 0 with a fresh stack from map(id), so the world state for
        // the id is put in place first.
        player.method_31548().method_5447(0, map(id));
    }

    void tick(int ticks) {
        // Runs the ticks back to back on the calling thread, so every check made after tick(n)
        // depends on n being large enough.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** The last thing the player's chat showed. */
    String lastMessage() {
        // With no messages yet the index is size() - 1 = -1, so call this only after the player
        // has been sent something.
        return player.messages.get(player.messages.size() - 1).getString();
    }
}
