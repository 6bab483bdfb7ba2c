/*
 * Client screen for a storage terminal. It shows a scrolling grid of items that the server sends
 * as one list, with a search box, a scrollbar, a column of icon buttons and an offhand slot drawn
 * left of the panel. With crafting on, it also shows a crafting band and the vanilla recipe book.
 * Every placement is derived from the row count, the crafting flag and whether the book is open.
 * init and changeRows recompute topPos and leftPos, rebuild the widgets and drop the cached
 * exclusion rectangles. Item lists reach the screen through a sync receiver that init registers
 * and close detaches. Clicks on terminal slots become packets instead of vanilla slot clicks.
 * Scrollbar values are cached behind a dirty flag that each scroll, search, sync or row change
 * sets.
 */
package com.solvonix.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.solvonix.SolvoNixClient;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.ModConfig;
import com.solvonix.menu.SolvoNixLayout;
import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.network.TerminalCraftActionPacket;
import com.solvonix.network.TerminalSlotClickPacket;
import com.solvonix.platform.ClientSender;
import com.solvonix.platform.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.CraftingRecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/**
 * Also listens for recipe updates, which it passes to the recipe book only while the book is
 * enabled.
 */
public class SolvoNixScreen extends AbstractContainerScreen<SolvoNixMenu> implements RecipeUpdateListener {
    /**
     * Nine columns per row; the background uses this to draw one bottom highlight line under each
     * slot.
     */
    private static final int COLS = 9;
    private static final int SLOT_SIZE = 18;
    private static final int TERM_LEFT = 8;
    private static final int TERM_TOP = 32;
    /**
     * Scrollbar rail geometry, relative to leftPos/topPos; the same values drive drawing, hit
     * testing and drag mapping, so they must stay in step.
     */
    private static final int SCROLLBAR_LEFT = 173;
    private static final int SCROLLBAR_WIDTH = 12;
    private static final int SCROLLBAR_TOP = 31;
    /**
     * The thumb is at least 8 px tall; the usable track is the rail height less a 2 px inset.
     */
    private static final int SCROLL_THUMB_MIN = 8;
    private static final int SCROLL_THUMB_INSET = 2;

    private static final int BTN_SIZE = 18;

    /**
     * Search box rectangle, relative to the panel; isInSearchBox tests the same rectangle, so
     * clicks and drawing agree.
     */
    private static final int SEARCH_X = 8;
    private static final int SEARCH_Y = 15;
    private static final int SEARCH_WIDTH = 162;
    private static final int SEARCH_HEIGHT = 12;

    /**
     * When the book is open, clicks further than this left of leftPos, outside the button group,
     * are swallowed in mouseClicked.
     */
    private static final int RECIPE_BOOK_GAP = 34;
    private static final int BOOK_PANEL_GAP = 2;
    private static final int BOOK_COLUMN_GAP = 4;
    private static final int BOOK_BUTTON_COLUMNS = 4;
    /**
     * The book's left edge is taken as a centred 147 px wide book moved 86 px to the left;
     * screenLeft, the button grid and the exclusion rectangles all use this.
     */
    private static final int RECIPE_BOOK_OFFSET = 86;

    // Colours for elements drawn inline
    private static final int COL_EDGE       = 0xFF555555;   // outline rail
    private static final int COL_THUMB      = 0xFFC6C6C6;   // scroll thumb fill (slider grey)
    private static final int COL_HIGHLIGHT  = 0xFFFFFFFF;   // thumb/slot light edge
    private static final int COL_TEXT       = 0xFF404040;   // container labels

    /**
     * Vanilla empty-shield icon, drawn in the offhand slot only while that slot holds nothing.
     */
    private static final Identifier OFFHAND_ICON_SPRITE = Identifier.withDefaultNamespace("container/slot/shield");

    // Scroll bar / slot fill colours
    private static final int COL_SCROLL_THUMB   = 0xFFC6C6C6;  // rail thumb fill
    private static final int COL_GROOVE_EDGE    = 0xFF000000;  // rail groove outline
    private static final int COL_GROOVE_FILL    = 0xFF2B2B2B;  // rail groove interior

    private static final int COL_PANEL_BG       = 0xFFC6C6C6;   // panel fill (vanilla slot grey)

    // Slot fill + corner bevel
    private static final int COL_SLOT_BOTTOM    = 0xFFFFFFFF;   // bottom inset edge (highlight)

    private static final int COL_SCROLL_THUMB_SHADOW = 0xFF808080;  // rail thumb shadow

    /**
     * Read once when the screen is built, so a config change does not switch an open screen
     * between layouts.
     */
    private final boolean crafting;
    private final CraftingRecipeBookComponent recipeBook;
    /**
     * Set in init when the width is below 379. With the book open on a narrow screen, the book
     * covers the panel: only the background is drawn, hovering is off and other clicks are
     * swallowed.
     */
    private boolean widthTooNarrow;
    /** Live view row count. */
    private int rows;
    /**
     * Layout here uses these sizes, not the inherited image sizes; guiHeight is recomputed
     * whenever the row count changes.
     */
    private int guiWidth;
    private int guiHeight;
    private EditBox searchBox;
    /**
     * Kept outside the EditBox so the text survives rebuildWidgets, which creates a new box.
     */
    private String lastSearchText = "";
    private int lastMouseX;
    private int lastMouseY;

    // Scrollbar drag state
    private boolean draggingScrollbar = false;

    // Shift + LMB drag (mass transfer)
    private int pressSlot = -1;
    private boolean pressShift = false;
    /**
     * Becomes true once a shift-press drag reaches a slot other than the pressed one;
     * lastQuickMoveSlot stops the slot under the pointer from being sent twice in a row.
     */
    private boolean draggingQuickMove = false;
    private int lastQuickMoveSlot = -1;

    // Cache scroll state to avoid repeated getter calls per frame
    private int cachedTotalRows;
    private int cachedScrollOffset;
    private int cachedMaxScroll;
    private boolean scrollbarDirty = true;

    // Cache for getExclusionAreas - invalidated when screen layout changes
    private List<Rect2i> cachedExclusionAreas;

    /**
     * Takes the crafting flag from the config at the time the screen opens.
     */
    public SolvoNixScreen(SolvoNixMenu menu, Inventory playerInventory, Component title) {
        this(menu, playerInventory, title, ModConfig.craftingEnabled);
    }

