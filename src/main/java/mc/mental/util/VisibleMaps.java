package mc.mental.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mc.mental.MapReliefConstants;

import net.minecraft.class_1533;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.class_9209;
import net.minecraft.class_9334;

/**
 * Resolves which map ids a player could see right now: carried in the
 * inventory or shown in a nearby item frame. This is used both to decide what
 * to send a client and to authorize what that client may request back, so a
 * spoofed id outside view is never honored.
 */
public final class VisibleMaps {
    /**
     * A framed-map search covers 48 blocks around the player, so its result is
     * cached and rerun only when the player changes level or this interval elapses.
     */
    private static final int FRAMED_CACHE_TICKS = 20;

    private VisibleMaps() {}

    /** Map ids of both held item stacks, main hand first. */
    public static List<class_9209> held(class_3222 player) {
        List<class_9209> ids = new ArrayList<>(2);
        add(ids, player.method_6047());
        add(ids, player.method_6079());
        return ids;
    }

    private static final Map<UUID, Framed> FRAMED = new HashMap<>();

    private record Framed(class_1937 level, long time, List<class_9209> ids) {}

    /**
     * Map ids shown in item frames near the player, cached per player together
     * with the level and time of the search.
     */
    public static List<class_9209> framed(class_3222 player) {
        class_1937 level = player.method_51469();
        long now = level.method_8510();
        Framed cached = FRAMED.get(player.method_5667());
        // A clock that moved backwards invalidates the cache.
        if (cached != null && cached.level() == level
                && now >= cached.time() && now - cached.time() < FRAMED_CACHE_TICKS) {
            return cached.ids();
        }
        // Unmodifiable, so callers cannot alter the list that later calls get back from the cache.
        List<class_9209> ids = Collections.unmodifiableList(search(player));
        FRAMED.put(player.method_5667(), new Framed(level, now, ids));
        return ids;
    }

    private static List<class_9209> search(class_3222 player) {
        // The player's bounding box grown by 48 blocks on every side.
        class_238 box = player.method_5829().method_1014(MapReliefConstants.FRAME_SYNC_RADIUS);
        List<class_9209> ids = new ArrayList<>();
        for (class_1533 frame : player.method_51469().method_8390(class_1533.class, box,
                f -> f.method_6940().method_57826(class_9334.field_49646))) {
            add(ids, frame.method_6940());
        }
        return ids;
    }

    /** Drops a player's cached framed maps, on disconnect. */
    public static void forget(UUID player) {
        FRAMED.remove(player);
    }

    /** Drops all cached framed maps, on server stop. */
    public static void clear() {
        FRAMED.clear();
    }

    /** True when the map id is in the player's inventory or in a nearby item frame. */
    public static boolean canSee(class_3222 player, int mapId) {
        // Unlike held, this scans every inventory slot, so a map carried anywhere counts as
        // visible.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_9209 id = player.method_31548().method_5438(i).method_58694(class_9334.field_49646);
            if (id != null && id.comp_2315() == mapId) return true;
        }
        // This can rerun the framed search when the cached result has expired.
        for (class_9209 id : framed(player)) {
            if (id.comp_2315() == mapId) return true;
        }
        return false;
    }

    private static void add(List<class_9209> ids, class_1799 stack) {
        class_9209 id = stack.method_58694(class_9334.field_49646);
        // Skips duplicates, so the same map in both hands yields a single id.
        if (id != null && !ids.contains(id)) ids.add(id);
    }
}
