// Stand-in for Minecraft's RegistryByteBuf (net.minecraft.class_9129), so the mod builds and runs here.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    /**
     * No registry manager is taken, unlike Minecraft's RegistryByteBuf, so this buffer gives no
     * registry access.
     */
    public class_9129(ByteBuf parent) {
        super(parent);
    }
}