    /**
     * The row count is clamped before it sizes the panel, and the inventory label sits 11 px above
     * the inventory rows.
     */
    private SolvoNixScreen(SolvoNixMenu menu, Inventory playerInventory, Component title, boolean crafting) {
        super(menu, playerInventory, title, SolvoNixLayout.IMAGE_WIDTH, SolvoNixLayout.imageHeight(menu.getRows(), crafting));
        this.crafting = crafting;
        this.recipeBook = new CraftingRecipeBookComponent(menu);
        this.rows = SolvoNixLayout.clampRows(menu.getRows());
        this.guiWidth = SolvoNixLayout.IMAGE_WIDTH;
        this.guiHeight = SolvoNixLayout.imageHeight(rows, crafting);
        this.cachedTotalRows = rows;
        this.titleLabelX = 7;
        this.titleLabelY = 5;
        this.inventoryLabelX = 7;
        this.inventoryLabelY = SolvoNixLayout.invTop(rows, crafting) - 11;
    }

    /**
     * Read live from the config on each call, so both crafting mode and the book option must be
     * on.
     */
    private boolean recipeBookEnabled() {
        return crafting && ModConfig.showRecipeBook;
    }

    /**
     * Open means enabled and the component currently visible; most layout and input branches hinge
     * on this.
     */
    private boolean recipeBookOpen() {
        return recipeBookEnabled() && this.recipeBook.isVisible();
    }

    /**
     * Order matters. Rows are clamped before the menu layout, height and topPos use them.
     * widthTooNarrow and the book's init come before screenLeft, which depends on both. leftPos
     * must be final before the widgets below take their positions from it.
     */
    @Override
    protected void init() {
        super.init();
        // Invalidate cache - layout may change after widget rebuild
        this.cachedExclusionAreas = null;
        // Re-resolve rows in case the screen resized since construction. Menu slots + view mode for the new layout.
        this.rows = Math.min(this.rows, maxRowsForScreen());
        this.menu.applyViewLayout(rows, crafting);
        // Sync Settings-menu mode selections into the live menu (also on every rebuild).
        this.menu.setCraftingModes(ModConfig.craftSource, ModConfig.clearDestination);
        this.guiHeight = SolvoNixLayout.imageHeight(rows, crafting);
        this.inventoryLabelY = SolvoNixLayout.invTop(rows, crafting) - 11;
        this.topPos = (this.height - this.guiHeight) / 2;
        this.widthTooNarrow = width < 379;
        recipeBook.init(width, height, minecraft, widthTooNarrow);
        addWidget(recipeBook);
        this.leftPos = screenLeft();

        // Re-registered on every init; each incoming list replaces the menu's items and marks the
        // scrollbar for recomputation.
        SolvoNixClient.setSyncReceiver(this::onItemsSynced);

        this.searchBox = new EditBox(this.font, this.leftPos + SEARCH_X, this.topPos + SEARCH_Y,
                SEARCH_WIDTH, SEARCH_HEIGHT,
                Component.translatable("gui.solvonix.search_hint"));
        this.searchBox.setMaxLength(60);
        this.searchBox.setBordered(true);
        // Setting the value before the responder means restoring the old text does not refilter a
        // second time.
        this.searchBox.setValue(this.lastSearchText);
        this.searchBox.setResponder(this::onSearchChanged);
        addRenderableWidget(this.searchBox);

        addRecipeBookButton();
        addClearGridButton();
        createButtons();

        // Populate the slot pool now that search and rows are known.
        this.menu.updateTerminalSlots();
    }

    /** Maximum row count given the current screen height; clamps to range 3-12. */
    private int maxRowsForScreen() {
        // imageHeight clamps to at least 3 rows, so the fixed part of the panel is imageHeight(3)
        // less those 3 rows, and each row adds one 18 px band. For example, 250 px left over gives
        // 13, which is capped to 12. 40 px left over gives 2, which is raised to 3 even though the
        // panel then overflows the screen.
        int fixed = SolvoNixLayout.imageHeight(SolvoNixLayout.MIN_ROWS, crafting) - SolvoNixLayout.MIN_ROWS * SLOT_SIZE;
        int fit = (this.height - fixed) / SLOT_SIZE;
        return Math.max(SolvoNixLayout.MIN_ROWS, Math.min(SolvoNixLayout.MAX_ROWS, fit));
    }

    /**
     * With the book open on a wide screen, the panel sits right of the book. For example, width
     * 480 gives bookLeft (480-147)/2-86 = 80 and bookRight 227, so the panel starts at 229 (227
     * plus BOOK_PANEL_GAP). It is pulled left if it would run past width - guiWidth, and never
     * goes below 0. Otherwise the panel is centred.
     */
    private int screenLeft() {
        if (recipeBookOpen() && !widthTooNarrow) {
            int bookLeft = (this.width - 147) / 2 - RECIPE_BOOK_OFFSET;
            int bookRight = bookLeft + 147;
            int left = bookRight + (buttonsAboveBook() ? BOOK_PANEL_GAP : RECIPE_BOOK_GAP);
            int maxLeft = this.width - this.guiWidth;
            return Math.max(0, Math.min(left, maxLeft));
        }
        return (this.width - this.guiWidth) / 2;
    }

    /**
     * True in the same case screenLeft moves the panel: the buttons then leave the panel and form
     * a 4-column grid above the book.
     */
    private boolean buttonsAboveBook() {
        return recipeBookOpen() && !widthTooNarrow;
    }

    private int bookLeftOnScreen() {
        return (this.width - 147) / 2 - RECIPE_BOOK_OFFSET;
    }

    /**
     * The book is taken as 166 px tall and centred vertically.
     */
    private int bookTopOnScreen() {
        return (this.height - 166) / 2;
    }

    private int bookButtonRows() {
        return 2;
    }

    /**
     * Four 18 px buttons plus three gaps; the two rows of four hold the seven buttons made in
     * createButtons.
     */
    private int bookButtonGroupWidth() {
        return BOOK_BUTTON_COLUMNS * BTN_SIZE + (BOOK_BUTTON_COLUMNS - 1) * SolvoNixLayout.BTN_GAP;
    }

