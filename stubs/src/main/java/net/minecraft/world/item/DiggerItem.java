// Stand-in of Minecraft's DiggerItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class DiggerItem extends Item {
    public DiggerItem(Properties properties) {
        super(properties);
    }
}
