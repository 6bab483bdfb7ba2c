// Stand-in for JEI's RecipeTypes: the vanilla recipe types JEI shows (crafting only here).
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final IRecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            IRecipeType.create("minecraft", "crafting", (Class) RecipeHolder.class);

    private RecipeTypes() {}
}
