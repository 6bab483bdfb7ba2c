/*
 * Implements a container menu that shows the combined contents of many nearby storage blocks as
 * one scrollable, read-only grid. It also adds the player's inventory, an offhand slot and a 3x3
 * crafting grid that can draw ingredients from those blocks. The server scans for block positions,
 * resolves each one to an ItemAccess, merges their stacks into aggregatedItems and sends that list
 * to the client when itemsDirty is set. The client filters and sorts the list into displayedItems
 * and copies one scrolled window of it into fixed terminal slots. Crafting, recipe-book placement,
 * shift-clicks and grid clearing all move real items between the player, the grid and the
 * containers.
 */
package com.solvonix.menu;

import com.solvonix.SolvoNixMod;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.ModConfig;
import com.solvonix.inventory.ItemAccess;
import com.solvonix.inventory.VanillaContainerAccess;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.solvonix.platform.Services;
import com.solvonix.util.PinyinSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.recipebook.PlaceRecipeHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class SolvoNixMenu extends AbstractCraftingMenu {
    /**
     * Pixel and slot-index layout constants; the index constants follow the slot order built by
     * rebuildSlots.
     */
    public static final int PADDING = 7;
    public static final int SLOT_SIZE = 18;
    public static final int COLS = 9;
    public static final int TERM_LEFT = PADDING + 1;
    public static final int TERM_TOP = 32;
    public static final int INV_LEFT = PADDING + 1;
    public static final int SCROLLBAR_LEFT = TERM_LEFT + COLS * SLOT_SIZE + 3;
    public static final int SCROLLBAR_WIDTH = 12;
    public static final int OFFHAND_X = -25;
    /**
     * First player slot in the menu, right after the CAPACITY_ROWS * COLS = 12 * 9 = 108 terminal
     * slots that rebuildSlots adds first.
     */
    public static final int PLAYER_INV_START = 108;
    public static final int PLAYER_MAIN_SLOTS = 27;
    public static final int PLAYER_HOTBAR_SLOTS = 9;
    /**
     * 108 + 27 + 9 = 144, which equals PLAYER_INV_END; as an exclusive end, 144 keeps
     * moveItemStackTo on main and hotbar and leaves the offhand out.
     */
    public static final int OFFHAND_INDEX = PLAYER_INV_START + PLAYER_MAIN_SLOTS + PLAYER_HOTBAR_SLOTS;
    public static final int PLAYER_INV_END = PLAYER_INV_START + PLAYER_MAIN_SLOTS
            + PLAYER_HOTBAR_SLOTS;
    /**
     * The crafting grid starts at index 145, and its result slot sits at the index just past the
     * grid.
     */
    public static final int CRAFT_SLOT_START = OFFHAND_INDEX + 1;
    public static final int CRAFT_SLOT_END = CRAFT_SLOT_START + SolvoNixLayout.CRAFT_SLOT_COUNT;
    public static final int RESULT_SLOT_INDEX = CRAFT_SLOT_END;
    /**
     * Terminal slots are always built for 12 rows, whatever the visible row count, so the slot
     * count stays fixed while the view is resized.
     */
    public static final int CAPACITY_ROWS = 12;
    /**
     * Slots placed at these coordinates stay in the menu but land off screen, which hides them
     * without changing any slot index.
     */
    private static final int HIDDEN_SLOT_X = -10000;
    private static final int HIDDEN_SLOT_Y = -10000;

    /**
     * Visible terminal rows, clamped by SolvoNixLayout; rows at or past this value are parked at
     * the hidden coordinates.
     */
    private int rows;
    private boolean craftingVisible = true;
    /**
     * Set between beginPlacingRecipe and finishPlacingRecipe so that slotsChanged does not
     * recompute the result for every cell placed.
     */
    private boolean placingRecipe;
    /**
     * Set by syncTerminalItems and markItemsDirty; the next broadcastChanges clears it and sends
     * aggregatedItems once.
     */
    private boolean itemsDirty;
    /**
     * True during a shift-click craft loop; it suppresses the per-craft result packet and the
     * refill's rebuild and sync until the loop ends.
     */
    private boolean batching;
    /**
     * Crafting modes, clamped by setCraftingModes to 0..2 and 0..1 and compared against
     * ConfigSchema constants elsewhere.
     */
    private int craftSource = 0;
    private int clearDestination = 0;
    /**
     * The nine grid slots and the result slot from the latest createCraftingSlots call, used in
     * place of index arithmetic.
     */
    private final List<Slot> craftGridSlots = new ArrayList<>();
    private Slot craftResultSlot;

    /**
     * Static and shared by every menu: a position list waits here per player UUID until
     * takePendingPositions removes it.
     */
    private static final Map<UUID, List<BlockPos>> PENDING_POSITIONS = new HashMap<>();

    /**
     * Positions kept for the menu's lifetime; refreshContainers and stillValid resolve them again.
     */
    private final List<BlockPos> containerPositions = new ArrayList<>();
    /**
     * Resolved accesses in position order with duplicates removed; that order decides where
     * inserts go first and where extracts are taken from.
     */
    private final List<ItemAccess> containers = new ArrayList<>();
    private final Player player;

    /**
     * One merged stack per item kind across all containers; counts may exceed the max stack size.
     */
    private final List<ItemStack> aggregatedItems = new ArrayList<>();
    /**
     * The filtered and sorted subset of aggregatedItems that the terminal slots page through.
     */
    private final List<ItemStack> displayedItems = new ArrayList<>();
    /**
     * Defaults to mode 1, count, descending; loadSortConfig may override both.
     */
    private int sortMode = 1;
    private boolean sortAscending = false;
    private static final String[] SORT_NAME_KEYS = {
            "gui.solvonix.sort.name",
            "gui.solvonix.sort.count",
            "gui.solvonix.sort.id",
            "gui.solvonix.sort.mod",
    };
    /**
     * Indexed in the same order as SORT_NAME_KEYS and compareBy, so a saved name maps back to the
     * same mode number.
     */
    private static final String[] SORT_PERSIST_KEYS = { "name", "count", "id", "mod" };

    public enum SortDirection { NONE, ASC, DESC }

    /**
     * Holds the CAPACITY_ROWS * COLS terminal slots in grid order; index row * COLS + col matches
     * the container index.
     */
    private final List<TerminalSlot> terminalSlots = new ArrayList<>();

    private final Inventory playerInventory;
    private final VirtualTerminalContainer terminalContainer;
    /**
     * Measured in rows, not items; kept in 0..getMaxScroll.
     */
    private int scrollOffset = 0;

    private String searchQuery = "";
    /**
     * The query split by splitSearchTerms; every term must match for an item to be shown.
     */
    private List<String> searchTerms = List.of();

    /**
     * Static text cache shared across menus and keyed by tooltipKey, so tooltips are not rebuilt
     * on every search.
     */
    private static final Map<String, String> TOOLTIP_CACHE = new HashMap<>();

    /**
     * Built on both client and server from the same positions and row count, so both sides get the
     * same slot layout.
     */
    public SolvoNixMenu(int id, Inventory inv, List<BlockPos> positions, int terminalRows) {
        // The 3 by 3 passed to the parent sizes craftSlots, which createCraftingSlots wraps as the
        // nine grid cells.
        super(ModMenuTypes.get(), id, 3, 3);
        this.rows = SolvoNixLayout.clampRows(terminalRows);
        this.player = inv.player;

        // Positions are kept even when no container resolves at them, so refreshContainers and
        // stillValid can check them again later.
        containerPositions.addAll(positions);
        Level level = inv.player.level();
        for (BlockPos pos : positions) {
            BlockEntity be = level.getBlockEntity(pos);
            addContainerAccess(accessAt(be));
        }

        this.playerInventory = inv;
        // playerInventory and terminalContainer must be assigned before rebuildSlots, which builds
        // slots over both of them.
        this.terminalContainer = new VirtualTerminalContainer(terminalSlotCount());

        loadSortConfig();

        // aggregatedItems is still empty here; it fills later through rebuildAggregatedItems or
        // setAggregatedItemsFromServer.
        rebuildSlots();

        // Client and server both run this constructor and must agree on the slot
        // layout; a mismatch is logged.
        int expectedSlots = terminalSlotCount() + 3 * 9 + 9 + 1 + 9 + 1;
        // The expected count is terminal slots plus 27 main, 9 hotbar, 1 offhand, 9 grid and 1
        // result.
        if (this.slots.size() != expectedSlots || this.craftGridSlots.size() != SolvoNixLayout.CRAFT_SLOT_COUNT) {
            SolvoNixMod.LOGGER.warn(
                    "Terminal menu slot layout mismatch: slots={} expected={} grid={} result={}",
                    this.slots.size(), expectedSlots, this.craftGridSlots.size(), this.craftResultSlot != null);
        } else {
            SolvoNixMod.LOGGER.info("Terminal menu built: {} slots (terminal {}, crafting {})",
                    this.slots.size(), terminalSlotCount(), SolvoNixLayout.CRAFT_SLOT_COUNT);
        }
    }

    public int getRows() {
        return rows;
    }

    /**
     * The slot count is fixed by CAPACITY_ROWS and does not depend on the current visible rows.
     */
    public int terminalSlotCount() {
        return SolvoNixLayout.terminalSlotCount(CAPACITY_ROWS);
    }

    /** 0 = containers first, 1 = inventory first, 2 = containers only. */
    public int getCraftSource() {
        return craftSource;
    }

    /** 0 = inventory with container overflow, 1 = containers with inventory overflow. */
    public int getClearDestination() {
        return clearDestination;
    }

    /**
     * Out-of-range values are clamped rather than rejected, so 5 and 3 become 2 and 1, and -1
     * becomes 0.
     */
    public void setCraftingModes(int craftSource, int clearDestination) {
        this.craftSource = Math.max(0, Math.min(2, craftSource));
        this.clearDestination = Math.max(0, Math.min(1, clearDestination));
    }

    /** Changes both the view height and the crafting band, rebuilding slots once. */
    public void applyViewLayout(int terminalRows, boolean craftingVisible) {
        int clamped = SolvoNixLayout.clampRows(terminalRows);
        // Returning early on an unchanged layout avoids replacing every slot object for no reason.
        if (clamped == rows && craftingVisible == this.craftingVisible) return;
        rows = clamped;
        this.craftingVisible = craftingVisible;
        rebuildSlots();
        // Fewer visible rows raise getMaxScroll, so the offset is clamped again after the rebuild.
        scrollOffset = Math.min(scrollOffset, getMaxScroll());
        updateTerminalSlots();
    }

    public void applyViewRows(int terminalRows) {
        applyViewLayout(terminalRows, craftingVisible);
    }

    /**
     * Builds a fresh slot list in the fixed order terminal, main inventory, hotbar, offhand,
     * crafting grid, result, moving only the coordinates when rows or the crafting band change.
     */
    private void rebuildSlots() {
        List<Slot> rebuilt = new ArrayList<>();
        List<TerminalSlot> rebuiltTerminal = new ArrayList<>();

        // All 12 rows are created; inactive rows keep their slot index but sit at the hidden
        // coordinates.
        for (int row = 0; row < CAPACITY_ROWS; ++row) {
            for (int col = 0; col < COLS; ++col) {
                int slotIndex = row * COLS + col;
                boolean active = row < rows;
                int sx = active ? TERM_LEFT + col * SLOT_SIZE : HIDDEN_SLOT_X;
                int sy = active ? TERM_TOP + row * SLOT_SIZE : HIDDEN_SLOT_Y;
                TerminalSlot slot = new TerminalSlot(terminalContainer, slotIndex, sx, sy);
                rebuilt.add(slot);
                rebuiltTerminal.add(slot);
            }
        }

        // The inventory rows move down as terminal rows are added and depend on whether the
        // crafting band is shown.
        int invTop = SolvoNixLayout.invTop(rows, craftingVisible);
        int hotbarTop = SolvoNixLayout.hotbarTop(rows, craftingVisible);

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory index col + row * 9 + 9 addresses main slots 9..35; the hotbar loop
                // below uses 0..8.
                rebuilt.add(new Slot(playerInventory, col + row * 9 + 9, INV_LEFT + col * SLOT_SIZE,
                        invTop + row * SLOT_SIZE));
            }
        }

        for (int col = 0; col < 9; ++col) {
            rebuilt.add(new Slot(playerInventory, col, INV_LEFT + col * SLOT_SIZE, hotbarTop));
        }

        // Offhand slot sits to the left of the panel.
        rebuilt.add(new Slot(playerInventory, Inventory.SLOT_OFFHAND, OFFHAND_X,
                SolvoNixLayout.offhandY(rows, craftingVisible)));

        // Crafting grid and result come last.
        rebuilt.addAll(createCraftingSlots());

        // terminalSlots is refilled in place, so callers that hold the list returned by
        // getTerminalSlots see the new slots.
        terminalSlots.clear();
        terminalSlots.addAll(rebuiltTerminal);

        // The first call, from the constructor, registers the slots through addSlot, which assigns
        // their indexes.
        if (this.slots.isEmpty()) {
            for (Slot slot : rebuilt) {
                addSlot(slot);
            }
            return;
        }
        // Replace existing slots in place so slot indices stay valid.
        for (int i = 0; i < rebuilt.size() && i < this.slots.size(); ++i) {
            // Later calls overwrite by index and set slot.index by hand, because addSlot is not
            // used for replacements.
            Slot slot = rebuilt.get(i);
            slot.index = i;
            this.slots.set(i, slot);
        }
    }

    /**
     * Copies one window of displayedItems into the visible terminal slots and blanks every other
     * terminal slot.
     */
    public void updateTerminalSlots() {
        int total = getMaxScroll();
        if (scrollOffset > total) scrollOffset = total;
        if (scrollOffset < 0) scrollOffset = 0;

        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < COLS; ++col) {
                int slotPos = row * COLS + col;
                // Each visible row reads from row scrollOffset + row; with scrollOffset 2, row 1
                // and col 3 show item (2 + 1) * 9 + 3 = 30.
                int itemIndex = (scrollOffset + row) * COLS + col;
                ItemStack display = ItemStack.EMPTY;
                if (itemIndex >= 0 && itemIndex < displayedItems.size()) {
                    // A copy is stored so the displayed slot never shares a stack object with the
                    // aggregated list.
                    display = displayedItems.get(itemIndex).copy();
                }
                terminalSlots.get(slotPos).set(display);
            }
        }

        // Slots in hidden rows are emptied so nothing stale remains when the view grows again.
        for (int i = rows * COLS; i < terminalSlots.size(); ++i) {
            terminalSlots.get(i).set(ItemStack.EMPTY);
        }
    }

    /** Crafting grid + result inside the terminal band, hidden while that band is collapsed. */
    private List<Slot> createCraftingSlots() {
        List<Slot> crafting = new ArrayList<>(10);
        List<Slot> grid = new ArrayList<>(SolvoNixLayout.CRAFT_SLOT_COUNT);
        int bandTop = SolvoNixLayout.craftBandTop(rows);
        for (int gy = 0; gy < SolvoNixLayout.CRAFT_GRID_SIZE; ++gy) {
            for (int gx = 0; gx < SolvoNixLayout.CRAFT_GRID_SIZE; ++gx) {
                int index = gx + gy * SolvoNixLayout.CRAFT_GRID_SIZE;
                int x = craftingVisible ? SolvoNixLayout.CRAFT_GRID_X + gx * SLOT_SIZE : HIDDEN_SLOT_X;
                int y = craftingVisible ? bandTop + SolvoNixLayout.CRAFT_GRID_Y + gy * SLOT_SIZE : HIDDEN_SLOT_Y;
                Slot slot = new Slot(this.craftSlots, index, x, y);
                crafting.add(slot);
                grid.add(slot);
            }
        }
        int rx = craftingVisible ? SolvoNixLayout.CRAFT_RESULT_X : HIDDEN_SLOT_X;
        int ry = craftingVisible ? bandTop + SolvoNixLayout.CRAFT_RESULT_Y : HIDDEN_SLOT_Y;
        Slot result = new RefillingResultSlot(rx, ry);
        crafting.add(result);
        // The stored grid and result references are replaced here on every rebuild, so they match
        // the slots just returned.
        craftGridSlots.clear();
        craftGridSlots.addAll(grid);
        craftResultSlot = result;
        return crafting;
    }

    /**
     * A result slot that refills the emptied grid cells from the terminal's
     * containers after each take.
     */
    private class RefillingResultSlot extends ResultSlot {
        RefillingResultSlot(int x, int y) {
            super(player, craftSlots, resultSlots, 0, x, y);
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            // The grid is snapshotted before super.onTake consumes ingredients, so refillCraftGrid
            // can see which cells the craft emptied.
            List<ItemStack> before = snapshotGridCells();
            super.onTake(player, stack);
            refillCraftGrid(before);
        }
    }

    public Slot getResultSlot() {
        return craftResultSlot;
    }

    public List<Slot> getInputGridSlots() {
        return craftGridSlots;
    }

    @Override
    protected Player owner() {
        return player;
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }

    @Override
    public void slotsChanged(Container container) {
        // Only changes to the crafting grid trigger a recompute; during recipe placement this
        // waits until finishPlacingRecipe, which passes the placed recipe as a hint.
        if (!this.placingRecipe && container == this.craftSlots) {
            updateCraftingResult(null);
        }
    }

    @Override
    protected void beginPlacingRecipe() {
        this.placingRecipe = true;
    }

    @Override
    protected void finishPlacingRecipe(ServerLevel level, RecipeHolder<CraftingRecipe> recipe) {
        this.placingRecipe = false;
        updateCraftingResult(recipe);
    }

    /**
     * Recomputes the result. Always refreshes the real {@code resultSlots}
     * container; the wire resync is skipped while batching.
     */
    private void updateCraftingResult(RecipeHolder<CraftingRecipe> hint) {
        // Does nothing on the client, because the recipe manager lookup and the result packet
        // below need a ServerLevel and a ServerPlayer.
        if (!(this.player instanceof ServerPlayer serverPlayer) || !(this.player.level() instanceof ServerLevel level)) {
            return;
        }
        CraftingInput input = this.craftSlots.asCraftInput();
        ItemStack result = ItemStack.EMPTY;
        // The hint is offered to the recipe lookup first; null asks for any crafting recipe that
        // matches the grid.
        Optional<RecipeHolder<CraftingRecipe>> match = level.getServer().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input, level, hint);
        if (match.isPresent()) {
            RecipeHolder<CraftingRecipe> holder = match.get();
            // When setRecipeUsed returns false, the result stays empty even though a recipe
            // matched.
            if (this.resultSlots.setRecipeUsed(serverPlayer, holder)) {
                ItemStack assembled = holder.value().assemble(input);
                if (assembled.isItemEnabled(level.enabledFeatures())) {
                    result = assembled;
                }
            }
        }
        // The result container is updated even when the packet is skipped, so crafting during a
        // batch still reads the correct result.
        this.resultSlots.setItem(0, result);
        // Send the result slot to the client as well; skipped during a batched craft.
        if (!this.batching && this.craftResultSlot != null
                && this.craftResultSlot.index < this.slots.size()) {
            // setRemoteSlot records what the client now holds, so the next broadcastChanges does
            // not send the same slot again.
            int index = this.craftResultSlot.index;
            setRemoteSlot(index, result);
            serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(
                    this.containerId, incrementStateId(), index, result));
        }
    }

    /**
     * Places a recipe chosen in the recipe book by returning the grid, counting how many sets the
     * sources can supply and filling every recipe cell with that many items.
     */
    @Override
    public RecipeBookMenu.PostPlaceAction handlePlacement(boolean useMaxItems, boolean allowDroppingItemsToClear,
                                                          RecipeHolder<?> recipe, ServerLevel level, Inventory playerInventory) {
        if (!this.craftingVisible || this.craftGridSlots.size() < SolvoNixLayout.CRAFT_SLOT_COUNT) {
            SolvoNixMod.LOGGER.info("[terminal] place rejected: crafting={} grid={}",
                    this.craftingVisible, this.craftGridSlots.size());
            return RecipeBookMenu.PostPlaceAction.NOTHING;
        }
        PlacementInfo info = recipe.value().placementInfo();
        if (info.isImpossibleToPlace()) {
            return RecipeBookMenu.PostPlaceAction.NOTHING;
        }

        List<Ingredient> ingredients = info.ingredients();
        // needed[i] counts the recipe positions that use ingredient i; a recipe with three planks
        // positions gives needed = 3 for planks.
        int[] needed = new int[ingredients.size()];
        for (int i : info.slotsToIngredientIndex()) {
            if (i >= 0 && i < needed.length) {
                needed[i]++;
            }
        }

        // The sets already in the grid are counted before the grid is cleared, because the clear
        // empties it.
        int currentSets = currentGridSets(recipe.value(), info);
        // The grid goes back first, so what it held counts among the available items. Without
        // drops allowed, a full inventory leaves it untouched.
        boolean cleared = clearCraftingGrid(false);
        // One more set than the grid held is the ceiling, so each placement raises the grid by at
        // most one set.
        int maxSets = currentSets + 1;
        for (int i = 0; i < needed.length && maxSets > 0; ++i) {
            if (needed[i] > 0) {
                // Integer division gives whole sets; with 3 needed and 10 available this allows 10
                // / 3 = 3 sets.
                maxSets = Math.min(maxSets, countAvailable(ingredients.get(i)) / needed[i]);
            }
        }

        SolvoNixMod.LOGGER.info("[terminal] place {} useMax={} crafting={} grid={} containers={} agg={} sets={}",
                recipe.id(), useMaxItems, this.craftingVisible, this.craftGridSlots.size(),
                this.containers.size(), this.aggregatedItems.size(), maxSets);
        // With nothing to place, the client is told to show the ghost recipe instead.
        if (maxSets <= 0) {
            updateCraftingResult(null);
            return RecipeBookMenu.PostPlaceAction.PLACE_GHOST_RECIPE;
        }
        // A grid that was not returned stays as it is and nothing is placed.
        if (!cleared) {
            return RecipeBookMenu.PostPlaceAction.NOTHING;
        }

        // Reaching this point means the grid was returned and at least one full set is available
        // for every ingredient.
        placeSets((RecipeHolder<CraftingRecipe>) recipe, info, ingredients, maxSets);
        rebuildAggregatedItems();
        // Full update including the result slot resync.
        updateCraftingResult(null);
        syncTerminalItems();
        return RecipeBookMenu.PostPlaceAction.NOTHING;
    }

    /**
     * Only sets the flag; the packet goes out with the next broadcastChanges.
     */
    private void syncTerminalItems() {
        itemsDirty = true;
    }

    /** Flag the aggregated items for resync without an inventory re-scan. */
    public void markItemsDirty() {
        itemsDirty = true;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Runs after the vanilla slot sync, and sends the whole aggregated list at most once per
        // broadcast.
        if (!itemsDirty) return;
        itemsDirty = false;
        if (this.player instanceof ServerPlayer serverPlayer) {
            Services.PLATFORM.sendToPlayer(serverPlayer, TerminalItemsSyncPacket.fromItemStacks(aggregatedItems));
        }
    }

    private void placeSets(RecipeHolder<CraftingRecipe> recipe, PlacementInfo info,
                           List<Ingredient> ingredients, int sets) {
        // For each recipe position, placeRecipe calls back with the ingredient index and the grid
        // cell to fill; positions without an ingredient are skipped.
        PlaceRecipeHelper.placeRecipe(SolvoNixLayout.CRAFT_GRID_SIZE, SolvoNixLayout.CRAFT_GRID_SIZE, recipe.value(), info.slotsToIngredientIndex(), (ingredientIndex, i, x, y) -> {
            if (ingredientIndex == null || ingredientIndex < 0 || i >= this.craftGridSlots.size()) {
                return;
            }
            // Every filled cell gets up to sets items of one kind, taken in the order set by
            // craftSource.
            ItemStack stack = takeForIngredient(ingredients.get(ingredientIndex), sets);
            if (!stack.isEmpty()) {
                this.craftGridSlots.get(i).set(stack);
            }
        });
    }

    /** Records what is in the grid. Taken before a craft empties it. */
    private List<ItemStack> snapshotGridCells() {
        // Copies are stored because the live stacks shrink or are replaced during the craft.
        int cells = this.craftSlots.getContainerSize();
        List<ItemStack> snapshot = new ArrayList<>(cells);
        for (int i = 0; i < cells; ++i) {
            snapshot.add(this.craftSlots.getItem(i).copy());
        }
        return snapshot;
    }

    /**
     * After a take, refills the grid cells that were emptied with what they held
     * before, drawn from the containers. Does nothing if a different item has
     * entered the grid.
     */
    private void refillCraftGrid(List<ItemStack> before) {
        if (!this.craftingVisible || this.craftGridSlots.size() < SolvoNixLayout.CRAFT_SLOT_COUNT
                || !(this.player instanceof ServerPlayer) || this.containers.isEmpty()) {
            return;
        }
        // Every cell is checked first, so a single foreign item stops the refill before any
        // extraction happens.
        int cells = Math.min(before.size(), this.craftGridSlots.size());
        for (int i = 0; i < cells; ++i) {
            ItemStack prev = before.get(i);
            ItemStack now = this.craftGridSlots.get(i).getItem();
            if (!now.isEmpty() && !ItemStack.isSameItemSameComponents(now, prev)) {
                return; // a different type is filling the grid - not ours to refill
            }
        }
        boolean placed = false;
        for (int i = 0; i < cells; ++i) {
            ItemStack want = before.get(i);
            if (want.isEmpty()) {
                continue;
            }
            Slot slot = this.craftGridSlots.get(i);
            if (slot.hasItem()) {
                continue; // still occupied this craft
            }
            // A cell that held 5 and dropped to 4 is still occupied and skipped; a cell emptied
            // from 1 asks the containers for 1 matching stack.
            ItemStack moved = extractFromContainersRaw(want, want.getCount());
            if (!moved.isEmpty()) {
                slot.set(moved);
                placed = true;
            }
        }
        // In a batch, quickMoveCraftedResult rebuilds and syncs once after the loop, so the work
        // here would repeat for every craft.
        if (!placed || this.batching) {
            return;
        }
        rebuildAggregatedItems();
        // Show the new result right away.
        updateCraftingResult(null);
        this.broadcastChanges();
        syncTerminalItems();
    }

    /** Sets the grid can supply, bounded by the slot holding the fewest. */
    private int currentGridSets(Recipe<?> recipe, PlacementInfo info) {
        List<Ingredient> ingredients = info.ingredients();
        // The placement map is by recipe position; placeRecipe maps it to grid cells as placeSets
        // fills them. Cells it leaves out count as empty recipe positions.
        int[] cellIngredient = new int[this.craftGridSlots.size()];
        // Cells that receive no ingredient keep -1 and are treated as empty recipe positions
        // below.
        java.util.Arrays.fill(cellIngredient, -1);
        PlaceRecipeHelper.placeRecipe(SolvoNixLayout.CRAFT_GRID_SIZE, SolvoNixLayout.CRAFT_GRID_SIZE, recipe, info.slotsToIngredientIndex(), (index, cell, x, y) -> {
            if (index != null && cell < cellIngredient.length) cellIngredient[cell] = index;
        });
        // Starts at the largest int so that the first recipe cell sets the minimum.
        int sets = Integer.MAX_VALUE;
        boolean any = false;
        for (int i = 0; i < this.craftGridSlots.size(); ++i) {
            int ingredientIndex = cellIngredient[i];
            ItemStack stack = this.craftGridSlots.get(i).getItem();
            // Any item in a cell the recipe leaves empty means the grid is not this recipe, so no
            // sets are counted.
            if (ingredientIndex < 0 || ingredientIndex >= ingredients.size()) {
                if (!stack.isEmpty()) {
                    return 0;
                }
                continue;
            }
            // A missing or wrong item in a recipe cell also gives 0; cells holding 3, 5 and 4
            // matching items give 3.
            if (stack.isEmpty() || !ingredients.get(ingredientIndex).test(stack)) {
                return 0;
            }
            any = true;
            sets = Math.min(sets, stack.getCount());
        }
        // A recipe with no cells in the grid leaves any false and returns 0 instead of the
        // starting maximum.
        return any ? Math.max(0, sets) : 0;
    }

    /**
     * Containers count in every mode; the inventory is added unless craftSource is the
     * terminal-only mode.
     */
    private int countAvailable(Ingredient ingredient) {
        int total = countInContainers(ingredient);
        if (this.craftSource != ConfigSchema.CRAFT_SOURCE_TERMINAL_ONLY) {
            total += countInInventory(ingredient);
        }
        return total;
    }

    /**
     * The second source is passed the kind of stack taken first, so both halves merge into one
     * stack of a single item with one set of components.
     */
    private ItemStack takeForIngredient(Ingredient ingredient, int needed) {
        ItemStack taken = ItemStack.EMPTY;
        int remaining = needed;
        if (this.craftSource == ConfigSchema.CRAFT_SOURCE_TERMINAL_FIRST) {
            ItemStack fromContainers = takeFromContainers(ingredient, remaining, ItemStack.EMPTY);
            taken = fromContainers;
            remaining -= fromContainers.getCount();
            // For example, needing 8 when the containers give 5 oak planks asks the inventory for
            // 3 more oak planks only.
            if (remaining > 0) {
                ItemStack fromInventory = takeFromInventory(ingredient, remaining, taken);
                taken = merge(taken, fromInventory);
                remaining -= fromInventory.getCount();
            }
        } else if (this.craftSource == ConfigSchema.CRAFT_SOURCE_INVENTORY_FIRST) {
            ItemStack fromInventory = takeFromInventory(ingredient, remaining, ItemStack.EMPTY);
            taken = fromInventory;
            remaining -= fromInventory.getCount();
            if (remaining > 0) {
                ItemStack fromContainers = takeFromContainers(ingredient, remaining, taken);
                taken = merge(taken, fromContainers);
            }
        } else {
            // Modes other than the two above draw only from the containers.
            taken = takeFromContainers(ingredient, remaining, ItemStack.EMPTY);
        }
        return taken;
    }

    /**
     * Returns one of its arguments when the other is empty; otherwise a copy of a grown by b's
     * count, without comparing kinds, which callers ensure match.
     */
    private static ItemStack merge(ItemStack a, ItemStack b) {
        if (a.isEmpty()) return b;
        if (b.isEmpty()) return a;
        ItemStack merged = a.copy();
        merged.grow(b.getCount());
        return merged;
    }

    /**
     * Counts every matching stack across all containers, read through collectSlots snapshots.
     */
    private int countInContainers(Ingredient ingredient) {
        int total = 0;
        List<ItemStack> snapshot = new ArrayList<>();
        for (ItemAccess container : this.containers) {
            snapshot.clear();
            ItemAccess.collectSlots(container, snapshot);
            for (ItemStack stack : snapshot) {
                if (!stack.isEmpty() && ingredient.test(stack)) {
                    total += stack.getCount();
                }
            }
        }
        return total;
    }

    private int countInInventory(Ingredient ingredient) {
        Inventory inventory = this.player.getInventory();
        int total = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; ++i) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && ingredient.test(stack)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /** Takes only the kind of {@code kind} (any kind when empty), and after the first take only that one. */
    private ItemStack takeFromContainers(Ingredient ingredient, int needed, ItemStack kind) {
        ItemStack taken = ItemStack.EMPTY;
        int remaining = needed;
        List<ItemStack> snapshot = new ArrayList<>();
        for (ItemAccess container : this.containers) {
            if (remaining <= 0) {
                break;
            }
            snapshot.clear();
            ItemAccess.collectSlots(container, snapshot);
            for (ItemStack stack : snapshot) {
                if (remaining <= 0) {
                    break;
                }
                // The snapshot stack is only a template; extractMatching takes the real items out
                // of the container.
                if (stack.isEmpty() || !ingredient.test(stack)
                        || (!kind.isEmpty() && !ItemStack.isSameItemSameComponents(kind, stack))) {
                    continue;
                }
                ItemStack extracted = ItemAccess.extractMatching(container, stack, remaining);
                if (!extracted.isEmpty()) {
                    taken = merge(taken, extracted);
                    // After the first extraction the kind is fixed, so later matches of another
                    // item the ingredient also accepts are skipped.
                    kind = taken;
                    remaining -= extracted.getCount();
                }
            }
        }
        return taken;
    }

    /** Takes only the kind of {@code kind} (any kind when empty), and after the first take only that one. */
    private ItemStack takeFromInventory(Ingredient ingredient, int needed, ItemStack kind) {
        // Scans the first Inventory.INVENTORY_SIZE slots, which are main inventory and hotbar; the
        // offhand is not included.
        Inventory inventory = this.player.getInventory();
        ItemStack taken = ItemStack.EMPTY;
        int remaining = needed;
        for (int i = 0; i < Inventory.INVENTORY_SIZE && remaining > 0; ++i) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && ingredient.test(stack)
                    && (kind.isEmpty() || ItemStack.isSameItemSameComponents(kind, stack))) {
                int amount = Math.min(remaining, stack.getCount());
                // split shrinks the live inventory stack in place and returns the taken part.
                ItemStack extracted = stack.split(amount);
                taken = merge(taken, extracted);
                kind = taken;
                remaining -= amount;
            }
        }
        // Called even when nothing was taken.
        inventory.setChanged();
        return taken;
    }

    public void clearCraftingGrid() {
        clearCraftingGrid(true);
    }

    /** Empties the grid. Without drops allowed, fails before touching anything if returns will not fit. */
    public boolean clearCraftingGrid(boolean allowDrop) {
        // With allowDrop false, a failed fit check leaves the grid and the result slot untouched.
        if (!allowDrop && !gridReturnsFit()) {
            return false;
        }
        List<ItemStack> removed = new ArrayList<>();
        for (Slot slot : this.craftGridSlots) {
            if (slot.hasItem()) {
                removed.add(slot.remove(slot.getItem().getCount()));
            }
        }
        // The result is emptied together with the grid, so a stale result cannot be taken while
        // the grid is empty.
        this.resultSlots.setItem(0, ItemStack.EMPTY);
        // On the client, removed items are not relocated; only the server moves them and drops
        // leftovers.
        if (this.player instanceof ServerPlayer) {
            for (ItemStack stack : removed) {
                if (stack.isEmpty()) {
                    continue;
                }
                ItemStack leftover = relocateToDestination(stack);
                if (!leftover.isEmpty()) {
                    // Whatever neither the containers nor the inventory took is dropped at the
                    // player.
                    this.player.drop(leftover, false);
                }
            }
        }
        if (this.player instanceof ServerPlayer) {
            updateCraftingResult(null);
            syncTerminalItems();
            this.broadcastChanges();
        }
        return true;
    }

    /**
     * Returns what could not be stored. The terminal mode tries containers, then inventory; the
     * inventory mode tries inventory, then containers; any other value tries only the inventory.
     */
    private ItemStack relocateToDestination(ItemStack stack) {
        ItemStack leftover = stack.copy();
        if (this.clearDestination == ConfigSchema.CLEAR_DEST_TERMINAL) {
            leftover = insertIntoContainers(leftover);
            if (leftover.isEmpty()) {
                return leftover;
            }
        }
        // Inventory.add shrinks leftover by what it stored, which the following isEmpty check
        // relies on.
        this.player.getInventory().add(leftover);
        if (leftover.isEmpty()) {
            return leftover;
        }
        if (this.clearDestination == ConfigSchema.CLEAR_DEST_INVENTORY) {
            leftover = insertIntoContainers(leftover);
        }
        return leftover;
    }

    /** True when returning the whole grid cannot produce a drop. */
    private boolean gridReturnsFit() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Slot slot : this.craftGridSlots) {
            if (slot.hasItem()) {
                stacks.add(slot.getItem());
            }
        }
        if (stacks.isEmpty()) {
            return true;
        }
        // Returns go to the containers first, so the inventory check is skipped.
        if (this.clearDestination == ConfigSchema.CLEAR_DEST_TERMINAL && !this.containers.isEmpty()) {
            return true;
        }
        // The stacks go one after another into a copy of the 36 slots, so no two claim the same
        // room.
        SimpleContainer copy = new SimpleContainer(Inventory.INVENTORY_SIZE);
        for (int i = 0; i < Inventory.INVENTORY_SIZE; ++i) {
            copy.setItem(i, this.player.getInventory().getItem(i).copy());
        }
        // Wrapping the copy lets the same ItemAccess insert logic run without touching the real
        // inventory.
        ItemAccess slots = new VanillaContainerAccess(copy);
        for (ItemStack stack : stacks) {
            if (!ItemAccess.insertAll(slots, stack).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Closing the menu returns grid items with drops allowed, so nothing stays in the crafting
        // grid.
        clearCraftingGrid();
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents helper) {
        super.fillCraftSlotsStackedContents(helper);
        // Adds the merged container stacks to what the recipe book counts, so recipes craftable
        // from container stock show as available.
        for (ItemStack stack : this.aggregatedItems) {
            if (!stack.isEmpty()) {
                helper.accountSimpleStack(stack);
            }
        }
    }

    /**
     * The offset is clamped to 0..getMaxScroll before the visible slots are redrawn.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = Math.max(0, Math.min(offset, getMaxScroll()));
        updateTerminalSlots();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Zero when every row fits; 40 items fill 5 rows, so 3 visible rows give a maximum of 2.
     */
    public int getMaxScroll() {
        return Math.max(0, getTotalRows() - rows);
    }

    /**
     * Rounds up: 20 items give (20 + 8) / 9 = 3 rows.
     */
    public int getTotalRows() {
        return (displayedItems.size() + COLS - 1) / COLS;
    }

    /**
     * Null counts as an empty query; scrolling returns to the top because the filtered list
     * changes length.
     */
    public void applySearchFilter(String query) {
        searchQuery = query == null ? "" : query.trim();
        searchTerms = splitSearchTerms(searchQuery);
        rebuildDisplayedItems();
        scrollOffset = 0;
        updateTerminalSlots();
    }

    /**
     * Copies all aggregated items when the query is empty, otherwise only those matching every
     * term, then sorts with the current sort mode.
     */
    private void rebuildDisplayedItems() {
        displayedItems.clear();
        if (searchQuery.isEmpty()) {
            displayedItems.addAll(aggregatedItems);
        } else {
            for (ItemStack stack : aggregatedItems) {
                if (matchesSearch(stack, searchQuery)) {
                    displayedItems.add(stack);
                }
            }
        }
        displayedItems.sort(this::compare);
    }

    /** Splits on whitespace, keeping double-quoted runs together: {@code $"fire resistance potion"}. ANDs the terms. */
    private static List<String> splitSearchTerms(String query) {
        List<String> terms = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inString = false;
        for (int i = 0; i < query.length(); ++i) {
            char c = query.charAt(i);
            // Quotes are not kept in the term; an unclosed quote joins the rest of the query into
            // one term, so @mine $"fire res" gives @mine and $fire res.
            if (c == '"') {
                inString = !inString;
                continue;
            }
            // A space inside quotes is part of the term.
            if (!inString && Character.isWhitespace(c)) {
                if (!current.isEmpty()) {
                    terms.add(current.toString());
                    current.setLength(0);
                }
                continue;
            }
            current.append(c);
        }
        if (!current.isEmpty()) {
            terms.add(current.toString());
        }
        return terms;
    }

    /**
     * The query argument is not read; matching uses searchTerms set by applySearchFilter, and an
     * empty term list matches every item.
     */
    private boolean matchesSearch(ItemStack stack, String query) {
        for (String term : searchTerms) {
            if (!matchesTerm(stack, term)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesTerm(ItemStack stack, String term) {
        if (term.isEmpty()) return true;
        // The first character selects the field, @ for mod, # for tag and $ for tooltip, and the
        // rest is lowercased as the value; a lone prefix such as @ gives an empty value, which
        // matches everything.
        String value = term.substring(1).toLowerCase(Locale.ROOT);
        return switch (term.charAt(0)) {
            case '@' -> matchesMod(stack, value);
            case '#' -> matchesTag(stack, value);
            case '$' -> matchesTooltip(stack, value);
            // Unprefixed terms match the whole lowercased term against the name.
            default -> matchesName(stack, term.toLowerCase(Locale.ROOT));
        };
    }

    private boolean matchesName(ItemStack stack, String query) {
        if (query.isEmpty()) return true;
        // The display name goes to PinyinSearch; the registry id, such as minecraft:stone, is the
        // substring fallback.
        if (PinyinSearch.matches(stack.getItem().getName(stack).getString(), query)) return true;
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Matches the registry namespace as a substring, then the platform's display name for that
     * namespace through PinyinSearch.
     */
    private boolean matchesMod(ItemStack stack, String query) {
        if (query.isEmpty()) return true;
        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
        if (namespace.toLowerCase(Locale.ROOT).contains(query)) return true;
        return PinyinSearch.matches(Services.PLATFORM.getModDisplayName(namespace), query);
    }

    private boolean matchesTag(ItemStack stack, String query) {
        if (query.isEmpty()) return true;
        // Any tag id that contains the value matches, so #logs finds items in any tag whose id
        // contains logs.
        for (TagKey<Item> tag : stack.typeHolder().tags().toList()) {
            if (tag.location().toString().toLowerCase(Locale.ROOT).contains(query)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesTooltip(ItemStack stack, String query) {
        if (query.isEmpty()) return true;
        // When the cache passes 8192 entries it is emptied whole rather than trimmed entry by
        // entry.
        if (TOOLTIP_CACHE.size() > 8192) {
            TOOLTIP_CACHE.clear();
        }
        // Items with the same id, damage and hover name share one cached text, even if other
        // components differ.
        String text = TOOLTIP_CACHE.computeIfAbsent(tooltipKey(stack), key -> buildTooltipText(stack));
        return text.contains(query);
    }

    /**
     * Builds the cache key from registry id, damage value and hover name, joined with |.
     */
    private static String tooltipKey(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + "|"
                + stack.getDamageValue() + "|" + stack.getHoverName().getString();
    }

    private String buildTooltipText(ItemStack stack) {
        try {
            List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(this.player.level()), this.player, TooltipFlag.NORMAL);
            StringBuilder builder = new StringBuilder();
            for (Component line : lines) {
                builder.append(line.getString()).append('\n');
            }
            return builder.toString().toLowerCase(Locale.ROOT);
        } catch (Exception e) { // building a tooltip may throw
            return "";
        }
    }

    /**
     * Replaces the list with the given items and redoes filter and sort, keeping the scroll
     * clamped instead of resetting it.
     */
    public void setAggregatedItemsFromServer(List<ItemStack> items) {
        aggregatedItems.clear();
        aggregatedItems.addAll(items);
        rebuildDisplayedItems();
        scrollOffset = Math.min(scrollOffset, getMaxScroll());
        updateTerminalSlots();
    }

    @Override
    public void setItem(int slotId, int stateId, ItemStack itemStack) {
        // Single-slot updates to terminal slots are ignored, because those slots show the scrolled
        // view built from aggregatedItems.
        if (slotId < terminalSlotCount()) {
            return;
        }
        super.setItem(slotId, stateId, itemStack);
    }

    @Override
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        // A full sync applies only when its size matches; otherwise the overlapping prefix is
        // copied slot by slot.
        if (items.size() == this.slots.size()) {
            super.initializeContents(stateId, items, carried);
        } else {
            int limit = Math.min(items.size(), this.slots.size());
            for (int i = 0; i < limit; ++i) {
                this.slots.get(i).set(items.get(i));
            }
            setCarried(carried);
        }
        // The terminal slots are then overwritten from displayedItems, whatever the sync wrote
        // into them.
        updateTerminalSlots();
    }

    /**
     * A later call for the same player replaces an earlier list that was not taken.
     */
    public static void setPendingPositions(ServerPlayer player, List<BlockPos> positions) {
        PENDING_POSITIONS.put(player.getUUID(), positions);
    }

    /**
     * Removes the entry, so each stored list is handed out once; a missing entry yields a new
     * empty list.
     */
    public static List<BlockPos> takePendingPositions(UUID playerUuid) {
        List<BlockPos> pending = PENDING_POSITIONS.remove(playerUuid);
        return pending != null ? pending : new ArrayList<>();
    }

    /**
     * The menu stays open while at least one saved position within scanRadius + 1 blocks still
     * resolves to a container.
     */
    @Override
    public boolean stillValid(Player player) {
        BlockPos playerPos = player.blockPosition();
        Level level = player.level();
        for (int i = 0; i < containerPositions.size(); ++i) {
            BlockPos pos = containerPositions.get(i);
            // closerThan is strict, so with scanRadius 8 a container must be less than 9 blocks
            // away.
            if (!playerPos.closerThan(pos, ModConfig.scanRadius + 1)) continue;
            BlockEntity be = level.getBlockEntity(pos);
            ItemAccess container = accessAt(be);
            if (container != null) return true;
        }
        return false;
    }

    /**
     * Returns EMPTY from every branch, so callers that repeat a quick move while it returns the
     * same item stop after one pass.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = this.slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        // A shift-clicked grid slot sends its whole stack to the clear destination; what does not
        // fit goes back into the same slot instead of being dropped.
        if (this.craftGridSlots.contains(slot)) {
            ItemStack stack = slot.remove(slot.getItem().getCount());
            ItemStack leftover = relocateToDestination(stack);
            if (!leftover.isEmpty()) {
                slot.set(leftover);
            }
            slot.setChanged();
            broadcastChanges();
            updateCraftingResult(null);
            return ItemStack.EMPTY;
        }

        if (slot == this.craftResultSlot) {
            return quickMoveCraftedResult(slot);
        }

        // A terminal slot only shows a merged copy, so one max-size stack of that item is pulled
        // from the real containers instead.
        if (slotIndex < this.terminalSlotCount()) {
            ItemStack template = slot.getItem();
            ItemStack moved = extractFromContainers(template, template.getMaxStackSize());
            if (!moved.isEmpty()) {
                // Reverse order fills from the hotbar end first; moveItemStackTo shrinks moved by
                // what it placed.
                this.moveItemStackTo(moved, PLAYER_INV_START, PLAYER_INV_END, true);
                if (!moved.isEmpty()) {
                    // Return what did not fit in the inventory to the containers.
                    insertIntoContainers(moved);
                }
            }
            syncTerminalItems();
            broadcastChanges();
            return ItemStack.EMPTY;
        }

        // Inventory and offhand slots push their whole stack into the containers; the remainder
        // stays in the slot.
        ItemStack stack = slot.getItem();
        ItemStack remaining = insertIntoContainers(stack);
        slot.set(remaining);
        slot.setChanged();
        syncTerminalItems();
        broadcastChanges();
        return ItemStack.EMPTY;
    }

    /** Crafts until the inventory can take no more, one wire sync at the end. */
    private ItemStack quickMoveCraftedResult(Slot slot) {
        ItemStack first = slot.getItem();
        if (first.isEmpty() || !slot.mayPickup(this.player)) {
            return ItemStack.EMPTY;
        }
        // Caps how much one shift-click crafts.
        int budget = Math.max(first.getCount(), first.getMaxStackSize());
        int moved = 0;
        // The finally block resets batching even if a craft throws, so later crafts still send
        // their result packet.
        this.batching = true;
        try {
            while (moved < budget) {
                ItemStack result = slot.getItem();
                // Stops before a craft whose output the inventory cannot hold whole.
                if (result.isEmpty() || freeSpaceIn(this.player, result) < result.getCount()) {
                    break;
                }
                ItemStack carried = result.copy();
                // A copy is moved, so the real result stack is still intact when the move fails.
                if (!this.moveItemStackTo(carried, PLAYER_INV_START, PLAYER_INV_END, true)) {
                    break; // inventory full - leave the result in place, never drop
                }
                if (!carried.isEmpty()) {
                    break; // partial move cannot roll back the grid - stop and resync
                }
                int made = result.getCount();
                // The result is removed first, then onTake consumes the grid and refills emptied
                // cells from the containers.
                slot.remove(made);
                slot.onTake(this.player, result.copy());
                moved += made;
                // Recomputes the result for the next pass from the grid left by the craft; its
                // packet is skipped while batching.
                updateCraftingResult(null);
            }
        } finally {
            this.batching = false;
        }
        // After at least one craft, the aggregate is rebuilt and result, slots and terminal list
        // are synced once.
        if (moved > 0) {
            rebuildAggregatedItems();
            updateCraftingResult(null);
            broadcastChanges();
            syncTerminalItems();
        }
        return ItemStack.EMPTY;
    }

    /**
     * Room the player's main inventory has for the template: whole empty slots
     * plus what is left in stacks of the same item.
     */
    private static int freeSpaceIn(Player player, ItemStack template) {
        Inventory inventory = player.getInventory();
        int space = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; ++i) {
            ItemStack inSlot = inventory.getItem(i);
            if (inSlot.isEmpty()) {
                // For a max size of 64, two empty slots and one matching stack of 60 give 64 + 64
                // + 4 = 132.
                space += template.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(inSlot, template)) {
                space += Math.max(0, inSlot.getMaxStackSize() - inSlot.getCount());
            }
        }
        return space;
    }

    public List<ItemStack> getAggregatedItems() {
        return aggregatedItems;
    }

    /**
     * Merges every container stack into one entry per item kind, keyed by registry id, plus a hash
     * of item and components when the stack carries a component patch.
     */
    public void rebuildAggregatedItems() {
        aggregatedItems.clear();
        Map<String, ItemStack> merged = new LinkedHashMap<>();
        List<ItemStack> snapshot = new ArrayList<>();
        for (ItemAccess container : containers) {
            snapshot.clear();
            ItemAccess.collectSlots(container, snapshot);
            for (ItemStack stack : snapshot) {
                String key = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                // Plain stacks share the bare id, so 32 cobblestone in each of two chests merge
                // into one entry of 64.
                if (!stack.getComponentsPatch().isEmpty()) {
                    key = key + "|" + ItemStack.hashItemAndComponents(stack);
                }
                ItemStack existing = merged.get(key);
                if (existing != null) {
                    // The stored entry is a copy, so growing it never changes a container stack.
                    existing.grow(stack.getCount());
                } else {
                    merged.put(key, stack.copy());
                }
            }
        }
        aggregatedItems.addAll(merged.values());
        // Sorted here as well as in rebuildDisplayedItems, so the list sent to clients is already
        // ordered.
        aggregatedItems.sort(this::compare);
        rebuildDisplayedItems();
    }

    /**
     * Ties fall back to the registry id, and the direction flag flips the whole result, tie-break
     * included.
     */
    private int compare(ItemStack a, ItemStack b) {
        int base = compareBy(a, b, sortMode);
        if (base == 0) {
            base = BuiltInRegistries.ITEM.getKey(a.getItem()).toString()
                    .compareTo(BuiltInRegistries.ITEM.getKey(b.getItem()).toString());
        }
        return sortAscending ? base : -base;
    }

    /**
     * Mode 0 compares lowercased display names, 1 counts, 2 registry ids and 3 namespaces; any
     * other mode counts as equal.
     */
    private int compareBy(ItemStack a, ItemStack b, int mode) {
        return switch (mode) {
            case 0 -> {
                String nameA = a.getItem().getName(a).getString().toLowerCase(Locale.ROOT);
                String nameB = b.getItem().getName(b).getString().toLowerCase(Locale.ROOT);
                yield nameA.compareTo(nameB);
            }
            case 1 -> Integer.compare(a.getCount(), b.getCount());
            case 2 -> BuiltInRegistries.ITEM.getKey(a.getItem()).toString()
                    .compareTo(BuiltInRegistries.ITEM.getKey(b.getItem()).toString());
            case 3 -> BuiltInRegistries.ITEM.getKey(a.getItem()).getNamespace()
                    .compareTo(BuiltInRegistries.ITEM.getKey(b.getItem()).getNamespace());
            default -> 0;
        };
    }

    /**
     * The public form rebuilds the aggregate after each extraction; the raw form lets a caller
     * that extracts several times rebuild once.
     */
    public ItemStack extractFromContainers(ItemStack template, int maxAmount) {
        ItemStack extracted = extractFromContainersRaw(template, maxAmount);
        rebuildAggregatedItems();
        return extracted;
    }

    /**
     * Takes from containers in list order until maxAmount is reached; the result is built from
     * parts that extractMatching returns for the template.
     */
    private ItemStack extractFromContainersRaw(ItemStack template, int maxAmount) {
        ItemStack result = ItemStack.EMPTY;
        int remaining = maxAmount;
        for (ItemAccess container : containers) {
            if (remaining <= 0) break;
            ItemStack part = ItemAccess.extractMatching(container, template, remaining);
            if (part.isEmpty()) continue;
            if (result.isEmpty()) {
                result = part;
            } else {
                // The first part returned becomes the result and later parts grow it.
                result.grow(part.getCount());
            }
            remaining -= part.getCount();
        }
        return result;
    }

    /**
     * Works on a copy, so the caller's stack is unchanged; the returned stack is what no container
     * accepted.
     */
    public ItemStack insertIntoContainers(ItemStack stack) {
        ItemStack remaining = stack.copy();
        for (ItemAccess container : containers) {
            if (remaining.isEmpty()) break;
            // Containers fill in list order, which follows the insert order used when the
            // positions were scanned.
            remaining = ItemAccess.insertAll(container, remaining);
        }
        rebuildAggregatedItems();
        return remaining;
    }

    /**
     * Re-resolves every saved position, dropping those that no longer hold a container, then
     * rebuilds the aggregate.
     */
    public void refreshContainers() {
        Level level = player.level();
        containers.clear();
        for (BlockPos pos : containerPositions) {
            BlockEntity be = level.getBlockEntity(pos);
            ItemAccess container = accessAt(be);
            if (container != null) {
                addContainerAccess(container);
            }
        }
        rebuildAggregatedItems();
    }

    private void addContainerAccess(ItemAccess container) {
        if (container == null) return;
        Object realTarget = container.backing();
        for (ItemAccess existing : containers) {
            // Compared by identity, so two positions whose accesses wrap the same backing object
            // count once.
            if (existing.backing() == realTarget) return;
        }
        containers.add(container);
    }

    public List<BlockPos> getContainerPositions() {
        return containerPositions;
    }

    public List<ItemAccess> getContainers() {
        return containers;
    }

    /** Prefers a raw {@link Container}; otherwise defers to the platform. Null means not a container. */
    public static ItemAccess accessAt(BlockEntity be) {
        if (be == null) return null;
        if (be instanceof Container direct) {
            return new VanillaContainerAccess(direct);
        }
        Level level = be.getLevel();
        if (level == null) return null;
        return Services.PLATFORM.findItemAccess(level, be.getBlockPos());
    }

    public List<TerminalSlot> getTerminalSlots() {
        return terminalSlots;
    }

    public int getSortMode() {
        return sortMode;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public Component getSortName(int mode) {
        // floorMod keeps any int in range, so -1 maps to the last mode.
        return Component.translatable(SORT_NAME_KEYS[Math.floorMod(mode, SORT_NAME_KEYS.length)]);
    }

    public int getSortModeCount() {
        return SORT_NAME_KEYS.length;
    }

    public void cycleSortMode() {
        // Wraps back to mode 0 after the last one.
        sortMode = (sortMode + 1) % SORT_NAME_KEYS.length;
        resortAggregatedItems();
        updateTerminalSlots();
        saveSortConfig();
    }

    public void toggleSortDirection() {
        sortAscending = !sortAscending;
        resortAggregatedItems();
        updateTerminalSlots();
        saveSortConfig();
    }

    /**
     * Reads a value shaped like count:DESC; an unknown mode name or a value without exactly one
     * colon leaves the defaults.
     */
    public void loadSortConfig() {
        String config = ModConfig.sortConfig;
        if (config == null || config.isEmpty()) return;
        String[] parts = config.split(":");
        if (parts.length != 2) return;
        for (int i = 0; i < SORT_PERSIST_KEYS.length; i++) {
            if (SORT_PERSIST_KEYS[i].equals(parts[0])) {
                sortMode = i;
                // Any direction text other than ASC means descending.
                sortAscending = "ASC".equals(parts[1]);
                break;
            }
        }
    }

    private void saveSortConfig() {
        // The setting lives in the shared ModConfig, so every terminal opened later starts with
        // the same sort.
        ModConfig.sortConfig = SORT_PERSIST_KEYS[sortMode] + ":" + (sortAscending ? "ASC" : "DESC");
        ModConfig.saveState();
    }

    private void resortAggregatedItems() {
        aggregatedItems.sort(this::compare);
        rebuildDisplayedItems();
    }

    /**
     * Returns positions of allowed container blocks within scanRadius of the player, in loaded
     * chunks only, ordered by the configured insert order.
     */
    public static List<BlockPos> scanNearbyContainers(ServerPlayer player) {
        List<BlockPos> found = new ArrayList<>();
        int radius = ModConfig.scanRadius;
        if (radius <= 0) return found;
        if (!(player.level() instanceof ServerLevel level)) return found;

        BlockPos origin = player.blockPosition();
        double radiusSq = (double) radius * (double) radius;
        // Shifting right by 4 floors to a chunk index even for negative coordinates; x = 20 with
        // radius 8 covers chunks 0 and 1.
        int minCX = (origin.getX() - radius) >> 4;
        int maxCX = (origin.getX() + radius) >> 4;
        int minCZ = (origin.getZ() - radius) >> 4;
        int maxCZ = (origin.getZ() + radius) >> 4;

        for (int cx = minCX; cx <= maxCX; ++cx) {
            for (int cz = minCZ; cz <= maxCZ; ++cz) {
                // getChunkNow does not load chunks, so unloaded ones are skipped.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                    BlockPos pos = entry.getKey();
                    // The chunk range is a square; the squared-distance check cuts it down to a
                    // sphere of the given radius.
                    if (pos.distSqr(origin) > radiusSq) continue;
                    BlockEntity be = entry.getValue();
                    ItemAccess container = accessAt(be);
                    if (container == null) continue;
                    String blockId = BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock()).toString();
                    // Only block ids that pass the config filter are added, even when they expose
                    // items.
                    if (!ModConfig.isBlockAllowed(blockId)) continue;
                    found.add(pos.immutable());
                }
            }
        }
        sortByInsertOrder(found, origin);
        return found;
    }

    /**
     * FARTHEST sorts far to near, COORDINATES by x, then y, then z, and any other value near to
     * far.
     */
    private static void sortByInsertOrder(List<BlockPos> positions, BlockPos origin) {
        String order = ModConfig.insertOrder;
        if ("FARTHEST".equals(order)) {
            positions.sort((a, b) -> Double.compare(b.distSqr(origin), a.distSqr(origin)));
        } else if ("COORDINATES".equals(order)) {
            positions.sort((a, b) -> {
                int cx = Integer.compare(a.getX(), b.getX());
                if (cx != 0) return cx;
                int cy = Integer.compare(a.getY(), b.getY());
                if (cy != 0) return cy;
                return Integer.compare(a.getZ(), b.getZ());
            });
        } else {
            positions.sort((a, b) -> Double.compare(a.distSqr(origin), b.distSqr(origin)));
        }
    }

    /**
     * Array-backed storage for the displayed terminal stacks, with no change tracking; every slot
     * starts as EMPTY.
     */
    static class VirtualTerminalContainer implements Container {
        private final ItemStack[] items;

        public VirtualTerminalContainer(int size) {
            items = new ItemStack[size];
            for (int i = 0; i < size; ++i) items[i] = ItemStack.EMPTY;
        }

        @Override
        public int getContainerSize() {
            return items.length;
        }

        @Override
        public boolean isEmpty() {
            for (ItemStack s : items) if (!s.isEmpty()) return false;
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            return items[slot];
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            ItemStack s = items[slot];
            if (s.isEmpty()) return ItemStack.EMPTY;
            int take = Math.min(amount, s.getCount());
            ItemStack result = s.copyWithCount(take);
            s.shrink(take);
            if (s.isEmpty()) items[slot] = ItemStack.EMPTY;
            return result;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            // Hands back the stored stack itself rather than a copy.
            ItemStack s = items[slot];
            items[slot] = ItemStack.EMPTY;
            return s;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            // Stores the given reference as is; updateTerminalSlots passes copies.
            items[slot] = stack;
        }

        /**
         * Left empty because nothing watches this container for changes.
         */
        @Override
        public void setChanged() {
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }

        @Override
        public void clearContent() {
            for (int i = 0; i < items.length; ++i) items[i] = ItemStack.EMPTY;
        }
    }

    /**
     * Blocks both placing and picking up, so terminal slots change only through code such as
     * updateTerminalSlots and quickMoveStack.
     */
    public static class TerminalSlot extends Slot {
        public TerminalSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
