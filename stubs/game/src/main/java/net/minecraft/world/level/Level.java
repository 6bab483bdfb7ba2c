// Stand-in for Minecraft's Level: loaded chunks of blocks and block entities.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.*;
import net.minecraft.world.flag.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.chunk.*;

public class Level {
    private final boolean clientSide;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }

    /** The server of a server level; null on the client. */
    public MinecraftServer getServer() { return null; }

    public FeatureFlagSet enabledFeatures() { return FeatureFlags.VANILLA_SET; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    private static long key(int cx, int cz) { return (long) cx << 32 | cz & 0xFFFFFFFFL; }

    public LevelChunk getChunkIfLoaded(int cx, int cz) { return chunks.get(key(cx, cz)); }

    /** The chunk, loading (creating) it when needed. */
    public LevelChunk getChunk(int cx, int cz) {
        return chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk(this, cx, cz));
    }

    public void unloadChunk(int cx, int cz) { chunks.remove(key(cx, cz)); }

    public boolean hasChunk(int cx, int cz) { return chunks.containsKey(key(cx, cz)); }

    public boolean isLoaded(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public BlockState getBlockState(BlockPos pos) {
        // Unloaded chunks read as air and stay unloaded, whereas the game's Level loads the chunk.
        LevelChunk chunk = getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /**
     * The flags are ignored, so no neighbour or client updates follow, unlike in the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state) != null;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }
}
