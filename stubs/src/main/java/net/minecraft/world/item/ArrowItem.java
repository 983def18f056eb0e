// Stand-in of Minecraft's ArrowItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }
}
