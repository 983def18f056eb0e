// Stand-in of Minecraft's WritableBookItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class WritableBookItem extends Item {
    public WritableBookItem(Properties properties) {
        super(properties);
    }
}
