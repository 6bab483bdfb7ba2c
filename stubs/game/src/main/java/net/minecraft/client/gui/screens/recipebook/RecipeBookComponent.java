// Stand-in for Minecraft's RecipeBookComponent: a page of known recipes; clicking one asks the server to place it.
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public abstract class RecipeBookComponent<T extends RecipeBookMenu> implements Renderable, GuiEventListener {
    public static final WidgetSprites RECIPE_BUTTON_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/button"),
            Identifier.withDefaultNamespace("recipe_book/button_highlighted"));
    public static final int IMAGE_WIDTH = 147;
    public static final int IMAGE_HEIGHT = 166;
    private static final int COLUMNS = 5;
    private static final int PER_PAGE = 20;
    /** Open state is kept across screens, like the player's recipe book setting. */
    private static boolean open;

    protected final T menu;
    protected Minecraft minecraft;
    private int width;
    private int height;
    private int xOffset;
    private boolean focused;
    private int page;
    private RecipeDisplay ghostRecipe;

    protected RecipeBookComponent(T menu) {
        this.menu = menu;
    }

    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow) {
        this.width = width;
        this.height = height;
        this.minecraft = minecraft;
        this.xOffset = widthTooNarrow ? 0 : 86;
    }

    protected abstract boolean isCraftingSlot(Slot slot);

    protected abstract boolean accepts(RecipeHolder<?> recipe);

    /**
     * One static flag is shared by every book type here, whereas Minecraft keeps a separate open
     * setting for each book type in the player's recipe book.
     */
    public boolean isVisible() {
        return open;
    }

    public void setVisible(boolean visible) {
        open = visible;
    }

    public boolean toggleVisibility() {
        open = !open;
        return open;
    }

    public void tick() {
    }

    public void recipesUpdated() {
        page = Math.min(page, Math.max(0, (shownRecipes().size() - 1) / PER_PAGE));
    }

    /** Known recipes this book lists, sorted by id. */
    public List<RecipeHolder<?>> shownRecipes() {
        // Minecraft narrows this list by the selected tab, the search text and the craftable-only
        // toggle; this stub lists every known recipe that accepts() lets through.
        List<RecipeHolder<?>> list = new ArrayList<>();
        if (minecraft == null || minecraft.getConnection() == null) return list;
        for (RecipeHolder<?> r : minecraft.getConnection().knownRecipes()) {
            if (accepts(r)) list.add(r);
        }
        list.sort(Comparator.comparing(r -> r.id().identifier().toString()));
        return list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int left() {
        return (width - IMAGE_WIDTH) / 2 - xOffset;
    }

    public int top() {
        return (height - IMAGE_HEIGHT) / 2;
    }

    /** Top-left corner of the button of the n-th recipe on the current page. */
    public ScreenPosition recipeButtonPosition(int n) {
        return new ScreenPosition(left() + 11 + 25 * (n % COLUMNS), top() + 31 + 25 * (n / COLUMNS));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isVisible() || minecraft == null || minecraft.player == null) return false;
        List<RecipeHolder<?>> shown = shownRecipes();
        for (int n = 0; n < PER_PAGE && page * PER_PAGE + n < shown.size(); n++) {
            ScreenPosition p = recipeButtonPosition(n);
            if (event.x() >= p.x() && event.x() < p.x() + 25 && event.y() >= p.y() && event.y() < p.y() + 25) {
                ghostRecipe = null;
                minecraft.gameMode.handlePlaceRecipe(menu.containerId, shown.get(page * PER_PAGE + n).id(),
                        event.hasShiftDown());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMouseOver(double x, double y) {
        return isVisible() && x >= left() && x < left() + IMAGE_WIDTH && y >= top() && y < top() + IMAGE_HEIGHT;
    }

    public boolean hasClickedOutside(double mx, double my, int left, int top, int w, int h) {
        if (!isVisible()) return true;
        boolean outside = mx < left || my < top || mx >= left + w || my >= top + h;
        return outside && !isMouseOver(mx, my);
    }

    public void slotClicked(Slot slot) {
        if (slot != null && isCraftingSlot(slot)) ghostRecipe = null;
    }

    public void fillGhostRecipe(RecipeDisplay display) {
        ghostRecipe = display;
    }

    /** The ghost recipe shown after a placement the server could not fill, or null. */
    public RecipeDisplay getGhostRecipe() {
        return ghostRecipe;
    }

    /**
     * Draws nothing in this stub, whereas Minecraft draws the book's background, tabs and recipe
     * buttons.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    }

    public void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY, Slot hoveredSlot) {
    }

    /**
     * Draws nothing in this stub, whereas Minecraft draws the ghost ingredients over the grid
     * slots.
     */
    public void extractGhostRecipe(GuiGraphicsExtractor g, boolean bigResultSlot) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
