// Stand-in for NeoForge's BlockCapability: looks up an API (e.g. an item handler) for a block entity.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, T>> providers = new HashMap<>();

    /** Exposes the capability on every block entity of the type (RegisterCapabilitiesEvent's job). */
    public void registerBlockEntity(BlockEntityType<?> type, BiFunction<BlockEntity, C, T> provider) {
        providers.put(type, provider);
    }

    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity be = level.getBlockEntity(pos);
        BiFunction<BlockEntity, C, T> provider = be == null ? null : providers.get(be.getType());
        return provider == null ? null : provider.apply(be, context);
    }
}