    private int bookButtonGroupHeight() {
        return bookButtonRows() * BTN_SIZE + (bookButtonRows() - 1) * SolvoNixLayout.BTN_GAP;
    }

    private int buttonColumnLeft() {
        if (buttonsAboveBook()) {
            // Centres the button grid horizontally over the 147 px book.
            return bookLeftOnScreen() + (147 - bookButtonGroupWidth()) / 2;
        }
        return this.leftPos + SolvoNixLayout.SORT_BTN_X;
    }

    private int buttonColumnTop() {
        if (buttonsAboveBook()) {
            // Sits BOOK_COLUMN_GAP above the book's top, clamped to 0 on short screens.
            return Math.max(0, bookTopOnScreen() - BOOK_COLUMN_GAP - bookButtonGroupHeight());
        }
        // Normal layout: buttons live in the left column. On short screens cap the column top so it
        // cannot run into the offhand panel; when there is not room, pin it to topPos.
        int columnHeight = SolvoNixLayout.buttonColumnHeight();
        // Five px above the offhand slot, which is where its frame panel begins.
        int avoidBottom = this.topPos + SolvoNixLayout.offhandY(rows, crafting) - 5;
        int top = this.topPos + TERM_TOP;
        if (avoidBottom - columnHeight < top) {
            top = Math.max(this.topPos, avoidBottom - columnHeight);
        }
        return top;
    }

    private int buttonGroupWidth() {
        return buttonsAboveBook() ? bookButtonGroupWidth() : BTN_SIZE;
    }

    private int buttonGroupHeight() {
        return buttonsAboveBook() ? bookButtonGroupHeight() : SolvoNixLayout.buttonColumnHeight();
    }

    /**
     * Maps a button index to a position. In book mode, index 5 gives column 1, row 1; otherwise
     * buttons stack down one column at BTN_PITCH spacing.
     */
    private ScreenPosition buttonPosition(int index) {
        if (buttonsAboveBook()) {
            int col = index % BOOK_BUTTON_COLUMNS;
            int row = index / BOOK_BUTTON_COLUMNS;
            return new ScreenPosition(buttonColumnLeft() + col * SolvoNixLayout.BTN_PITCH, buttonColumnTop() + row * SolvoNixLayout.BTN_PITCH);
        }
        return new ScreenPosition(buttonColumnLeft(), buttonColumnTop() + index * SolvoNixLayout.BTN_PITCH);
    }

    /**
     * Tests the whole group's bounding box, so the gaps between buttons also count as inside.
     */
    private boolean isInButtonColumn(double mouseX, double mouseY) {
        int x = buttonColumnLeft();
        int y = buttonColumnTop();
        return mouseX >= x && mouseX < x + buttonGroupWidth()
                && mouseY >= y && mouseY < y + buttonGroupHeight();
    }

    /**
     * Without a crafting band there is nowhere to put the button, so it gets a position far off
     * screen.
     */
    private ScreenPosition recipeBookButtonPosition() {
        if (!crafting) {
            return new ScreenPosition(-10000, -10000);
        }
        int bandTop = this.topPos + SolvoNixLayout.craftBandTop(rows);
        return new ScreenPosition(this.leftPos + SolvoNixLayout.RECIPE_BUTTON_X, bandTop + SolvoNixLayout.RECIPE_BUTTON_Y);
    }

    private void addRecipeBookButton() {
        if (!recipeBookEnabled()) {
            return;
        }
        ScreenPosition pos = recipeBookButtonPosition();
        addRenderableWidget(new ImageButton(
                pos.x(), pos.y(), SolvoNixLayout.RECIPE_BUTTON_WIDTH, SolvoNixLayout.RECIPE_BUTTON_HEIGHT, RecipeBookComponent.RECIPE_BUTTON_SPRITES,
                button -> {
                    // Toggling is followed by a rebuild, because the book's visibility moves the
                    // panel, regroups the buttons and changes the exclusion areas.
                    recipeBook.toggleVisibility();
                    rebuildWidgets();
                }
        ));
    }

    /** Small button in the grid band that clears the crafting grid. */
    private void addClearGridButton() {
        if (!crafting) {
            return;
        }
        // The button sits 3 px inside its spot in the band; clicking only sends a packet, and the
        // grid change comes from the server.
        int bandTop = this.topPos + SolvoNixLayout.craftBandTop(rows);
        int inset = 3;
        addRenderableWidget(new IconButton(this.leftPos + SolvoNixLayout.CLEAR_GRID_BTN_X + inset,
                bandTop + SolvoNixLayout.CLEAR_GRID_BTN_Y + inset, SolvoNixLayout.CLEAR_GRID_BTN_SIZE,
                SolvoNixLayout.CLEAR_GRID_SPRITE, false,
                () -> Component.translatable("gui.solvonix.clear_grid"),
                () -> false,
                this::clearCraftingGrid));
    }

