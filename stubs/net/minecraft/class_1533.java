// Stand-in for Minecraft's ItemFrameEntity (net.minecraft.class_1533), so the mod builds and runs here.
package net.minecraft;

public class class_1533 extends class_1297 {
    private class_1799 held = class_1799.field_8037;

    /** Host setup: a frame hanging at a position; spawn it into the world. */
    public class_1533(class_1937 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public class_1799 method_6940() {
        return held;
    }

    public void method_6935(class_1799 stack) {
        // Stores the stack itself, where Minecraft keeps a one-item copy.
        held = stack;
    }
}
