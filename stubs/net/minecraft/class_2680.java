// Stand-in for Minecraft's BlockState (net.minecraft.class_2680), so the mod builds and runs here.
package net.minecraft;

public class class_2680 {
    /** Host setup: air, which a world answers where no block was put. */
    public static final class_2680 AIR = new class_2680("minecraft:air");

    private final String block;

    /** Host setup: the default state of a block, by its id. */
    public class_2680(String block) {
        this.block = block;
    }

    public boolean method_26215() {
        // Cave and void air are not air here, unlike Minecraft.
        return block.equals("minecraft:air");
    }
}
