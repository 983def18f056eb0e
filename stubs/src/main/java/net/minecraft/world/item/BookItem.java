// Stand-in of Minecraft's BookItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class BookItem extends Item {
    public BookItem(Properties properties) {
        super(properties);
    }
}
