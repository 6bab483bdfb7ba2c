// Stand-in for Minecraft's ResultSlot: the crafting result; taking it uses up one of each ingredient.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    /** Takes one item from each filled cell and puts the recipe's remainders back (or into the inventory). */
    @Override
    public void onTake(Player player, ItemStack stack) {
        // Unlike Minecraft, this runs no crafted-by hook and awards no recipe before the grid is
        // used up.
        CraftingInput input = craftSlots.asCraftInput();
        List<ItemStack> rest = player.level() instanceof ServerLevel level
                ? level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                        .map(h -> h.value().getRemainingItems(input)).orElseGet(() -> CraftingRecipe.defaultCraftingRemainder(input))
                : CraftingRecipe.defaultCraftingRemainder(input);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (!craftSlots.getItem(i).isEmpty()) craftSlots.removeItem(i, 1);
            ItemStack remainder = i < rest.size() ? rest.get(i) : ItemStack.EMPTY;
            if (remainder.isEmpty()) continue;
            ItemStack cell = craftSlots.getItem(i);
            if (cell.isEmpty()) {
                craftSlots.setItem(i, remainder);
            } else if (ItemStack.isSameItemSameComponents(cell, remainder)) {
                remainder.grow(cell.getCount());
                craftSlots.setItem(i, remainder);
            } else if (!player.getInventory().add(remainder)) {
                player.drop(remainder, false);
            }
        }
        setChanged();
    }
}
