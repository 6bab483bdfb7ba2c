package com.solvonix.fabric.client.config;

import com.solvonix.SolvoNixMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The catalogue of container blocks offered to the editor's block list picker, built once
 * and reused for everything the screen asks about a block.
 *
 * <p>A candidate is a block with a block entity, minus the block entity types listed in
 * {@link #NON_CONTAINER_TYPES}. It also keeps the creative-menu order of items.
 */
public final class ContainerBlockCandidates {

    /** Candidate blocks, sorted by display name. */
    private static List<Block> blocks;

    /** Registry ids of the candidate blocks. */
    private static Set<String> ids;

    /** Creative-menu position for each item; items in no tab follow in registry order. */
    private static Map<Item, Integer> creativeOrder;

    /** Whether {@link #creativeOrder} was captured while a world was loaded. */
    private static boolean creativeOrderFromLevel;

    /** Whether components have already been bound for every registered item. */
    private static boolean allItemComponentsPrepared;

    private ContainerBlockCandidates() {}

    static List<Block> all() {
        build();
        return blocks;
    }

    /** Whether {@code blockId} is one the editor would offer as a block-list entry. */
    static boolean isCandidate(String blockId) {
        build();
        return ids.contains(blockId);
    }

    /**
     * Computes the catalogue (and the creative order) ahead of time.
     *
     * <p>Called on the first client tick (see
     * {@code BlockListConfigScreens#warmUpOnFirstTick}).
     */
    public static void warmUp() {
        build();
        // And the components behind the icon items.
        prepareIconComponents();
        // And the creative-menu order, but only while no world is loaded; with a world it
        // is built from the level when first needed.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // The creative order is warmed only on the main menu. In a world it is rebuilt from the
        // level on first use, so warming it there would be wasted work.
        if (mc != null && mc.level == null) {
            creativeOrder();
        }
    }

    /**
     * Binds minimal item components (model and max stack size) for the items of the listed
     * blocks whose components are not bound yet, so their icons can be rendered.
     */
    static void prepareIconComponents() {
        for (Block block : all()) {
            Item item = block.asItem();
            // Blocks without an item form have no icon to prepare.
            if (item == Items.AIR) {
                continue; // the block has no item form
            }
            net.minecraft.core.Holder.Reference<Item> holder = item.builtInRegistryHolder();
            // Components that are already bound are left untouched; only missing ones are filled
            // in.
            if (holder.areComponentsBound()) {
                continue;
            }
            try {
                holder.bindComponents(DataComponentMap.builder()
                        .set(DataComponents.ITEM_MODEL,
                                BuiltInRegistries.ITEM.getKey(item))
                        .set(DataComponents.MAX_STACK_SIZE, 64)
                        .build());
            } catch (Throwable t) {
                SolvoNixMod.LOGGER.debug(
                        "Could not prepare icon components for {}", block, t);
            }
        }
    }

    /**
     * The creative-menu position of each item, to order the candidate blocks the way the game
     * does. Items not in any tab sort after, in registry order.
     *
     * <p>With a world loaded the tabs are rebuilt against the level; on the main menu they
     * are built without one. A snapshot taken without a level is replaced once a world is
     * loaded; a level-backed snapshot is reused.
     */
    static Map<Item, Integer> creativeOrder() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        boolean haveLevel = mc != null && mc.level != null;
        // Reuse the cache, but only if it is valid for this context. A main-menu / no-level
        // snapshot must not be lent to an in-game call.
        if (creativeOrder != null && (creativeOrderFromLevel || !haveLevel)) {
            return creativeOrder;
        }
        Map<Item, Integer> order = haveLevel ? creativeOrderFromLevel(mc)
                : creativeOrderWithoutLevel();
        creativeOrder = order;
        // Recorded together with the map, so the next call can tell which context produced it.
        creativeOrderFromLevel = haveLevel;
        return order;
    }

    /** Builds the live creative tabs against the current level's context. */
    private static Map<Item, Integer> creativeOrderFromLevel(net.minecraft.client.Minecraft mc) {
        Map<Item, Integer> order = new HashMap<>();
        try {
            // Operator-only items are included when the player can use game master blocks.
            net.minecraft.client.player.LocalPlayer player = mc.player;
            // Tabs are rebuilt only for a ClientLevel; otherwise the tabs' current contents are
            // read as they stand.
            if (mc.level instanceof net.minecraft.client.multiplayer.ClientLevel clientLevel) {
                CreativeModeTabs.tryRebuildTabContents(
                        clientLevel.enabledFeatures(),
                        player != null && player.canUseGameMasterBlocks(),
                        mc.level.registryAccess());
            }
            for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
                if (tab.getType() == CreativeModeTab.Type.SEARCH) {
                    continue; // the search tab lists copies of items from other tabs
                }
                for (ItemStack stack : tab.getDisplayItems()) {
                    // putIfAbsent keeps an item's first position, and order.size() is the next
                    // free index. If stone is 0 and dirt is 1, stone appearing again in a later
                    // tab stays 0, and the next new item gets 2.
                    order.putIfAbsent(stack.getItem(), order.size());
                }
            }
        } catch (Throwable t) {
            SolvoNixMod.LOGGER.debug("Could not read the creative tab order", t);
        }
        // Runs even if reading the tabs failed, so every registered item still gets a position.
        return mergeWithRegistryOrder(order);
    }

    /** Fallback for the main menu, where there is no level yet. */
    private static Map<Item, Integer> creativeOrderWithoutLevel() {
        Map<Item, Integer> order = new HashMap<>();
        try {
            // Items must have components bound before tabs can build their contents without a
            // level.
            prepareAllItemComponents();
            CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(
                    net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS,
                    false,
                    net.minecraft.core.RegistryAccess.fromRegistryOfRegistries(
                            BuiltInRegistries.REGISTRY));
            for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
                if (tab.getType() == CreativeModeTab.Type.SEARCH) {
                    continue;
                }
                // Per-tab try, so one failing tab does not drop the tabs that come after it.
                try {
                    tab.buildContents(params);
                } catch (Throwable t) {
                    SolvoNixMod.LOGGER.debug(
                            "Could not build creative tab {}", tab, t);
                    // keep whatever it did manage to produce
                }
                for (ItemStack stack : tab.getDisplayItems()) {
                    order.putIfAbsent(stack.getItem(), order.size());
                }
            }
        } catch (Throwable t) {
            SolvoNixMod.LOGGER.debug(
                    "Could not build the creative tab order in the main menu", t);
        }
        return mergeWithRegistryOrder(order);
    }

    /** Registry order for anything not in any tab, sorting the unknowns after the known. */
    private static Map<Item, Integer> mergeWithRegistryOrder(Map<Item, Integer> order) {
        Map<Item, Integer> merged = new HashMap<>(order);
        // Unknown items number on from the known ones. With tab items at 0 to 2, the first
        // registry item found in no tab gets 3.
        int next = merged.size();
        for (Item item : BuiltInRegistries.ITEM) {
            if (!merged.containsKey(item)) {
                merged.put(item, next++);
            }
        }
        return merged;
    }

    /**
     * Binds minimal components (model and max stack size) for every registered item that
     * has none bound yet, so creative tabs can be built without a level. Runs at most once.
     */
    private static void prepareAllItemComponents() {
        if (allItemComponentsPrepared) {
            return;
        }
        // Set before the loop, so a failure on some items is not retried on a later call.
        allItemComponentsPrepared = true;
        for (Item item : BuiltInRegistries.ITEM) {
            net.minecraft.core.Holder.Reference<Item> holder = item.builtInRegistryHolder();
            if (holder.areComponentsBound()) {
                continue;
            }
            try {
                holder.bindComponents(DataComponentMap.builder()
                        .set(DataComponents.ITEM_MODEL, BuiltInRegistries.ITEM.getKey(item))
                        .set(DataComponents.MAX_STACK_SIZE, 64)
                        .build());
            } catch (Throwable t) {
                SolvoNixMod.LOGGER.debug("Could not prepare components for {}", item, t);
            }
        }
    }

    /** Block entity types that are not meaningful to move as containers. */
    private static final Set<String> NON_CONTAINER_TYPES = Set.of(
            "minecraft:sign", "minecraft:hanging_sign", "minecraft:banner",
            "minecraft:bed", "minecraft:skull", "minecraft:piston",
            "minecraft:enchanting_table", "minecraft:end_portal", "minecraft:end_gateway",
            "minecraft:beacon", "minecraft:mob_spawner", "minecraft:sculk_sensor",
            "minecraft:calibrated_sculk_sensor", "minecraft:sculk_catalyst",
            "minecraft:sculk_shrieker", "minecraft:beehive", "minecraft:brushable_block",
            "minecraft:structure_block", "minecraft:jigsaw", "minecraft:command_block",
            "minecraft:comparator", "minecraft:daylight_detector", "minecraft:bell",
            "minecraft:trial_spawner", "minecraft:vault", "minecraft:conduit",
            "minecraft:campfire");

    /**
     * Scans the container block list: every registered block with a block entity whose
     * type is not in {@link #NON_CONTAINER_TYPES}, sorted by display name.
     */
    private static synchronized void build() {
        if (blocks != null) {
            return;
        }
        List<Block> found = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            // Only blocks implementing EntityBlock can have a block entity.
            if (!(block instanceof EntityBlock)) {
                continue; // only blocks with a block entity are candidates
            }
            // Skip non-container entities by their actual block entity type id,
            // not by block name heuristics.
            BlockEntityType<?> type = findEntityType(block.defaultBlockState());
            // A block with no matching block entity type is kept, not skipped.
            if (type != null) {
                net.minecraft.resources.Identifier key = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
                if (key != null && NON_CONTAINER_TYPES.contains(key.toString())) {
                    continue;
                }
            }
            found.add(block);
        }
        // Case-insensitive sort on translated names, so the order follows the current language at
        // build time.
        found.sort((a, b) -> a.getName().getString().compareToIgnoreCase(b.getName().getString()));
        // Registry ids of the candidates, for lookups by isCandidate.
        Set<String> collected = new HashSet<>();
        for (Block block : found) {
            collected.add(BuiltInRegistries.BLOCK.getKey(block).toString());
        }
        // ids is assigned before blocks because build() checks only blocks. Once blocks is
        // non-null, ids is set as well.
        ids = collected;
        // An unmodifiable copy, so callers of all() cannot change the catalogue.
        blocks = List.copyOf(found);
    }

    /** The block-entity type that builds this block's block entity, or null if none matches. */
    private static BlockEntityType<?> findEntityType(BlockState state) {
        // Linear scan over every type for each block; the first type whose isValid accepts the
        // default state wins.
        for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            if (type.isValid(state)) {
                return type;
            }
        }
        return null;
    }
}
