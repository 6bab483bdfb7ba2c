// Stand-in for Minecraft's ServerLevel: the server's one level; chunks -8..7 on each axis start loaded.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.server.*;
import net.minecraft.world.level.*;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        for (int cx = -8; cx < 8; cx++) for (int cz = -8; cz < 8; cz++) getChunk(cx, cz);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public List<ServerPlayer> players() { return players; }

    /**
     * Ticks only the players in this stub, unlike the game, which also ticks entities, blocks and
     * weather here.
     */
    public void tick() {
        for (ServerPlayer p : List.copyOf(players)) p.tick();
    }
}
