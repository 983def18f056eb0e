// Stand-in of Minecraft's PotionItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }
}
