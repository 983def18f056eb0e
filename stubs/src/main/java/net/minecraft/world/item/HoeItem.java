// Stand-in of Minecraft's HoeItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Properties properties) {
        super(properties);
    }
}
