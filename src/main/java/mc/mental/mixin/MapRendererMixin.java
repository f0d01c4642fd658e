/*
 * Adds the relief on top of every map render. When the map renderer updates a render state from a
 * map, the map id is remembered against that state. When the state is later drawn, that id is
 * looked up and the relief is rendered after the map, with the same pose, buffers, texture and
 * light.
 */
package mc.mental.mixin;

import java.util.Map;
import java.util.WeakHashMap;

import mc.mental.client.render.MapReliefRenderer;

import net.minecraft.class_10090;
import net.minecraft.class_22;
import net.minecraft.class_330;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9209;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the relief over every map that MapRenderer draws, held or in a frame.
 */
@Mixin(class_330.class)
public abstract class MapRendererMixin {
    /** The map id that each render state was last updated from; the state itself does not hold it. */
    @Unique
    private static final Map<class_10090, class_9209> topographic_maps$mapIds = new WeakHashMap<>();

    @Inject(method = "method_62230(Lnet/minecraft/class_9209;Lnet/minecraft/class_22;Lnet/minecraft/class_10090;)V", at = @At("HEAD"))
    private void topographic_maps$rememberId(class_9209 mapId, class_22 map, class_10090 state, CallbackInfo info) {
        // The states are weak keys, so a state the game discards drops out without being removed
        // by hand; a state reused for another map simply gets its id replaced.
        topographic_maps$mapIds.put(state, mapId);
    }

    @Inject(method = "method_1773(Lnet/minecraft/class_10090;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ZI)V", at = @At("TAIL"))
    private void topographic_maps$drawRelief(class_10090 state, class_4587 poseStack, class_4597 buffers,
                                             boolean hidePlayerIcons, int light, CallbackInfo info) {
        class_9209 mapId = topographic_maps$mapIds.get(state);
        // A state that was never updated through the method above has no id, and no relief is
        // drawn for it.
        if (mapId != null) MapReliefRenderer.render(poseStack, buffers, mapId, state.field_53638, light);
    }
}
