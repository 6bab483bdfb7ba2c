// Stand-in for Fabric API's BlockApiLookup: finds an API (e.g. an item Storage) offered by the block entity at a position.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockApiLookup<A, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, A>> byType = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider,
            BlockEntityType<T> type) {
        byType.put(type, (be, ctx) -> ((BiFunction<T, C, A>) provider).apply((T) be, ctx));
    }

    /** Null when the block at {@code pos} offers nothing. */
    public A find(Level level, BlockPos pos, C context) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) {
            return null;
        }
        BiFunction<BlockEntity, C, A> provider = byType.get(be.getType());
        return provider == null ? null : provider.apply(be, context);
    }
}
