// Stand-in of Minecraft's Rarity, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
