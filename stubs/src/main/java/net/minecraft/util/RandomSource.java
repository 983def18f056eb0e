// Stand-in of Minecraft's RandomSource, for building and running belmeza here; it is not the real class.
package net.minecraft.util;

import java.util.Random;

/** A seeded random number source. */
public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public long m_188505_() {
        return random.nextLong();
    }
}
