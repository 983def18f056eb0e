// Stand-in of Minecraft's MapItem, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /** A filled map centred on x and z. */
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        // Ignores scale and tracking, which Minecraft stores.
        ItemStack map = new ItemStack(Items.FILLED_MAP);
        map.setMapCenter(x, z);
        return map;
    }

    /** Draws the biome preview; nothing is drawn here, as there is no renderer. */
    public static void m_42850_(ServerLevel level, ItemStack map) {
    }
}
