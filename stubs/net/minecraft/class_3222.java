// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.class_3222), so the mod builds and runs here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1297 {
    /** The player's connection; null until the player manager connects the player. */
    public class_3244 field_13987;
    private final class_1661 inventory = new class_1661();
    /** Host setup: what the player's chat has shown, in order. */
    public final List<class_2561> messages = new ArrayList<>();

    /** Host setup: a player standing at a position; connect it through the player manager. */
    public class_3222(class_3218 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(inventory.field_7545);
    }

    public class_1799 method_6079() {
        return inventory.method_5438(class_1661.OFF_HAND_SLOT);
    }

    public class_2168 method_64396() {
        return new class_2168(this);
    }

    public void method_64398(class_2561 message) {
        // Only records the message; Minecraft sends it to the client.
        messages.add(message);
    }
}
