// Stand-in for Minecraft's ServerChunkCache: access to the server level's loaded chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.*;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if it is loaded, else null (never loads). */
    public LevelChunk getChunkNow(int cx, int cz) { return level.getChunkIfLoaded(cx, cz); }

    public boolean hasChunk(int cx, int cz) { return level.hasChunk(cx, cz); }
}
