// Stand-in for Fabric Loader's FabricLoader, so the mod builds and runs here.
package net.fabricmc.loader.api;

import java.util.HashSet;
import java.util.Set;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Mods.INSTANCE;
    }

    boolean isModLoaded(String id);

    /** The mods that the host installed. */
    final class Mods implements FabricLoader {
        static final Mods INSTANCE = new Mods();
        /**
         * Only ids in this set count, so built-in ids such as minecraft give false, unlike Fabric
         * Loader.
         */
        private final Set<String> installed = new HashSet<>(Set.of("topographic_maps"));

        private Mods() {
        }

        /** Host setup: a mod is installed beside this one. */
        public static void install(String id) {
            INSTANCE.installed.add(id);
        }

        @Override
        public boolean isModLoaded(String id) {
            return installed.contains(id);
        }
    }
}
