// Stand-in of Minecraft's WrittenBookItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) {
        super(properties);
    }
}
