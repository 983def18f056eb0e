// Stand-in of Forge's IForgeRegistry, for building and running belmeza here; it is not the real class.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A registry of ids to values, iterated in registration order. */
public class IForgeRegistry<V> implements Iterable<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new LinkedHashMap<>();

    public void register(ResourceLocation id, V value) {
        values.put(id, value);
        keys.put(value, id);
    }

    /** The id of a registered value, null for any other. */
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    /**
     * Unknown ids give null, unlike Forge's defaulted registries.
     */
    public V getValue(ResourceLocation id) {
        return values.get(id);
    }

    @Override
    public Iterator<V> iterator() {
        return List.copyOf(values.values()).iterator();
    }
}
