// Stand-in of Minecraft's FishingRodItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
