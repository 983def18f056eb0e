// Stand-in of Minecraft's SpawnEggItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}
