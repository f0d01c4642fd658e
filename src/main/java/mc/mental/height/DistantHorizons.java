package mc.mental.height;

import mc.mental.MapReliefConstants;
import mc.mental.TopographicMaps;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3218;

/**
 * Relief from terrain Distant Horizons already knows, for chunks Minecraft never loaded itself.
 *
 * <p>This is an optional dependency and the whole bridge is gated behind it. When the mod is absent no
 * call ever reaches Distant Horizons' classes, which all live in {@link DistantHorizonsTerrain}.
 */
public final class DistantHorizons {
    /**
     * Compared against the mod loader's list once, then cached in installed.
     */
    private static final String MOD_ID = "distanthorizons";

    /** {@code null} until first asked, then the cached answer of the mod loader. */
    private static Boolean installed;

    /**
     * Set when the API turns out not to match the one this jar was compiled against: one log line and
     * then the bridge stops asking for the rest of the session.
     */
    private static boolean unusable;

    /**
     * Pauses the bridge for the rest of the current survey pass after one thrown call, so a bad lookup
     * costs one exception rather than one per remaining column per map.
     */
    private static boolean pausedThisPass;

    /** Warn once per session about an ordinary failure — the next pass tries again. */
    private static boolean warned;
    private static String cause;
    private static int budget;
    private static long deadline;

    private DistantHorizons() {
    }

    /** Distant Horizons is present and the bridge has not given up on it this session. */
    public static boolean isUsable() {
        // Asked once. Later calls reuse the cached answer.
        if (installed == null) {
            installed = FabricLoader.getInstance().isModLoaded(MOD_ID);
        }
        return installed && !unusable;
    }

    /**
     * Restart the per-pass budget. Called once per survey pass, before any column is asked about.
     *
     * <p>A pass may ask at most 512 columns and only within 2 ms of starting.
     */
    public static void beginPass() {
        // The budget, deadline and pause are reset before the usability check, so each pass starts
        // with fresh limits whether or not the bridge is usable.
        budget = MapReliefConstants.MAX_DH_SAMPLES_PER_PASS;
        deadline = System.nanoTime() + MapReliefConstants.MAX_DH_NANOS_PER_PASS;
        pausedThisPass = false;
        if (!isUsable()) return;
        try {
            // A failure here is handled like a failed lookup: it pauses this pass, or ends the
            // session for a LinkageError.
            DistantHorizonsTerrain.beginPass();
        } catch (Throwable throwable) {
            handle(throwable);
        }
    }

    /**
     * Distant Horizons' surface height at a column, or a negative marker.
     *
     * <p>{@link Integer#MIN_VALUE} means no answer right now (not usable, paused, out of budget or not
     * ready); {@link #NOT_RECORDED} means Distant Horizons was asked and has no solid ground there.
     */
    public static int sample(class_3218 level, int blockX, int blockZ) {
        // Cheap flag checks come first, and the clock is read only when a lookup could still
        // happen.
        if (!isUsable() || pausedThisPass || budget <= 0) return Integer.MIN_VALUE;
        if (System.nanoTime() > deadline) {
            // Zeroing the budget makes every later call in this pass return at the budget check
            // without reading the clock again.
            budget = 0;
            return Integer.MIN_VALUE;
        }
        // Spent before the call, so a lookup that throws still counts against the 512.
        budget--;
        try {
            return DistantHorizonsTerrain.surfaceY(level, blockX, blockZ);
        } catch (Throwable throwable) {
            handle(throwable);
            // Said nothing about the column.
            return Integer.MIN_VALUE;
        }
    }

    /** "Distant Horizons is running and was asked, and has recorded no terrain there." */
    public static final int NOT_RECORDED = -0x7FFFFFFF;

    /** Describes whether and why this bridge returns terrain at a column. */
    public static String diagnose(class_3218 level, int blockX, int blockZ) {
        // Ignores the budget, deadline and pause, so a diagnosis always asks Distant Horizons
        // unless the bridge is marked unusable.
        if (installed == null) installed = FabricLoader.getInstance().isModLoaded(MOD_ID);
        if (!installed) return "Distant Horizons is not installed. Relief comes from loaded chunks only.";
        if (unusable) return "Distant Horizons is installed, but its API does not match the one this was built against, so the bridge is off for this session: " + cause;
        try {
            return DistantHorizonsTerrain.diagnose(level, blockX, blockZ);
        } catch (Throwable throwable) {
            // Handled first so that a LinkageError raised while diagnosing also turns the bridge
            // off.
            handle(throwable);
            return "Distant Horizons threw " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
        }
    }

    private static void handle(Throwable throwable) {
        // A LinkageError means the API classes or members did not resolve. Nothing retries after
        // that until the session ends.
        if (throwable instanceof LinkageError) {
            unusable = true;
            cause = throwable.getClass().getSimpleName() + " " + throwable.getMessage();
            TopographicMaps.LOGGER.warn("Distant Horizons API does not match the one this was built against; relief will use loaded chunks only", throwable);
            return;
        }
        // Ordinary exceptions pause only the current pass. The pause repeats on every pass that
        // fails, but the log line appears once per session.
        pausedThisPass = true;
        if (!warned) {
            warned = true;
            TopographicMaps.LOGGER.warn("Distant Horizons could not answer a terrain lookup; standing down for the rest of this survey pass and retrying on the next", throwable);
        }
    }
}
