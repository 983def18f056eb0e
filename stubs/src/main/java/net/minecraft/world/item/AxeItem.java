// Stand-in of Minecraft's AxeItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
