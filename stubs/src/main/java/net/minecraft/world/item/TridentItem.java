// Stand-in of Minecraft's TridentItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
