// Stand-in for Minecraft's CraftingRecipeBookComponent: the recipe book of a crafting grid menu.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class CraftingRecipeBookComponent extends RecipeBookComponent<AbstractCraftingMenu> {
    public CraftingRecipeBookComponent(AbstractCraftingMenu menu) {
        super(menu);
    }

    @Override
    protected boolean isCraftingSlot(Slot slot) {
        return menu.getResultSlot() == slot || menu.getInputGridSlots().contains(slot);
    }

    @Override
    protected boolean accepts(RecipeHolder<?> recipe) {
        return recipe.value() instanceof CraftingRecipe;
    }
}
