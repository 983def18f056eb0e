// Stand-in of Minecraft's DyeItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Properties properties) {
        super(properties);
    }
}
