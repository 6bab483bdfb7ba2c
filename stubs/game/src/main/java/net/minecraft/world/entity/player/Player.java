// Stand-in for Minecraft's Player: inventory, the open menu, and dropped items.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Stacks this player dropped (the stand-in has no item entities). */
    public final List<ItemStack> droppedItems = new ArrayList<>();

    public Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory, level == null || !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }

    public Component getName() { return Component.literal(name); }

    /**
     * Always false in this stub; in Minecraft it is true only for a creative-mode player with a
     * high enough permission level.
     */
    public boolean canUseGameMasterBlocks() { return false; }

    /**
     * Always false here, while Minecraft returns true for a player in creative mode.
     */
    public boolean hasInfiniteMaterials() { return false; }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        if (!stack.isEmpty()) droppedItems.add(stack);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
