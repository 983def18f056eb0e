// Stand-in of Minecraft's Structure, for building and running belmeza here; it is not the real class.
package net.minecraft.world.level.levelgen.structure;

/** A kind of structure (a village, a temple, ...); where one stands is up to the chunk generator. */
public class Structure {
}
