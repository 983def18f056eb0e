// Stand-in of Minecraft's SwordItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
