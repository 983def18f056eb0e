// Stand-in of Minecraft's ElytraItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Properties properties) {
        super(properties);
    }
}
