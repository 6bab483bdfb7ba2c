// Stand-in for Minecraft's StackedItemContents: counts items to tell whether (and how often) a recipe can be crafted.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;

public class StackedItemContents {
    private final Map<Item, Integer> amounts = new HashMap<>();

    /** Counts only stacks without components (renamed or damaged stacks are not offered to recipes). */
    public void accountSimpleStack(ItemStack stack) {
        // Any patched component keeps the stack out here, whereas Minecraft's check excludes only
        // damaged, enchanted or renamed stacks.
        if (stack.getComponentsPatch().isEmpty()) accountStack(stack);
    }

    public void accountStack(ItemStack stack) { accountStack(stack, Integer.MAX_VALUE); }

    public void accountStack(ItemStack stack, int max) {
        if (!stack.isEmpty()) amounts.merge(stack.getItem(), Math.min(max, stack.getCount()), Integer::sum);
    }

    public void clear() { amounts.clear(); }

    public boolean canCraft(Recipe<?> recipe, int sets) {
        return !recipe.placementInfo().isImpossibleToPlace() && canCraft(recipe.placementInfo().ingredients(), sets);
    }

    public boolean canCraft(List<Ingredient> ingredients, int sets) {
        return assign(ingredients, 0, sets, new HashMap<>(amounts));
    }

    private static boolean assign(List<Ingredient> ingredients, int i, int sets, Map<Item, Integer> left) {
        if (i == ingredients.size()) return true;
        for (Map.Entry<Item, Integer> e : left.entrySet()) {
            if (e.getValue() >= sets && ingredients.get(i).test(new ItemStack(e.getKey()))) {
                e.setValue(e.getValue() - sets);
                boolean ok = assign(ingredients, i + 1, sets, left);
                e.setValue(e.getValue() + sets);
                if (ok) return true;
            }
        }
        return false;
    }

    public int getBiggestCraftableStack(Recipe<?> recipe, int max) {
        int sets = 0;
        while (sets < max && canCraft(recipe, sets + 1)) sets++;
        return sets;
    }
}
