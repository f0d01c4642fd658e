// Stand-in for Minecraft's World (net.minecraft.class_1937), so the mod builds and runs here.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60654("overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(class_2960.method_60654("the_nether"));

    private final class_5321<class_1937> registryKey;
    private final class_2874 dimension;
    /** The blocks that the host put, by column and then by y. */
    private final Map<Long, NavigableMap<Integer, class_2680>> columns = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Map<class_9209, class_22> maps = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();
    long time;

    protected class_1937(class_5321<class_1937> registryKey, class_2874 dimension) {
        this.registryKey = registryKey;
        this.dimension = dimension;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_2874 method_8597() {
        return dimension;
    }

    public long method_8510() {
        return time;
    }

    public int method_31607() {
        return dimension.comp_651();
    }

    public int method_31600() {
        return dimension.comp_651() + dimension.comp_652() - 1;
    }

    public MinecraftServer method_8503() {
        return null;
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        return loadedChunks.contains(key(chunkX, chunkZ));
    }

    /** Host setup: marks a chunk as loaded. */
    public void loadChunk(int chunkX, int chunkZ) {
        loadedChunks.add(key(chunkX, chunkZ));
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        // Always stores and gives true, even outside the height range, where Minecraft gives
        // false.
        columns.computeIfAbsent(key(pos.method_10263(), pos.method_10260()), k -> new TreeMap<>()).put(pos.method_10264(), state);
        return true;
    }

    public class_2680 method_8320(class_2338 pos) {
        NavigableMap<Integer, class_2680> column = columns.get(key(pos.method_10263(), pos.method_10260()));
        class_2680 state = column == null ? null : column.get(pos.method_10264());
        return state == null ? class_2680.AIR : state;
    }

    /** One above the highest block that is not air, or the bottom of the world; the only type here is WORLD_SURFACE. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        // Ignores the heightmap type and whether the chunk is loaded; in Minecraft an unloaded
        // column reads as the bottom of the world.
        NavigableMap<Integer, class_2680> column = columns.get(key(x, z));
        if (column != null) {
            for (Map.Entry<Integer, class_2680> block : column.descendingMap().entrySet()) {
                if (!block.getValue().method_26215()) return block.getKey() + 1;
            }
        }
        return method_31607();
    }

    public class_22 method_17891(class_9209 id) {
        // Maps are kept per world here; in Minecraft a server world reads map states from the
        // overworld, so every dimension shares them.
        return maps.get(id);
    }

    public void method_17890(class_9209 id, class_22 state) {
        maps.put(id, state);
    }

    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
