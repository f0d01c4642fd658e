// Stand-in for Minecraft's Entity (net.minecraft.class_1297), so the mod builds and runs here.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private final double x;
    private final double y;
    private final double z;

    protected class_1297(class_1937 world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** A box 0.6 wide and 1.8 high, standing on the entity's position. */
    public class_238 method_5829() {
        // Every entity type gets this box, item frames too, unlike Minecraft's thin frame boxes.
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }
}
