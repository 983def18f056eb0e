// Stand-in of Forge's ModList, for building and running belmeza here; it is not the real class.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

/** The mods loaded beside this one: those the host declared. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>(Set.of("minecraft", "forge", "belmeza"));

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public void declareLoaded(String modId) {
        loaded.add(modId);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
