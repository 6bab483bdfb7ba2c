// Stand-in for Minecraft's ResultContainer: the one-slot crafting result, remembering the recipe used.
package net.minecraft.world.inventory;

import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;

public class ResultContainer extends SimpleContainer {
    private RecipeHolder<?> recipeUsed;

    public ResultContainer() {
        super(1);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) { return removeItemNoUpdate(slot); }

    /**
     * This always stores the recipe and returns true, whereas Minecraft returns false for a locked
     * recipe under limited crafting.
     */
    public boolean setRecipeUsed(ServerPlayer player, RecipeHolder<?> recipe) {
        recipeUsed = recipe;
        return true;
    }

    public void setRecipeUsed(RecipeHolder<?> recipe) { recipeUsed = recipe; }

    public RecipeHolder<?> getRecipeUsed() { return recipeUsed; }
}
