// Stand-in of Minecraft's CrossbowItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
