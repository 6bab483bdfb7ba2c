// Stand-in for Minecraft's LevelChunk: a loaded 16x16 column holding the placed blocks and block entities.
package net.minecraft.world.level.chunk;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class LevelChunk {
    private final Level level;
    public final int x;
    public final int z;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level getLevel() { return level; }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /** Sets the state; a changed block drops its old block entity and an EntityBlock gets a new one. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        BlockEntity oldEntity = blockEntities.remove(pos);
        if (oldEntity != null) oldEntity.setRemoved();
        if (state.isAir()) states.remove(pos);
        else states.put(pos.immutable(), state);
        if (state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos.immutable(), state);
            if (be != null) {
                be.setLevel(level);
                blockEntities.put(pos.immutable(), be);
            }
        }
        return old;
    }
}
