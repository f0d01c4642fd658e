// Stand-in for Minecraft's PersistentStateManager (net.minecraft.class_26), so the mod builds and runs here.
package net.minecraft;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Keeps states by name and saves each changed one as a file of NBT in its folder. */
public class class_26 {
    private final Path directory;
    private final Map<String, class_18> states = new HashMap<>();

    /** Made by the server for each world. */
    public class_26(Path directory) {
        this.directory = directory;
    }

    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        T state = method_20786(type, id);
        if (state == null) {
            state = type.constructor().get();
            states.put(id, state);
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(class_18.class_8645<T> type, String id) {
        class_18 state = states.get(id);
        Path file = directory.resolve(id + ".dat");
        if (state == null && Files.exists(file)) {
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                // Reads a Java object stream and passes null registries, where Minecraft reads
                // compressed NBT with the server's registries.
                state = type.deserializer().apply((class_2487) in.readObject(), null);
            } catch (IOException | ClassNotFoundException e) {
                // Throws where Minecraft logs the error and treats the state as absent.
                throw new IllegalStateException("Could not read " + file, e);
            }
            states.put(id, state);
        }
        return (T) state;
    }

    public void method_125() {
        try {
            Files.createDirectories(directory);
            for (Map.Entry<String, class_18> entry : states.entrySet()) {
                if (!entry.getValue().method_79()) continue;
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(directory.resolve(entry.getKey() + ".dat")))) {
                    out.writeObject(entry.getValue().method_75(new class_2487(), null));
                }
                entry.getValue().method_78(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
