// The example host: does the host's part that Fabric Loader and Minecraft do, on the stand-ins, and prints what the mod did.
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mc.mental.height.MapHeightData;
import mc.mental.height.MapHeightStore;
import mc.mental.client.render.MapReliefRenderer;
import mc.mental.net.MapHeightPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_10090;
import net.minecraft.class_1533;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_22;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_8710;
import net.minecraft.class_9209;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import standin.InMemoryDistantHorizons;

/**
 * Runs the mod's entrypoints the way the loader would and builds a small world. It then ticks that
 * world and prints the survey counts, the payloads the client received, the quads drawn as the
 * relief is toggled, whether the progress bar shows, and the diagnose reply.
 */
public final class ExampleHost {
    /**
     * One dimension type serves both the server world and the client level, so both sides see the
     * same settings.
     */
    private static final class_2874 OVERWORLD = new class_2874(false, -64, 384);
    /**
     * Sea level for the generated terrain: a column whose stone top is below it gets a single
     * water block at this y.
     */
    private static final int SEA_LEVEL = 62;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        // Passing --dh adds Distant Horizons terrain for the columns outside the loaded chunks;
        // without it, those columns hold nothing.
        boolean distantHorizons = List.of(args).contains("--dh");
        // The entrypoint class names come from the mod's own fabric.mod.json, read relative to the
        // working directory, so the program must run from the project root.
        JsonObject entrypoints = JsonParser.parseString(Files.readString(Path.of("src/main/resources/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        // The main entrypoints run first, so the payload types are registered before the client
        // entrypoint registers a receiver for them.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(client.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        List<String> payloads = new ArrayList<>();
        // This is read after the client entrypoint has run, so it is the receiver that entrypoint
        // registered. The wrapper below logs each payload and then hands it on, leaving the
        // client's handling as it was.
        BiConsumer<class_3222, class_8710> receiver = PayloadTypeRegistry.Direction.S2C.receivers.get(MapHeightPayload.TYPE);
        PayloadTypeRegistry.Direction.S2C.receivers.put(MapHeightPayload.TYPE, (player, payload) -> {
            MapHeightPayload heights = (MapHeightPayload) payload;
            // The cell count is the number of set surveyed bits; a payload whose surveyed words
            // are {0b1011} reports 3 cells.
            payloads.add("client got map " + heights.mapId() + " at version " + heights.dataVersion()
                    + " with " + BitSet.valueOf(heights.surveyed()).cardinality() + " cells");
            receiver.accept(player, payload);
        });

        // A few loaded chunks of hills around the player, with water below sea level.
        Path save = Files.createTempDirectory("topographic-maps-world");
        MinecraftServer server = new MinecraftServer(save) {
        };
        class_3218 world = server.createWorld(class_1937.field_25179, OVERWORLD);
        InMemoryDistantHorizons distantHorizonsTerrain = distantHorizons ? InMemoryDistantHorizons.start(world) : null;
        // Covers blocks -64 to 191 on both axes. Only the square from 32 to 95 is in loaded
        // chunks, which are chunks 2 to 5 on each axis, since 32 >> 4 is 2 and 95 >> 4 is 5.
        for (int x = -64; x < 192; x++) {
            for (int z = -64; z < 192; z++) {
                int height = height(x, z);
                boolean loaded = x >= 32 && x < 96 && z >= 32 && z < 96;
                if (loaded) {
                    world.loadChunk(x >> 4, z >> 4);
                    world.method_8501(new class_2338(x, height, z), new class_2680("minecraft:stone"));
                    // Only one water block is placed, at sea level, so the top block of such a
                    // column is at y 62.
                    if (height < SEA_LEVEL) world.method_8501(new class_2338(x, SEA_LEVEL, z), new class_2680("minecraft:water"));
                } else if (distantHorizonsTerrain != null) {
                    // Distant Horizons columns give each point's top as exclusive. So height + 1
                    // puts the stone top at height, and SEA_LEVEL + 1 puts the water or air top at
                    // 62, matching the loaded columns; where air is the upper point, the stone
                    // stays the surface.
                    distantHorizonsTerrain.putColumn(world, x, z, InMemoryDistantHorizons.point("minecraft:stone", height + 1),
                            InMemoryDistantHorizons.point(height < SEA_LEVEL ? "minecraft:water" : "minecraft:air", SEA_LEVEL + 1));
                }
            }
        }
        // The player stands one block above the surface at 64, 64. That height is 64 + round(10
        // sin(64/9) + 8 cos(64/13)) = 64 + round(7.37 + 1.67) = 73, so the player is at y 74.
        class_3222 player = new class_3222(world, 64, height(64, 64) + 1, 64);
        // Map 1, at scale 0, goes into inventory slot 0.
        player.method_31548().method_5447(0, map(world, 1, (byte) 0));
        server.method_3760().connect(player);
        // Map 2, at scale 1, hangs in an item frame six blocks east of the player, so the survey
        // covers both a held map and a framed one.
        class_1533 frame = new class_1533(world, 70, height(70, 64) + 1, 64);
        frame.method_6935(map(world, 2, (byte) 1));
        world.method_8649(frame);
        class_310 client = class_310.method_1551();
        // Gives the client a level in the same dimension and type as the server world before any
        // frame is drawn.
        client.field_1687 = new class_638(class_1937.field_25179, OVERWORLD);

        // Two hundred server ticks let the survey and the payload sends run before anything is
        // read back.
        for (int tick = 0; tick < 200; tick++) server.tick();
        for (int id = 1; id <= 2; id++) {
            MapHeightData data = MapHeightStore.get(server, new class_9209(id));
            // A map that never got relief has no stored data, and it counts as 0 surveyed cells.
            int surveyed = data == null ? 0 : BitSet.valueOf(data.surveyed()).cardinality();
            System.out.println("map " + id + ": " + surveyed + " of 18496 cells surveyed");
        }
        payloads.forEach(System.out::println);

        // The held map, drawn once a frame the way the mixin does, until the relief is there.
        class_10090 state = new class_10090();
        state.field_53638 = class_2960.method_60654("map/1");
        int quads = 0;
        // Meshing happens away from the render call, so early frames may draw nothing. The loop
        // polls up to 500 times, 10 ms apart, and stops at the first frame that has quads.
        for (int frameCount = 0; frameCount < 500 && quads == 0; frameCount++) {
            quads = drawQuads(state);
            if (quads == 0) Thread.sleep(10);
        }
        System.out.println("quads drawn with the relief on: " + quads);
        // A press only counts once a client tick runs, because the toggle reads presses at the end
        // of each tick; each press followed by a tick flips the relief once.
        class_304.press("key.topographic_maps.toggle_relief");
        client.method_1574();
        System.out.println("quads drawn with the relief off: " + drawQuads(state));
        class_304.press("key.topographic_maps.toggle_relief");
        client.method_1574();
        System.out.println("quads drawn with the relief on again: " + drawQuads(state));

        class_332 hud = new class_332(320, 240);
        // Fires every registered HUD callback, the mod's progress bar among them; the bar ignores
        // the null tick counter.
        HudRenderCallback.EVENT.invoker().onHudRender(hud, null);
        System.out.println("progress bar drawn: " + (hud.fills.isEmpty() ? "no" : "yes"));

        // Runs the command as the player's command source, so the reply lands in the player's
        // messages, and the last of those is printed.
        server.method_3734().method_9235().execute("topographicmaps diagnose", player.method_64396());
        System.out.println("diagnose: " + player.messages.get(player.messages.size() - 1).getString());
        // Stopping the server saves the world into the temporary directory, which stays on disk.
        server.stop();
        System.out.println("world saved to " + save);
    }

    /**
     * Gives smooth rolling terrain between 46 and 82, since the two terms together add at most 18
     * either way.
     */
    private static int height(int x, int z) {
        return 64 + (int) Math.round(10 * Math.sin(x / 9.0) + 8 * Math.cos(z / 13.0));
    }

    /**
     * Stores the map's state in the world under the id first, then returns a stack that carries
     * that id, so whoever holds or frames the stack finds the state.
     */
    private static class_1799 map(class_3218 world, int id, byte scale) {
        world.method_17890(new class_9209(id), new class_22(64, 64, scale, class_1937.field_25179));
        class_1799 stack = new class_1799();
        stack.method_57379(class_9334.field_49646, new class_9209(id));
        return stack;
    }

    /**
     * Renders map 1 the way the mixin does, into one buffer per render layer, and counts the quads
     * written to the layer for the map's texture. Four vertices make one quad, so 40 vertices give
     * 10.
     */
    private static int drawQuads(class_10090 state) {
        Map<class_1921, class_287> buffers = new HashMap<>();
        MapReliefRenderer.render(new class_4587(), layer -> buffers.computeIfAbsent(layer, key -> new class_287()),
                new class_9209(1), state.field_53638, 0xF000F0);
        class_287 buffer = buffers.get(class_1921.method_23576(state.field_53638));
        return buffer == null ? 0 : buffer.vertices.size() / 4;
    }
}
