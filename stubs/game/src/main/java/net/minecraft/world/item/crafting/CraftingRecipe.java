// Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import java.util.*;
import net.minecraft.world.item.*;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<CraftingRecipe> getType() { return RecipeType.CRAFTING; }

    /** What stays in each grid cell after a craft (e.g. an empty bucket), index by index. */
    default List<ItemStack> getRemainingItems(CraftingInput input) {
        return defaultCraftingRemainder(input);
    }

    static List<ItemStack> defaultCraftingRemainder(CraftingInput input) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : input.items()) {
            Item rest = s.isEmpty() ? null : s.getItem().getCraftingRemainder();
            out.add(rest == null ? ItemStack.EMPTY : new ItemStack(rest));
        }
        return out;
    }
}
