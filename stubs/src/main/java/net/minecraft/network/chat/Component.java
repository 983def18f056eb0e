// Stand-in of Minecraft's Component, for building and running belmeza here; it is not the real class.
package net.minecraft.network.chat;

/** A piece of chat text; here only its plain string. */
public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
