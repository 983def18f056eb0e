// Stand-in of Minecraft's LivingEntity, for building and running belmeza here; it is not the real class.
package net.minecraft.world.entity;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final RandomSource random = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public RandomSource m_217043_() {
        return random;
    }
}
