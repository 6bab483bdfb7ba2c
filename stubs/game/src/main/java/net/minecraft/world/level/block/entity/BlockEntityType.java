// Stand-in for Minecraft's BlockEntityType: makes the block entities of its blocks.
package net.minecraft.world.level.block.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;

/**
 * This stub's types build plain 27-, 5- and 3-slot BaseContainerBlockEntity objects, and its
 * furnace refuses only slot 2, while Minecraft's furnace also lets only fuel or a bucket into slot
 * 1.
 */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BaseContainerBlockEntity> CHEST = register("chest",
            (pos, state) -> new BaseContainerBlockEntity(BlockEntityType.CHEST, pos, state, 27), Blocks.CHEST);
    public static final BlockEntityType<BaseContainerBlockEntity> BARREL = register("barrel",
            (pos, state) -> new BaseContainerBlockEntity(BlockEntityType.BARREL, pos, state, 27), Blocks.BARREL);
    public static final BlockEntityType<BaseContainerBlockEntity> HOPPER = register("hopper",
            (pos, state) -> new BaseContainerBlockEntity(BlockEntityType.HOPPER, pos, state, 5), Blocks.HOPPER);
    public static final BlockEntityType<BaseContainerBlockEntity> FURNACE = register("furnace",
            (pos, state) -> new BaseContainerBlockEntity(BlockEntityType.FURNACE, pos, state, 3) {
                @Override
                public boolean canPlaceItem(int slot, ItemStack stack) { return slot != 2; }
            }, Blocks.FURNACE);

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntitySupplier<T> factory, Block... blocks) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(id),
                new BlockEntityType<>(factory, Set.of(blocks)));
    }

    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
