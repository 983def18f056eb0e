// Stand-in of Minecraft's Packet, for building and running belmeza here; it is not the real class.
package net.minecraft.network.protocol;

/** A packet; the client side it reaches applies it. */
public interface Packet<T> {
    void handle(T listener);
}
