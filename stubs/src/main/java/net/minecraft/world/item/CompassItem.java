// Stand-in of Minecraft's CompassItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class CompassItem extends Item {
    public CompassItem(Properties properties) {
        super(properties);
    }
}
