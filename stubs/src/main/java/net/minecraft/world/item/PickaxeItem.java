// Stand-in of Minecraft's PickaxeItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Properties properties) {
        super(properties);
    }
}
