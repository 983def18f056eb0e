// Stand-in of Forge's ForgeRegistries, for building and running belmeza here; it is not the real class.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>();

    static {
        // The vanilla items are registered first, as the game does at start-up.
        Items.bootstrap();
    }

    private ForgeRegistries() {
    }
}
