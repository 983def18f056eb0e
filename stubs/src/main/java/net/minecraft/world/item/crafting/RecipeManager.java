// Stand-in of Minecraft's RecipeManager, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server's recipes, as the host added them, per recipe type. */
public class RecipeManager {
    private final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();

    public <T> void add(RecipeType<T> type, T recipe) {
        recipes.computeIfAbsent(type, ignored -> new ArrayList<>()).add(recipe);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> m_44013_(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }
}
