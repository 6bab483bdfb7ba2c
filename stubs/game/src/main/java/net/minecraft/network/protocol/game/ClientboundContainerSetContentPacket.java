// Stand-in for Minecraft's ClientboundContainerSetContentPacket: every slot of a menu plus the carried stack.
package net.minecraft.network.protocol.game;

import java.util.*;
import net.minecraft.network.protocol.*;
import net.minecraft.world.item.*;

public record ClientboundContainerSetContentPacket(int containerId, int stateId, List<ItemStack> items, ItemStack carriedItem)
        implements Packet<Object> {
}
