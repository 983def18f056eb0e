// Stand-in of Minecraft's BlockItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(Properties properties) {
        super(properties);
    }
}
