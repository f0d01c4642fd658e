// Stand-in for Minecraft's DrawContext (net.minecraft.class_332), so the mod builds and runs here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Keeps every rectangle filled: x1, y1, x2, y2 and colour. */
public class class_332 {
    public final List<int[]> fills = new ArrayList<>();
    private final int width;
    private final int height;

    /** Host setup: a screen of this scaled size. */
    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Keeps corners unordered; Minecraft swaps them so x1, y1 are smaller.
        fills.add(new int[] {x1, y1, x2, y2, color});
    }
}
