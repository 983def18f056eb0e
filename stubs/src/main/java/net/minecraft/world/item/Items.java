// Stand-in of Minecraft's Items, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the project names, registered as minecraft:<path> when this class loads. */
public final class Items {
    /**
     * Only these five items exist here, unlike Minecraft's full item list.
     */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    public static final Item f_42532_ = register("ink_sac", new Item(new Item.Properties()));
    public static final Item f_151056_ = register("glow_ink_sac", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));

    private Items() {
    }

    /** Loads this class, and so registers its items, before anything iterates the registry. */
    public static void bootstrap() {
    }

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
