// Stand-in for Minecraft's MutableText (net.minecraft.class_5250), so the mod builds and runs here.
package net.minecraft;

public final class class_5250 implements class_2561 {
    /**
     * Only a plain string is kept, unlike Minecraft's MutableText, which also holds a style and
     * sibling texts.
     */
    private final String string;

    class_5250(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }
}
