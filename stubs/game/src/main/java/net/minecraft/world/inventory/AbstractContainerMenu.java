// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, slot clicks and sync to the client.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    public final int containerId;
    private final MenuType<?> menuType;
    private int stateId;
    private ServerPlayer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int slotIndex);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<>();
        for (Slot s : slots) items.add(s.getItem());
        return items;
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack.isEmpty() ? ItemStack.EMPTY : stack; }

    public int getStateId() { return stateId; }

    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    /** The server player whose client mirrors this menu (set by ServerPlayer when it opens the menu). */
    public void setSynchronizer(ServerPlayer player) { synchronizer = player; }

    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            remoteSlots.set(i, copy);
            items.add(copy.copy());
        }
        remoteCarried = carried.copy();
        if (synchronizer != null) {
            synchronizer.connection.send(new ClientboundContainerSetContentPacket(containerId, incrementStateId(), items, carried.copy()));
        }
    }

    /** Sends the slots (and the carried stack, as slot -1 of container -1) that changed since the last sync. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), now)) {
                remoteSlots.set(i, now.copy());
                if (synchronizer != null) {
                    synchronizer.connection.send(new ClientboundContainerSetSlotPacket(containerId, incrementStateId(), i, now));
                }
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.connection.send(new ClientboundContainerSetSlotPacket(-1, incrementStateId(), -1, carried));
            }
        }
    }

    public void setRemoteSlot(int slot, ItemStack stack) {
        if (slot >= 0 && slot < remoteSlots.size()) remoteSlots.set(slot, stack.copy());
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    /** Client side: every slot and the carried stack from the server. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) slots.get(i).set(items.get(i));
        setCarried(carried);
        this.stateId = stateId;
    }

    public void slotsChanged(Container container) { broadcastChanges(); }

    /** Closing: the server puts the carried stack back into the inventory. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            setCarried(ItemStack.EMPTY);
        }
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE && (input == ContainerInput.PICKUP || input == ContainerInput.QUICK_MOVE)) {
            if (!carried.isEmpty() && (button == 0 || button == 1)) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        switch (input) {
            // Any button value reaches the shift-click here; Minecraft handles QUICK_MOVE only for
            // buttons 0 and 1.
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case PICKUP -> {
                if (button != 0 && button != 1) return;
                if (here.isEmpty()) {
                    if (!carried.isEmpty()) setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (slot.mayPickup(player)) {
                    if (carried.isEmpty()) {
                        int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                        setCarried(slot.safeTake(here.getCount(), n, player));
                    } else if (slot.mayPlace(carried)) {
                        if (ItemStack.isSameItemSameComponents(here, carried)) {
                            setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                        } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                            slot.set(carried);
                            setCarried(here);
                        }
                    } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                        ItemStack taken = slot.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                        carried.grow(taken.getCount());
                    }
                }
                slot.setChanged();
            }
            case SWAP -> {
                Inventory inv = player.getInventory();
                // The button is used as an inventory index without a range check; Minecraft
                // accepts only hotbar indexes 0-8 and the offhand index 40 for a swap.
                ItemStack other = inv.getItem(button);
                if (other.isEmpty() && here.isEmpty()) return;
                if (other.isEmpty()) {
                    if (!slot.mayPickup(player)) return;
                    inv.setItem(button, here);
                    slot.set(ItemStack.EMPTY);
                    slot.onTake(player, here);
                } else if (here.isEmpty()) {
                    if (!slot.mayPlace(other)) return;
                    slot.set(other.split(slot.getMaxStackSize(other)));
                    if (other.isEmpty()) inv.setItem(button, ItemStack.EMPTY);
                } else if (slot.mayPickup(player) && slot.mayPlace(other) && other.getCount() <= slot.getMaxStackSize(other)) {
                    slot.set(other);
                    inv.setItem(button, here);
                    slot.onTake(player, here);
                }
            }
            case THROW -> {
                if (!carried.isEmpty() || here.isEmpty()) return;
                ItemStack taken = slot.safeTake(button == 0 ? 1 : here.getCount(), Integer.MAX_VALUE, player);
                if (!taken.isEmpty()) player.drop(taken, true);
            }
            // CLONE, QUICK_CRAFT and PICKUP_ALL land here and change nothing in this stub, unlike
            // Minecraft, which copies a stack in creative, spreads a dragged stack and gathers
            // matching items on a double click.
            default -> {
            }
        }
    }

    /** Moves the stack into slots start..end-1: first onto matching stacks, then into one empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int n = Math.min(slot.getMaxStackSize(here) - here.getCount(), stack.getCount());
                    if (n > 0) {
                        here.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
