// Stand-in for Minecraft's PlayerInventory (net.minecraft.class_1661), so the mod builds and runs here.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    /** 36 main slots, 4 armour slots, then the off hand. */
    static final int OFF_HAND_SLOT = 40;

    private final class_1799[] stacks = new class_1799[OFF_HAND_SLOT + 1];
    /** The hotbar slot in the main hand. */
    public int field_7545;

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() {
        return stacks.length;
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }
}
