/*
 * Reads surface heights from loaded chunks. A column outside the loaded chunks, or one with no
 * blocks, yields Integer.MIN_VALUE. A level with a ceiling is scanned downward for the first floor
 * below open space, and any other level uses its surface heightmap.
 */
package mc.mental.height;

import mc.mental.MapReliefConstants;

import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

/**
 * The surface of loaded terrain: the top block of a column, water included.
 */
public final class HeightSampler {
    private HeightSampler() {
    }

    /**
     * The y of the top block at a column, or {@link Integer#MIN_VALUE} where its chunk is not loaded
     * or the column holds no block.
     */
    public static int sample(class_3218 level, int blockX, int blockZ) {
        // Shifting right by 4 turns block coordinates into chunk coordinates and floors negative
        // values, so block x -1 falls in chunk -1.
        if (!level.method_8393(blockX >> 4, blockZ >> 4)) return Integer.MIN_VALUE;
        if (level.method_8597().comp_643()) return floorUnderCeiling(level, blockX, blockZ);
        // The heightmap gives the first y above the top block, hence the minus one. An empty
        // column lands below the lowest y and is reported as MIN_VALUE.
        int top = level.method_8624(class_2902.class_2903.field_13202, blockX, blockZ) - 1;
        return top < level.method_31607() ? Integer.MIN_VALUE : top;
    }

    /** Scans down through the roof to the first open space, and takes the first block below it. */
    private static int floorUnderCeiling(class_3218 level, int blockX, int blockZ) {
        boolean open = false;
        // Under a solid roof, with air from y 126 down to 100 over a block at 99, the scan returns
        // 99. If the scan starts in air, it takes the first solid block below.
        for (int y = MapReliefConstants.CEILING_DIMENSION_SCAN_START; y >= level.method_31607(); y--) {
            boolean air = level.method_8320(new class_2338(blockX, y, blockZ)).method_26215();
            if (air) {
                open = true;
            } else if (open) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }
}
