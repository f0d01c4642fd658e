/*
 * Thin helpers that read a level's dimension key and its build height range, so server and client
 * code take these values the same way; each method only delegates to the level.
 */
package mc.mental;

import net.minecraft.class_1937;

/**
 * A level's dimension id and its block height range, on the server and the client alike.
 */
public final class WorldHeight {
    private WorldHeight() {
    }

    /** The dimension id as text, such as {@code minecraft:overworld}. */
    public static String dimensionName(class_1937 level) {
        return level.method_27983().method_29177().toString();
    }

    /** The lowest block y of the level. */
    public static int lowest(class_1937 level) {
        return level.method_31607();
    }

    /** The highest block y of the level. */
    public static int highest(class_1937 level) {
        return level.method_31600();
    }
}
