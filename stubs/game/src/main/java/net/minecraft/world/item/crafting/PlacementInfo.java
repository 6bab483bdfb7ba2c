// Stand-in for Minecraft's PlacementInfo: a recipe's ingredients and which recipe cell uses which.
package net.minecraft.world.item.crafting;

import java.util.*;
import it.unimi.dsi.fastutil.ints.*;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), new IntArrayList(), true);
    private final List<Ingredient> ingredients;
    private final IntList slotsToIngredientIndex;
    private final boolean impossible;

    private PlacementInfo(List<Ingredient> ingredients, IntList slotsToIngredientIndex, boolean impossible) {
        this.ingredients = ingredients;
        this.slotsToIngredientIndex = slotsToIngredientIndex;
        this.impossible = impossible;
    }

    public static PlacementInfo create(List<Ingredient> ingredients) {
        IntList slots = new IntArrayList();
        for (int i = 0; i < ingredients.size(); i++) slots.add(i);
        return new PlacementInfo(List.copyOf(ingredients), slots, ingredients.isEmpty());
    }

    /** One cell per pattern position; empty positions map to -1, equal ingredients share one entry. */
    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> pattern) {
        List<Ingredient> ingredients = new ArrayList<>();
        IntList slots = new IntArrayList();
        for (Optional<Ingredient> cell : pattern) {
            if (cell.isPresent()) {
                // Equal ingredients share one entry here, so three identical cells give slots 0,
                // 0, 0; Minecraft's createFromOptionals gives each filled cell its own entry, 0,
                // 1, 2.
                int at = ingredients.indexOf(cell.get());
                if (at < 0) {
                    at = ingredients.size();
                    ingredients.add(cell.get());
                }
                slots.add(at);
            } else {
                slots.add(-1);
            }
        }
        return new PlacementInfo(List.copyOf(ingredients), slots, ingredients.isEmpty());
    }

    public List<Ingredient> ingredients() { return ingredients; }

    public IntList slotsToIngredientIndex() { return slotsToIngredientIndex; }

    public boolean isImpossibleToPlace() { return impossible; }
}
