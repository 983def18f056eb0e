// Stand-in of Minecraft's CraftingRecipe, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe: its ingredient slots and the stack it makes. */
public class CraftingRecipe {
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public CraftingRecipe(ItemStack result, List<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = new NonNullList<>(ingredients);
    }

    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result.m_41777_();
    }
}
