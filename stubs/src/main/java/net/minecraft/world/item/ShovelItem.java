// Stand-in of Minecraft's ShovelItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
