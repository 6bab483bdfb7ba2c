// Stand-in for Fabric Transfer API's ItemVariant: an item with its components, without a count.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.minecraft.world.item.ItemStack;

/**
 * Fabric's ItemVariant is an interface; here it is a final class.
 */
public final class ItemVariant {
    private static final ItemVariant BLANK = new ItemVariant(ItemStack.EMPTY);

    private final ItemStack prototype;

    private ItemVariant(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemVariant blank() {
        return BLANK;
    }

    public static ItemVariant of(ItemStack stack) {
        return stack.isEmpty() ? BLANK : new ItemVariant(stack.copyWithCount(1));
    }

    public boolean isBlank() {
        return prototype.isEmpty();
    }

    public boolean matches(ItemStack stack) {
        return isBlank() ? stack.isEmpty() : ItemStack.isSameItemSameComponents(prototype, stack);
    }

    public ItemStack toStack(int count) {
        return isBlank() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count);
    }

    public int getMaxStackSize() {
        return prototype.getMaxStackSize();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemVariant v && (isBlank() ? v.isBlank() : !v.isBlank() && matches(v.prototype));
    }

    @Override
    public int hashCode() {
        return isBlank() ? 0 : prototype.getItem().hashCode();
    }
}
