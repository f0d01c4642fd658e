// Stand-in for Minecraft's MatrixStack (net.minecraft.class_4587), so the mod builds and runs here.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4587 {
    /**
     * There is a single entry with no push or pop, unlike Minecraft's MatrixStack, which keeps a
     * stack of entries.
     */
    private final class_4665 top = new class_4665();

    public class_4665 method_23760() {
        return top;
    }

    public static final class class_4665 {
        final Matrix4f position = new Matrix4f();
        final Matrix3f normal = new Matrix3f();

        public Matrix4f method_23761() {
            return position;
        }

        public Vector3f method_56820(float x, float y, float z, Vector3f dest) {
            return normal.transform(dest.set(x, y, z)).normalize();
        }
    }
}
