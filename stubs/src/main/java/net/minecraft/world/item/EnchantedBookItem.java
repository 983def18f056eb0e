// Stand-in of Minecraft's EnchantedBookItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }
}
