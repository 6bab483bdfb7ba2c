// Stand-in for Minecraft's AbstractCraftingMenu: a menu with a crafting grid and a result container.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.crafting.*;

public abstract class AbstractCraftingMenu extends RecipeBookMenu {
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();

    public AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height) {
        super(menuType, containerId);
        this.craftSlots = new CraftingContainer(this, width, height);
    }

    public abstract Slot getResultSlot();

    public abstract List<Slot> getInputGridSlots();

    protected abstract Player owner();

    /**
     * handlePlacement stays abstract here, unlike Minecraft, which implements it in this class
     * around these hooks.
     */
    protected void beginPlacingRecipe() {}

    protected void finishPlacingRecipe(ServerLevel level, RecipeHolder<CraftingRecipe> recipe) {}

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) { craftSlots.fillStackedContents(contents); }
}
