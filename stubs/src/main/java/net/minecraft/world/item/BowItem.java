// Stand-in of Minecraft's BowItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
