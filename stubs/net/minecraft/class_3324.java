// Stand-in for Minecraft's PlayerManager (net.minecraft.class_3324), so the mod builds and runs here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    /** Host setup: the player joins its world, connected to this process's client. */
    public class_3244 connect(class_3222 player) {
        players.add(player);
        player.world.method_8649(player);
        return new class_3244(player);
    }
}
