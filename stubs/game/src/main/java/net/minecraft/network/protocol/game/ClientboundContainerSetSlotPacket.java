// Stand-in for Minecraft's ClientboundContainerSetSlotPacket: one slot (or, with container -1 and slot -1, the carried stack).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.*;
import net.minecraft.world.item.*;

public class ClientboundContainerSetSlotPacket implements Packet<Object> {
    public static final int CARRIED_ITEM = -1;
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.copy();
    }

    public int getContainerId() { return containerId; }

    public int getStateId() { return stateId; }

    public int getSlot() { return slot; }

    public ItemStack getItem() { return itemStack; }
}