    /**
     * The position index fixes each button's place in both layouts. Icons are suppliers read at
     * draw time, so they follow menu state without a rebuild. Tooltips change only after a press.
     */
    private void createButtons() {
        // Per-widget IconButton buttons. The whole left column swaps between the normal
        // terminal layout and the recipe book layout via buttonPosition(i).
        ScreenPosition mode = buttonPosition(0);
        addRenderableWidget(new IconButton(mode.x(), mode.y(),
                () -> SolvoNixLayout.sortIconSprite(this.menu.getSortMode()),
                false,
                () -> this.menu.getSortName(this.menu.getSortMode()),
                () -> false,
                () -> this.menu.cycleSortMode()));

        ScreenPosition dir = buttonPosition(1);
        addRenderableWidget(new IconButton(dir.x(), dir.y(),
                () -> this.menu.isSortAscending()
                        ? SolvoNixLayout.SORT_ASC_SPRITE
                        : SolvoNixLayout.SORT_DESC_SPRITE,
                true,
                () -> Component.translatable(this.menu.isSortAscending()
                        ? "gui.solvonix.sort.asc" : "gui.solvonix.sort.desc"),
                () -> false,
                () -> this.menu.toggleSortDirection()));

        ScreenPosition up = buttonPosition(2);
        addRenderableWidget(new IconButton(up.x(), up.y(),
                () -> SolvoNixLayout.PLUS_SPRITE,
                true,
                () -> Component.translatable("gui.solvonix.rows.up"),
                () -> false,
                () -> changeRows(1)));

        ScreenPosition down = buttonPosition(3);
        addRenderableWidget(new IconButton(down.x(), down.y(),
                () -> SolvoNixLayout.MINUS_SPRITE,
                true,
                () -> Component.translatable("gui.solvonix.rows.down"),
                () -> false,
                () -> changeRows(-1)));

        // Crafting mode toggles. Each click cycles the mode and sends it to the server.
        ScreenPosition src = buttonPosition(4);
        // The menu's craft source is used directly as an index into the sprite and key arrays, so
        // it must stay within 0 to CRAFT_SOURCE_COUNT - 1.
        addRenderableWidget(new IconButton(src.x(), src.y(),
                () -> SolvoNixLayout.CRAFT_SOURCE_SPRITES[this.menu.getCraftSource()],
                true,
                () -> Component.translatable("gui.solvonix.craft_source."
                        + ConfigSchema.CRAFT_SOURCE_KEYS[this.menu.getCraftSource()]),
                () -> false,
                this::cycleCraftSource));

        ScreenPosition dst = buttonPosition(5);
        addRenderableWidget(new IconButton(dst.x(), dst.y(),
                () -> SolvoNixLayout.CLEAR_DEST_SPRITES[this.menu.getClearDestination()],
                true,
                () -> Component.translatable("gui.solvonix.clear_dest."
                        + ConfigSchema.CLEAR_DEST_KEYS[this.menu.getClearDestination()]),
                () -> false,
                this::toggleClearDestination));

        // Opens the config screen on top of this one; removed() keeps the sync receiver because
        // the player's open menu is still this one.
        ScreenPosition config = buttonPosition(6);
        addRenderableWidget(new IconButton(config.x(), config.y(),
                () -> SolvoNixLayout.CONFIG_SPRITE,
                true,
                () -> Component.translatable("gui.solvonix.open_config"),
                () -> false,
                () -> Services.PLATFORM.openConfigScreen(this)));
    }

    /**
     * Updates the menu first so the press's tooltip refresh reads the new mode. It then persists
     * the mode so later inits sync the same value, and tells the server. With a count of 3, mode 2
     * wraps to 0.
     */
    private void cycleCraftSource() {
        int next = (this.menu.getCraftSource() + 1) % ConfigSchema.CRAFT_SOURCE_COUNT;
        this.menu.setCraftingModes(next, this.menu.getClearDestination());
        ModConfig.craftSource = next;
        ModConfig.saveState();
        ClientSender.sendToServer(TerminalCraftActionPacket.setModes(next, this.menu.getClearDestination()));
    }

    /**
     * Same sequence as cycleCraftSource, but for the clear destination.
     */
    private void toggleClearDestination() {
        int next = (this.menu.getClearDestination() + 1) % ConfigSchema.CLEAR_DEST_COUNT;
        this.menu.setCraftingModes(this.menu.getCraftSource(), next);
        ModConfig.clearDestination = next;
        ModConfig.saveState();
        ClientSender.sendToServer(TerminalCraftActionPacket.setModes(this.menu.getCraftSource(), next));
    }

    private void clearCraftingGrid() {
        ClientSender.sendToServer(TerminalCraftActionPacket.clearGrid());
    }

    private void cycleSort(int index) {
        this.menu.cycleSortMode();
    }

    /**
     * Clamps to MIN_ROWS and to what the screen fits; at the limit the new value equals rows and
     * nothing is rebuilt. The fields are set here and then set again by the init that
     * rebuildWidgets runs.
     */
    private void changeRows(int delta) {
        int next = Math.max(SolvoNixLayout.MIN_ROWS,
                Math.min(maxRowsForScreen(), SolvoNixLayout.clampRows(this.rows + delta)));
        if (next == this.rows) return;
        this.rows = next;
        this.scrollbarDirty = true;
        // Persists the new row count to the config.
        ModConfig.setRows(next);
        this.menu.applyViewLayout(next, crafting);
        this.guiHeight = SolvoNixLayout.imageHeight(this.rows, this.crafting);
        this.inventoryLabelY = SolvoNixLayout.invTop(next, this.crafting) - 11;
        this.topPos = (this.height - this.guiHeight) / 2;
        this.leftPos = screenLeft();
        // Invalidate cache and rebuild widgets to reposition all widgets for the new layout
        this.cachedExclusionAreas = null;
        rebuildWidgets();
    }

    /**
     * Can run whenever a sync arrives while this screen is registered, between frames.
     */
    private void onItemsSynced(List<ItemStack> items) {
        this.menu.setAggregatedItemsFromServer(items);
        this.scrollbarDirty = true;
    }

    /**
     * A new filter changes the total row count, so the cached thumb values are stale.
     */
    private void onSearchChanged(String value) {
        this.lastSearchText = value;
        this.menu.applySearchFilter(value);
        this.scrollbarDirty = true;
    }

    @Override
    public void onClose() {
        // Detaches first so no further syncs reach a closed screen.
        SolvoNixClient.setSyncReceiver(null);
        super.onClose();
    }

    @Override
    public void removed() {
        // A screen closed by the server or replaced by another menu's screen detaches it too; one
        // that only steps aside for a screen over the same menu (the config screen) keeps it.
        if (this.minecraft.player == null || this.minecraft.player.containerMenu != this.menu) {
            SolvoNixClient.setSyncReceiver(null);
        }
        super.removed();
    }

    /**
     * Ignored when crafting or the book option is off.
     */
    @Override
    public void recipesUpdated() {
        if (recipeBookEnabled()) {
            recipeBook.recipesUpdated();
        }
    }

