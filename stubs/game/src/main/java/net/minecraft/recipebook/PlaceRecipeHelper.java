// Stand-in for Minecraft's PlaceRecipeHelper: walks a recipe's cells over the crafting grid.
package net.minecraft.recipebook;

import java.util.*;
import net.minecraft.world.item.crafting.*;

public final class PlaceRecipeHelper {
    private PlaceRecipeHelper() {}

    /**
     * Fills from the top-left, while Minecraft's helper centres recipes under half the grid's
     * size.
     */
    public static <T> void placeRecipe(int gridWidth, int gridHeight, Recipe<?> recipe, Iterable<T> entries, Output<T> output) {
        int w = recipe instanceof ShapedRecipe s ? s.getWidth() : gridWidth;
        int h = recipe instanceof ShapedRecipe s ? s.getHeight() : gridHeight;
        Iterator<T> it = entries.iterator();
        for (int y = 0; y < Math.min(h, gridHeight); y++) {
            for (int x = 0; x < Math.min(w, gridWidth); x++) {
                if (!it.hasNext()) return;
                output.addItemToSlot(it.next(), x + y * gridWidth, x, y);
            }
        }
    }

    @FunctionalInterface
    public interface Output<T> {
        void addItemToSlot(T item, int slot, int x, int y);
    }
}
