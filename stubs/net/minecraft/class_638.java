// Stand-in for Minecraft's ClientWorld (net.minecraft.class_638), so the mod builds and runs here.
package net.minecraft;

public class class_638 extends class_1937 {
    /** Host setup: the level the client shows. */
    public class_638(class_5321<class_1937> key, class_2874 dimension) {
        // Only a key and a dimension are taken, unlike Minecraft's ClientWorld, which also needs
        // the network handler and more.
        super(key, dimension);
    }
}
