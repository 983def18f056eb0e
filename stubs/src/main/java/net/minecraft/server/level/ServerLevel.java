// Stand-in of Minecraft's ServerLevel, for building and running belmeza here; it is not the real class.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ChunkGenerator generator) {
        super(false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }
}
