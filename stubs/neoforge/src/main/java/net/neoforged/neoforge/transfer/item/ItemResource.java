// Stand-in for NeoForge's ItemResource: an item with its components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    private final ItemStack stack;

    private ItemResource(ItemStack stack) { this.stack = stack; }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    @Override public boolean isEmpty() { return stack.isEmpty(); }
    public Item getItem() { return stack.getItem(); }
    public int getMaxStackSize() { return stack.getMaxStackSize(); }
    public boolean matches(ItemStack other) { return ItemStack.isSameItemSameComponents(stack, other); }
    public ItemStack toStack(int count) { return isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.copyWithCount(count); }

    @Override public boolean equals(Object o) {
        return o instanceof ItemResource r && (isEmpty() ? r.isEmpty() : r.matches(stack));
    }
    /**
     * Only the item feeds this hash, so resources that differ just in components collide here
     * though they still compare unequal, unlike NeoForge, whose hash also covers the components.
     */
    @Override public int hashCode() { return isEmpty() ? 0 : stack.getItem().hashCode(); }
    @Override public String toString() { return "ItemResource[" + stack + "]"; }
}
