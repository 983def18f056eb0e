// Stand-in of Minecraft's ShieldItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
