// Stand-in for Minecraft's ClientPlayNetworkHandler (net.minecraft.class_634), so the mod builds and runs here.
package net.minecraft;

public class class_634 {
    /** The server end of this connection. */
    public final class_3244 server;

    /**
     * This links straight to the server end, unlike Minecraft, where packets pass through a
     * network connection.
     */
    class_634(class_3244 server) {
        this.server = server;
    }
}
