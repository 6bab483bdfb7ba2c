// Stand-in for Minecraft's CraftingInput: the stacks of a crafting grid (kept untrimmed; recipes trim it themselves).
package net.minecraft.world.item.crafting;

import java.util.*;
import net.minecraft.world.item.*;

public final class CraftingInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return new CraftingInput(width, height, List.copyOf(items));
    }

    public int width() { return width; }

    public int height() { return height; }

    public List<ItemStack> items() { return items; }

    public ItemStack getItem(int index) { return items.get(index); }

    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }

    public int size() { return items.size(); }

    public int ingredientCount() { return (int) items.stream().filter(s -> !s.isEmpty()).count(); }

    public boolean isEmpty() { return ingredientCount() == 0; }
}
