// Stand-in for Minecraft's CraftingContainer: the crafting grid, telling its menu when it changes.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;

/**
 * Minecraft declares CraftingContainer as an interface, implemented by TransientCraftingContainer;
 * here it is a concrete grid class.
 */
public class CraftingContainer extends SimpleContainer {
    private final AbstractContainerMenu menu;
    private final int width;
    private final int height;

    public CraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) items.add(getItem(i));
        return items;
    }

    public CraftingInput asCraftInput() { return CraftingInput.of(width, height, getItems()); }

    public void fillStackedContents(StackedItemContents contents) {
        for (ItemStack s : getItems()) contents.accountSimpleStack(s);
    }

    @Override
    public void setChanged() {
        if (menu != null) menu.slotsChanged(this);
    }
}
