// Stand-in for Minecraft's BaseContainerBlockEntity: a block entity holding a row of item slots (chest, barrel...).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.state.*;

/**
 * Unlike Minecraft's abstract class, this stub is concrete and keeps its slots in a
 * SimpleContainer, with no name, lock or menu.
 */
public class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items;

    public BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = new SimpleContainer(size) {
            @Override
            public void setChanged() { BaseContainerBlockEntity.this.setChanged(); }
        };
    }

    @Override
    public int getContainerSize() { return items.getContainerSize(); }

    @Override
    public boolean isEmpty() { return items.isEmpty(); }

    @Override
    public ItemStack getItem(int slot) { return items.getItem(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return items.removeItem(slot, amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return items.removeItemNoUpdate(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); }

    @Override
    public boolean stillValid(Player player) {
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.blockPosition().closerThan(worldPosition, 8);
    }

    @Override
    public void clearContent() { items.clearContent(); }
}
