/*
 * Wires up the client. Relief payloads go into the client cache, a disconnect empties that cache,
 * the toggle key is registered, and a HUD callback draws the survey progress bar every frame from
 * the cache's active progress.
 */
package mc.mental.client;

import mc.mental.net.MapHeightPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_332;

/**
 * The mod's client entrypoint: receives relief, forgets it on disconnect, and registers the relief key
 * and the survey progress bar.
 */
@Environment(EnvType.CLIENT)
public final class TopographicMapsClient implements ClientModInitializer {
    private static final int BAR_WIDTH = 100;
    private static final int BAR_HEIGHT = 4;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(MapHeightPayload.TYPE,
                (payload, context) -> ClientHeightCache.accept(payload));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientHeightCache.clear());
        ReliefToggle.register();
        HudRenderCallback.EVENT.register((context, tickCounter) -> drawProgress(context));
    }

    /** A bar above the hotbar, filled by the surveyed share of the map streaming in. */
    private static void drawProgress(class_332 context) {
        // A negative progress means no map is streaming in, and then nothing is drawn.
        float progress = ClientHeightCache.activeProgress();
        if (progress < 0f) return;
        // The bar is centered across the screen and sits 40 pixels above the bottom edge; on a 320
        // by 240 screen it runs from x 110 to 210, at y 200 to 204.
        int left = (context.method_51421() - BAR_WIDTH) / 2;
        int top = context.method_51443() - 40;
        context.method_25294(left, top, left + BAR_WIDTH, top + BAR_HEIGHT, 0x80000000);
        // The filled part is drawn second, over the background. At a progress of 0.37 it spans
        // Math.round(37.0) = 37 pixels.
        context.method_25294(left, top, left + Math.round(BAR_WIDTH * progress), top + BAR_HEIGHT, 0xFF55FF55);
    }
}
