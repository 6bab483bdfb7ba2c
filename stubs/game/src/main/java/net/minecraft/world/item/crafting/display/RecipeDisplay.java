// Stand-in for Minecraft's RecipeDisplay: how the recipe book shows a recipe (ingredients per cell and the result).
package net.minecraft.world.item.crafting.display;

import java.util.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;

public interface RecipeDisplay {
    int width();

    int height();

    List<Ingredient> slots();

    ItemStack result();
}
