// Stand-in of Minecraft's Item, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Properties here cover only stack size, durability, rarity and an edible flag; food() takes no
 * FoodProperties, unlike Minecraft, and getName takes no stack and returns a String rather than a
 * Component.
 */
public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean edible;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.rarity = properties.rarity;
        this.edible = properties.edible;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean canBeDepleted() {
        return maxDamage > 0;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public boolean isEdible() {
        return edible;
    }

    /** The registry path with its words capitalised, standing in for the language file. */
    public String getName() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        if (id == null) {
            return "Unregistered Item";
        }
        StringBuilder name = new StringBuilder();
        for (String word : id.m_135815_().split("_")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return name.toString();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private Rarity rarity = Rarity.COMMON;
        private boolean edible;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties food() {
            this.edible = true;
            return this;
        }
    }
}
