// Stand-in of Minecraft's HorseArmorItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class HorseArmorItem extends Item {
    public HorseArmorItem(Properties properties) {
        super(properties);
    }
}
