// Stand-in of the RarityCore mod's RarityCoreAPI, for building and running belmeza here; it is not the real class.
package org.yanbwe.raritycore.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The normalized rarity the host assigned to each item; 0 where none. */
public final class RarityCoreAPI {
    private static final Map<Item, Integer> RARITIES = new HashMap<>();

    private RarityCoreAPI() {
    }

    public static void assign(Item item, int rarity) {
        RARITIES.put(item, rarity);
    }

    public static Integer getNormalizedRarity(ItemStack stack) {
        return stack.m_41619_() ? 0 : getNormalizedRarity(stack.m_41720_());
    }

    public static Integer getNormalizedRarity(Item item) {
        return RARITIES.getOrDefault(item, 0);
    }
}
