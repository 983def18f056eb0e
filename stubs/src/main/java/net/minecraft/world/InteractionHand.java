// Stand-in of Minecraft's InteractionHand, for building and running belmeza here; it is not the real class.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
