package mc.mental.client.render;

import mc.mental.client.ClientHeightCache;
import mc.mental.client.ReliefToggle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_9209;

/**
 * Draws a map's relief over the map surface.
 */
@Environment(EnvType.CLIENT)
public final class MapReliefRenderer {
    /**
     * At 1.0, one terrace is exactly the layerDepth TerrainMesh computes, with no extra stretch.
     */
    private static final float EXAGGERATION = 1.0f;

    private MapReliefRenderer() {
    }

    /**
     * Draws the relief textured with {@code texture}, the map's colour texture. A null
     * {@code texture} skips the relief.
     */
    public static void render(class_4587 poseStack, class_4597 buffers, class_9209 mapId, class_2960 texture, int light) {
        if (!ReliefToggle.isEnabled()) {
            return;
        }
        // The lookup comes before the texture check, so a request can go out even when the texture
        // is null.
        ClientHeightCache.Entry entry = ClientHeightCache.getOrRequest(mapId.comp_2315());
        if (entry == null || texture == null) {
            return;
        }

        // This can start a background build. It returns null until the first build finishes,
        // unless an earlier mesh exists.
        TerrainMesh mesh = entry.mesh(EXAGGERATION);
        if (mesh == null || !mesh.hasTerrain()) {
            return;
        }

        // The vertices are transformed on the CPU by this pose and written into the map texture's
        // buffer.
        mesh.render(poseStack.method_23760(), buffers.getBuffer(class_1921.method_23576(texture)), light, class_4608.field_21444);
    }
}
