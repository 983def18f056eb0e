// Stand-in of Minecraft's EntityType, for building and running belmeza here; it is not the real class.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T> {
    public static final EntityType<?> PLAYER = register("player");
    public static final EntityType<?> VILLAGER = register("villager");
    public static final EntityType<?> WANDERING_TRADER = register("wandering_trader");

    private static EntityType<?> register(String path) {
        EntityType<?> type = new EntityType<>();
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }
}
