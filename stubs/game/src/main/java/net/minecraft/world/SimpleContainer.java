// Stand-in for Minecraft's SimpleContainer: a container backed by an array.
package net.minecraft.world;

import java.util.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public SimpleContainer(ItemStack... stacks) {
        items = stacks.clone();
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public boolean isEmpty() { return Arrays.stream(items).allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = items[slot].split(amount);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack old = items[slot];
        items[slot] = ItemStack.EMPTY;
        return old;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Stores the stack as given, unlike the game, which also cuts it down to the slot's max
        // stack size.
        items[slot] = stack;
        setChanged();
    }

    /**
     * Does nothing in this stub, unlike the game, which notifies the container's listeners.
     */
    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        setChanged();
    }
}