    /**
     * Dropped when the book is closed, so no ghost recipe appears in the grid.
     */
    public void fillGhostRecipe(RecipeDisplay display) {
        if (recipeBookOpen()) {
            recipeBook.fillGhostRecipe(display);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // The book is ticked even when disabled or hidden.
        recipeBook.tick();
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int buttonNum, ContainerInput containerInput) {
        super.slotClicked(slot, slotId, buttonNum, containerInput);
        // Reports vanilla slot clicks to the book; terminal slots never come through here because
        // mouseClicked handles them first.
        recipeBook.slotClicked(slot);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // The book gets the character first, and only while it is open; if it declines, the
        // default handling runs.
        return recipeBookOpen() && recipeBook.charTyped(event) || super.charTyped(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box has focus, every key goes to it and is consumed, so typing cannot
        // trigger other key bindings. Escape only removes focus, and a second Escape then reaches
        // the default handling.
        if (this.searchBox != null && getFocused() == this.searchBox) {
            if (event.key() == InputConstants.KEY_ESCAPE) {
                this.searchBox.setFocused(false);
                setFocused(null);
                return true;
            }
            this.searchBox.keyPressed(event);
            return true;
        }
        if (recipeBookOpen() && recipeBook.keyPressed(event)) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    protected boolean isHovering(int left, int top, int w, int h, double xm, double ym) {
        // Returns false for every slot while the open book covers a narrow screen, so nothing
        // behind it shows as hovered.
        return (!widthTooNarrow || !recipeBookOpen()) && super.isHovering(left, top, w, h, xm, ym);
    }

    /**
     * Widens the panel's bounds to the left to take in the button group and the offhand frame at
     * leftPos - 30, plus 2 px, and upward to the button group's top. With the book open, a click
     * is outside only if it misses both the book and this area.
     */
    protected boolean hasClickedOutside(double mx, double my, int xo, int yo) {
        int minX = Math.min(buttonColumnLeft(), this.leftPos - 25 - 5) - 2;
        int minY = Math.min(yo, buttonColumnTop());
        int maxX = xo + this.guiWidth;
        boolean outside = mx < minX || my < minY || mx >= maxX || my >= yo + this.guiHeight;
        if (!recipeBookOpen()) return outside;
        return recipeBook.hasClickedOutside(mx, my, this.leftPos, this.topPos, this.guiWidth, this.guiHeight) && outside;
    }

    /**
     * Rectangles for the panel, the button group, the 26 px offhand frame and, if open, the book.
     * The same immutable list is returned until init or changeRows clears the cache.
     */
    public List<Rect2i> getExclusionAreas() {
        // Return cached result if available; invalidated on layout changes
        if (this.cachedExclusionAreas != null) return this.cachedExclusionAreas;

        List<Rect2i> areas = new ArrayList<>();
        areas.add(new Rect2i(this.leftPos, this.topPos, this.guiWidth, this.guiHeight));
        areas.add(new Rect2i(buttonColumnLeft(), buttonColumnTop(), buttonGroupWidth(), buttonGroupHeight()));
        areas.add(new Rect2i(this.leftPos - 25 - 5,
                this.topPos + SolvoNixLayout.offhandY(rows, crafting) - 5,
                26,
                26));
        if (recipeBookOpen()) {
            int bookTop = (this.height - 166) / 2;
            areas.add(new Rect2i(bookLeftOnScreen(), bookTop, 147, 166));
        }

        this.cachedExclusionAreas = List.copyOf(areas);
        return this.cachedExclusionAreas;
    }

    /**
     * Draws a blurred, darkened backdrop and any subtitles, then builds the panel from sprite
     * bands. The scrollbar thumb comes last so it lies on top of the rail.
     */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (Minecraft.getInstance().options.getMenuBackgroundBlurriness() > 0) {
            g.blurBeforeThisStratum();
        }
        g.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xD0101010);
        extractSubtitles();
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
        // One continuous panel: header band, one repeated slot band per row, optional crafting
        // band, footer. Only the slot band repeats, so the panel grows one row at a time.
        Identifier sprite = crafting ? SolvoNixLayout.PANEL_CRAFTING_SPRITE : SolvoNixLayout.PANEL_SPRITE;
        final int srcW = SolvoNixLayout.PANEL_SOURCE_WIDTH;
        final int srcH = crafting ? SolvoNixLayout.PANEL_CRAFTING_SOURCE_HEIGHT : SolvoNixLayout.PANEL_SOURCE_HEIGHT;
        final int footerSrcY = crafting ? SolvoNixLayout.PANEL_FOOTER_CRAFTING_SRC_Y : SolvoNixLayout.PANEL_FOOTER_SRC_Y;
        final int headerH = SolvoNixLayout.PANEL_HEADER_HEIGHT;
        int x = this.leftPos, y = this.topPos;
        // The header band is copied from the top of the source sprite.
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, srcW, srcH, 0, 0, x, y, this.guiWidth, headerH);
        for (int row = 0; row < rows; row++) {
            int bandTop = y + headerH + row * SLOT_SIZE;
            // The same source band is copied once per row, so the panel height follows rows
            // exactly.
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, srcW, srcH, 0, SolvoNixLayout.PANEL_ROW_BAND_SRC_Y, x, bandTop, this.guiWidth, SLOT_SIZE);
            for (int col = 0; col < COLS; col++) {
                int slotX = x + TERM_LEFT + col * SLOT_SIZE;
                // Each line is 17 px wide, from slotX to slotX + 17.
                g.fill(slotX, bandTop + SLOT_SIZE - 1, slotX + SLOT_SIZE - 1, bandTop + SLOT_SIZE, COL_SLOT_BOTTOM);
            }
        }
        if (crafting) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, srcW, srcH, 0, SolvoNixLayout.PANEL_CRAFT_BAND_SRC_Y,
                    x, y + SolvoNixLayout.craftBandTop(rows), this.guiWidth, SolvoNixLayout.CRAFT_BAND_HEIGHT);
        }
        // The footer source region differs between the crafting and plain sprites.
        int footerTop = y + SolvoNixLayout.footerTop(rows, crafting);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, srcW, srcH, 0, footerSrcY, x, footerTop, this.guiWidth, SolvoNixLayout.PANEL_FOOTER_HEIGHT);

        drawScrollbarRail(g, footerTop);

        // Offhand slot in a framed panel left of the terminal.
        int offX = x - 25;
        int offY = y + SolvoNixLayout.offhandY(rows, crafting);
        drawFramePanel(g, offX - 5, offY - 5, 26, 26);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.SLOT_SPRITE,
                offX - 1, offY - 1, SLOT_SIZE, SLOT_SIZE);
        if (this.menu.getSlot(SolvoNixMenu.OFFHAND_INDEX).getItem().isEmpty()) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, OFFHAND_ICON_SPRITE, offX,
                    offY, 16, 16);
        }

        drawScrollbarThumb(g);
    }

    /**
     * The seam is one light pixel at the footer's top edge. The rail starts 1 px above
     * SCROLLBAR_TOP and runs scrollbarHeight(rows) down. The dark fill is inset only left and
     * right, so just the side edges show black.
     */
    private void drawScrollbarRail(GuiGraphicsExtractor g, int footerTop) {
        // Light seam at the footer top, then the dark groove beside the slot rows.
        int sx = this.leftPos + SCROLLBAR_LEFT;
        g.fill(sx, footerTop, sx + SCROLLBAR_WIDTH,
                footerTop + 1, 0xFFC6C6C6);
        int railTop = this.topPos + SCROLLBAR_TOP - 1;
        int railBottom = railTop + SolvoNixLayout.scrollbarHeight(rows);
        g.fill(sx, railTop, sx + SCROLLBAR_WIDTH,
                railBottom, COL_GROOVE_EDGE);
        g.fill(sx + 1, railTop, sx + SCROLLBAR_WIDTH - 1,
                railBottom, COL_GROOVE_FILL);
    }

    // Nine-slice from the panel sprite: 3 px edges and 7 px corners.
    private void drawFramePanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        final int srcW = SolvoNixLayout.PANEL_SOURCE_WIDTH, srcH = SolvoNixLayout.PANEL_SOURCE_HEIGHT;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, 3, 3,
                x + 3, y + 3,
                w - 6, h - 6);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, 7, 0,
                x + 7, y,
                w - 14, 3);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, 7, srcH - 3,
                x + 7, y + h - 3,
                w - 14, 3);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, 0, 7,
                x, y + 7,
                3, h - 14);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, srcW - 3, 7,
                x + w - 3, y + 7,
                3, h - 14);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, 0, 0, x, y, 7, 7);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, srcW - 7, 0, x + w - 7,
                y, 7, 7);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, 0, srcH - 7, x,
                y + h - 7, 7,
                7);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.PANEL_SPRITE,
                srcW, srcH, srcW - 7, srcH - 7,
                x + w - 7, y + h - 7,
                7, 7);
    }

    /**
     * The thumb's height is proportional to visible rows over total rows, and its position to
     * offset over maxScroll. For a 108 px track, inner = 106; with 6 rows of 20 the height is
     * 106*6/20 = 31. At offset 7 of 14 it sits 75*7/14 = 37 px below sy + 1.
     */
    private void drawScrollbarThumb(GuiGraphicsExtractor g) {
        int sx = this.leftPos + SCROLLBAR_LEFT;
        int sy = this.topPos + SCROLLBAR_TOP;
        int trackHeight = SolvoNixLayout.scrollbarHeight(rows);

        // Cache scroll state - only recalculate when scrollbar needs update
        if (this.scrollbarDirty) {
            // Counting at least the visible rows gives a full-height thumb when few items exist,
            // and Math.max(1, ...) below rules out a zero divisor.
            this.cachedTotalRows = Math.max(this.menu.getTotalRows(), rows);
            this.cachedScrollOffset = this.menu.getScrollOffset();
            this.cachedMaxScroll = this.menu.getMaxScroll();
            this.scrollbarDirty = false;
        }

        int inner = trackHeight - SCROLL_THUMB_INSET;
        int thumbH = Math.min(inner, Math.max(SCROLL_THUMB_MIN, inner * rows / Math.max(1, this.cachedTotalRows)));
        int thumbY = sy + 1;
        // Skipped when nothing scrolls, which also avoids dividing by a zero maxScroll.
        if (this.cachedMaxScroll > 0 && inner > thumbH) {
            thumbY = sy + 1 + (inner - thumbH) * this.cachedScrollOffset / this.cachedMaxScroll;
        }
        // Clamps the thumb inside the rail whatever the cached offset says.
        thumbY = Math.max(sy + 1, Math.min(sy + trackHeight - 1 - thumbH, thumbY));

        // Slider-grey thumb: fill + dark right edge + dark bottom edge
        g.fill(sx + 1, thumbY, sx + SCROLLBAR_WIDTH - 1, thumbY + thumbH, COL_SCROLL_THUMB);
        g.fill(sx + SCROLLBAR_WIDTH - 2, thumbY, sx + SCROLLBAR_WIDTH - 1, thumbY + thumbH, COL_SCROLL_THUMB_SHADOW);
        g.fill(sx + 1, thumbY + thumbH - 1, sx + SCROLLBAR_WIDTH - 1, thumbY + thumbH, COL_SCROLL_THUMB_SHADOW);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // On a narrow screen the open book hides the panel, so only the backdrop is drawn under
        // it.
        if (recipeBookOpen() && widthTooNarrow) {
            extractBackground(g, mouseX, mouseY, partialTick);
        }
        else {
            extractContents(g, mouseX, mouseY, partialTick);
        }
        if (recipeBookOpen()) {
            g.nextStratum();
            recipeBook.extractRenderState(g, mouseX, mouseY, partialTick);
        }
        // A new stratum puts the carried item and tooltips above both the panel and the book.
        g.nextStratum();
        extractCarriedItem(g, mouseX, mouseY);
        extractTooltip(g, mouseX, mouseY);
        if (recipeBookOpen()) {
            recipeBook.extractTooltip(g, mouseX, mouseY, this.hoveredSlot);
        }
    }

    @Override
    protected void extractSlots(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        super.extractSlots(g, mouseX, mouseY);
        if (recipeBookOpen()) {
            // The ghost recipe is drawn after the vanilla slots so it shows over the grid.
            recipeBook.extractGhostRecipe(g, false);
        }
        // Terminal slots: draw extra stack counts on top of the vanilla item rendering.
        drawTerminalCounts(g);
    }

    private void drawTerminalCounts(GuiGraphicsExtractor g) {
        // A stratum above the item renders, so the counts are not overdrawn.
        g.nextStratum();
        for (SolvoNixMenu.TerminalSlot slot : this.menu.getTerminalSlots()) {
            ItemStack stack = slot.getItem();
            // Only multi-item stacks that show a durability bar get a count here: white with
            // shadow, pinned to the slot bottom-right.
            if (!stack.isEmpty()
                    && stack.getCount() != 1
                    && stack.isBarVisible()) {
                String text = String.valueOf(stack.getCount());
                // Right-aligns the count at slot.x + 17, and y is slot.y + 9; text 12 px wide
                // starts at slot.x + 5.
                int x = slot.x + 19 - 2 - this.font.width(text);
                int y = slot.y + 6 + 3;
                g.text(this.font, text, x, y, 0xFFFFFFFF, true);
            }
        }
    }


    /**
     * Draws the title and inventory label in the dark label colour, without shadow.
     */
    public void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(this.font, this.title, this.titleLabelX, this.titleLabelY, COL_TEXT, false);
        g.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, COL_TEXT, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean inside) {
        double mouseX = event.x(), mouseY = event.y();
        int button = event.button();
        // Shift counts if the event says so or either raw shift key is held.
        boolean hasShift = event.hasShiftDown()
                || InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), InputConstants.KEY_RSHIFT);
        // The book gets the click first. On a narrow screen every other click is then swallowed,
        // and on a wide one so are clicks left of the panel gap that miss the button group.
        if (recipeBookOpen()) {
            if (recipeBook.mouseClicked(event, inside)) {
                setFocused(recipeBook);
                return true;
            }
            if (widthTooNarrow) return true;
            if (mouseX < this.leftPos - RECIPE_BOOK_GAP && !isInButtonColumn(mouseX, mouseY)) {
                return true;
            }
        }
        if (isInSearchBox(mouseX, mouseY)) {
            setFocused(this.searchBox);
            this.searchBox.setFocused(true);
            this.searchBox.mouseClicked(event, inside);
            return true;
        }
        // Any click outside the box drops its focus, so later keys reach normal handling again.
        if (getFocused() == this.searchBox) {
            this.searchBox.setFocused(false);
            setFocused(null);
        }
        // Middle clicks skip the rail; any other button grabs the thumb and jumps it to the
        // pointer.
        if (isInScrollbar(mouseX, mouseY) && button != 2) {
            this.draggingScrollbar = true;
            scrollToMouse(mouseY);
            return true;
        }
        int hoveredSlot = getHoveredTerminalSlot((int) mouseX, (int) mouseY);
        // Records the press for a shift-drag; lastQuickMoveSlot starts at the pressed slot, which
        // has already been clicked.
        if (hoveredSlot >= 0 && button != 2) {
            this.pressSlot = hoveredSlot;
            this.pressShift = hasShift;
            this.draggingQuickMove = false;
            this.lastQuickMoveSlot = hoveredSlot;
            clickTerminalSlot(hoveredSlot, button, hasShift);
            return true;
        }
        return super.mouseClicked(event, inside);
    }

    /**
     * Click a terminal display slot: deposit the carried stack, or request the shown item from
     * the server (shift for a quick move). A middle click with a carried stack requests the
     * shown item instead of depositing.
     */
    private void clickTerminalSlot(int slotIndex, int button, boolean hasShift) {
        ItemStack carried = this.menu.getCarried();
        if (button != 2 && !carried.isEmpty()) {
            ClientSender.sendToServer(TerminalSlotClickPacket.deposit());
            return;
        }
        ItemStack shown = this.menu.getTerminalSlots().get(slotIndex).getItem();
        if (shown.isEmpty()) {
            return;
        }
        ClientSender.sendToServer(
                new TerminalSlotClickPacket(shown.copyWithCount(1), wireButton(button), hasShift));
    }

    /**
     * Acts as a left click with the shift state from the press; a slot equal to the last one
     * handled is ignored.
     */
    private void quickMoveHoveredSlot(int mouseX, int mouseY) {
        int slotIndex = getHoveredTerminalSlot(mouseX, mouseY);
        if (slotIndex < 0 || slotIndex == this.lastQuickMoveSlot) return;
        this.lastQuickMoveSlot = slotIndex;
        clickTerminalSlot(slotIndex, 0, this.pressShift);
    }

    /**
     * A shift drag starts quick-moving only when it reaches a slot other than the one pressed.
     * From then on, each change of hovered slot sends one click, so returning from slot B to slot
     * A sends A again.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (recipeBookOpen() && recipeBook.mouseDragged(event, dragX, dragY)) return true;
        if (this.draggingScrollbar) {
            scrollToMouse(event.y());
            return true;
        }
        if (this.pressSlot >= 0 && this.pressShift && !this.draggingQuickMove) {
            int slotIndex = getHoveredTerminalSlot((int) event.x(), (int) event.y());
            if (slotIndex >= 0 && slotIndex != this.pressSlot) {
                this.draggingQuickMove = true;
                quickMoveHoveredSlot((int) event.x(), (int) event.y());
                return true;
            }
        }
        else if (this.draggingQuickMove) {
            quickMoveHoveredSlot((int) event.x(), (int) event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // A release that ends a scrollbar drag returns early; the slot press state cannot be set
        // in that case, since a rail press returns before recording it.
        if (this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }
        // Clears the press so later drags without a new press do nothing.
        this.pressSlot = -1;
        this.draggingQuickMove = false;
        this.lastQuickMoveSlot = -1;
        return super.mouseReleased(event);
    }

    /**
     * Maps the pointer so the thumb's centre follows it. The offset is ratio times maxScroll,
     * rounded: with inner 106 and thumb 31, a pointer 37.5 px below the track's top gives ratio
     * 0.5 and offset 7 of 14.
     */
    private void scrollToMouse(double mouseY) {
        // Marked dirty before the early return, so the thumb is recomputed even when nothing
        // scrolls.
        this.scrollbarDirty = true;
        int maxScroll = this.menu.getMaxScroll();
        if (maxScroll <= 0) return;
        int trackHeight = SolvoNixLayout.scrollbarHeight(rows);
        int inner = trackHeight - SCROLL_THUMB_INSET;
        int thumbH = Math.min(inner, Math.max(SCROLL_THUMB_MIN, inner * rows / Math.max(1, Math.max(this.menu.getTotalRows(), rows))));
        int trackTop = this.topPos + SCROLLBAR_TOP + 1 + thumbH / 2;
        double ratio = (mouseY - trackTop) / (inner - thumbH);
        this.menu.setScrollOffset((int) Math.round(ratio * maxScroll));
    }

    /**
     * Half-open bounds: the right and bottom edges fall outside.
     */
    private boolean isInSearchBox(double mouseX, double mouseY) {
        int x = this.leftPos + SEARCH_X;
        int y = this.topPos + SEARCH_Y;
        return mouseX >= x && mouseX < x + SEARCH_WIDTH && mouseY >= y && mouseY < y + SEARCH_HEIGHT;
    }

    private boolean isInScrollbar(double mouseX, double mouseY) {
        int x = this.leftPos + SCROLLBAR_LEFT;
        int y = this.topPos + SCROLLBAR_TOP;
        return mouseX >= x && mouseX < x + SCROLLBAR_WIDTH
                && mouseY >= y && mouseY < y + SolvoNixLayout.scrollbarHeight(rows);
    }

    /**
     * Returns the index into the terminal slot list of the first slot under the pointer. Slots
     * with a negative coordinate are not laid out and are skipped.
     */
    private int getHoveredTerminalSlot(int mouseX, int mouseY) {
        List<SolvoNixMenu.TerminalSlot> slots = this.menu.getTerminalSlots();
        for (int i = 0; i < slots.size(); i++) {
            SolvoNixMenu.TerminalSlot slot = slots.get(i);
            if (slot.x < 0 || slot.y < 0) continue;
            int sx = this.leftPos + slot.x;
            int sy = this.topPos + slot.y;
            if (mouseX >= sx && mouseX < sx + SLOT_SIZE && mouseY >= sy && mouseY < sy + SLOT_SIZE) return i;
        }
        return -1;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll area covers the slot grid and the scrollbar.
        int termX = this.leftPos + TERM_LEFT;
        int termY = this.topPos + TERM_TOP;
        // 178 px from TERM_LEFT reaches 186, past the rail's right edge at 185, so wheel input
        // over the scrollbar also scrolls.
        int termW = 178;
        int termH = rows * SLOT_SIZE;
        if (mouseX >= termX && mouseX < termX + termW && mouseY >= termY && mouseY < termY + termH) {
            this.scrollbarDirty = true;
            int currentOffset = this.menu.getScrollOffset();
            // Each wheel event moves one row, whatever its magnitude.
            if (scrollY > 0) {
                this.menu.setScrollOffset(currentOffset - 1);
            } else if (scrollY < 0) {
                this.menu.setScrollOffset(currentOffset + 1);
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Square button: optional base sprite, an icon and an optional highlight overlay,
     * with a tooltip that is refreshed after each press.
     */
    private class IconButton extends AbstractButton {
        private final Supplier<Identifier> icon;
        private final boolean drawBase;
        private final Supplier<Component> tooltip;
        private final BooleanSupplier highlighted;
        private final Runnable action;
        /**
         * Holds the text last turned into a tooltip, so an unchanged text does not create a new
         * tooltip.
         */
        private Component lastTooltipText;

        IconButton(int x, int y, Supplier<Identifier> icon, boolean drawBase, Supplier<Component> tooltip, BooleanSupplier highlighted, Runnable action) {
            this(x, y, BTN_SIZE, icon, drawBase, tooltip, highlighted, action);
        }

        /**
         * Every other constructor ends here; the tooltip is built once at creation and then only
         * after presses.
         */
        IconButton(int x, int y, int size, Supplier<Identifier> icon, boolean drawBase, Supplier<Component> tooltip, BooleanSupplier highlighted, Runnable action) {
            super(x, y, size, size, Component.empty());
            this.icon = icon;
            this.drawBase = drawBase;
            this.tooltip = tooltip;
            this.highlighted = highlighted;
            this.action = action;
            refreshTooltip();
        }

        /**
         * A null supplier leaves the button without a tooltip.
         */
        private void refreshTooltip() {
            if (this.tooltip == null) {
                return;
            }
            Component tip = this.tooltip.get();
            if (!tip.equals(this.lastTooltipText)) {
                this.lastTooltipText = tip;
                setTooltip(Tooltip.create(tip));
            }
        }

        /**
         * Wraps a fixed sprite in a supplier so all buttons draw the same way.
         */
        IconButton(int x, int y, Identifier icon, boolean drawBase, Supplier<Component> tooltip, BooleanSupplier highlighted, Runnable action) {
            this(x, y, () -> icon, drawBase, tooltip, highlighted, action);
        }

        IconButton(int x, int y, int size, Identifier icon, boolean drawBase, Supplier<Component> tooltip, BooleanSupplier highlighted, Runnable action) {
            this(x, y, size, () -> icon, drawBase, tooltip, highlighted, action);
        }

        /**
         * The action runs first, so the refreshed tooltip describes the new state, such as the
         * flipped sort direction.
         */
        @Override
        public void onPress(InputWithModifiers input) {
            this.action.run();
            refreshTooltip();
        }

        /**
         * Layers the optional base, then the icon (skipped when null), then the highlight, each
         * stretched to the button's size.
         */
        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            if (this.drawBase) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.BUTTON_SPRITE,
                        getX(), getY(), getWidth(), getHeight());
            }
            Identifier sprite = this.icon.get();
            if (sprite != null) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite,
                        getX(), getY(), getWidth(), getHeight());
            }
            if (this.highlighted.getAsBoolean()) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, SolvoNixLayout.HIGHLIGHT_SPRITE,
                        getX(), getY(), getWidth(), getHeight());
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {}
    }

    /**
     * Draws deferred subtitles by reflection. It tries a public no-arg method on the gui object,
     * then the same method on that object's public hud field. If neither exists, nothing is drawn,
     * and exceptions from the call are swallowed too.
     */
    private static void extractSubtitles() {
        Object gui = Minecraft.getInstance().gui;
        if (invokeIfPresent(gui, "extractDeferredSubtitles")) {
            return;
        }
        try {
            invokeIfPresent(gui.getClass().getField("hud").get(gui), "extractDeferredSubtitles");
        } catch (ReflectiveOperationException ignored) {
            // Subtitle display is optional client polish, not part of terminal input.
        }
    }

    /**
     * Finds only public no-arg methods; a missing method or an exception from the call yields
     * false.
     */
    private static boolean invokeIfPresent(Object target, String method) {
        if (target == null) {
            return false;
        }
        try {
            target.getClass().getMethod(method).invoke(target);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /** Mouse button to click button: left=0, right=1, others pass through unchanged. */
    private static int wireButton(int button) {
        if (button == 0) {
            return 0;
        }
        if (button == 1) {
            return 1;
        }
        return button;
    }
}
