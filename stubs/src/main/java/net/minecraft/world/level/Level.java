// Stand-in of Minecraft's Level, for building and running belmeza here; it is not the real class.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

/** A world, on the server or on a client. */
public class Level {
    private final boolean clientSide;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    /** The server running this level; none on a client level. */
    public MinecraftServer getServer() {
        return null;
    }
}
