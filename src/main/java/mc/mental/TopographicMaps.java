/*
 * Sets up the server side: it registers the relief payload types and their server handlers, hooks
 * in the height surveyor, and adds the diagnose command. The types are registered before the
 * handlers, because a handler can only be bound to a type that is already known.
 */
package mc.mental;

import mc.mental.height.DistantHorizons;
import mc.mental.height.HeightSurveyor;
import mc.mental.net.ModNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's main entrypoint: starts the server side of the relief.
 */
public final class TopographicMaps implements ModInitializer {
    public static final String MOD_ID = "topographic_maps";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModNetworking.registerPayloads();
        ModNetworking.registerServerHandlers();
        HeightSurveyor.register();
        // /topographicmaps diagnose tells the player who runs it why Distant Horizons does or does
        // not give relief at the column they stand on.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("topographicmaps").then(class_2170.method_9247("diagnose").executes(context -> {
                    class_3222 player = context.getSource().method_9207();
                    // The diagnosis uses the player's own level and block x and z, so it describes
                    // exactly the column under them.
                    String diagnosis = DistantHorizons.diagnose(player.method_51469(), player.method_31477(), player.method_31479());
                    // The feedback goes only to the player who ran the command and is not
                    // broadcast to operators; returning 1 reports a single success.
                    context.getSource().method_9226(() -> class_2561.method_43470(diagnosis), false);
                    return 1;
                }))));
    }
}
