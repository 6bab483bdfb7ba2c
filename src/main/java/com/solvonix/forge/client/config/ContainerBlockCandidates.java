package com.solvonix.forge.client.config;

import com.solvonix.SolvoNixMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Computes and caches the set of blocks that can hold items. */
final class ContainerBlockCandidates {

    /**
     * These caches stay null until first built and are never reset here.
     */
    private static List<Block> blocks;
    private static Set<String> ids;
    private static Map<Item, Integer> creativeOrder;

    private ContainerBlockCandidates() {
    }

    static List<Block> all() {
        build();
        return blocks;
    }

    static boolean isCandidate(String itemOrBlockId) {
        build();
        return ids.contains(itemOrBlockId);
    }

    static void warmUp() {
        build();
        prepareIconComponents();
        creativeOrder();
    }

    /** Hook for pre-building item icons; currently does nothing. */
    static void prepareIconComponents() {
    }

    /**
     * Item -> position in the creative inventory's intended order (all default
     * tabs; the search tab is skipped), followed by all remaining items.
     */
    static Map<Item, Integer> creativeOrder() {
        // Tabs are read until they list items (they are empty before their contents are built);
        // after that later changes to tab contents are not reflected.
        if (creativeOrder != null) {
            return creativeOrder;
        }
        Map<Item, Integer> order = new HashMap<>();
        try {
            for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
                if (tab.getType() == CreativeModeTab.Type.SEARCH) {
                    continue; // contains every item
                }
                for (ItemStack stack : tab.getDisplayItems()) {
                    // The first tab that lists an item wins, and positions stay contiguous; tabs
                    // [A,B] and [B,C] give A=0, B=1, C=2.
                    order.putIfAbsent(stack.getItem(), order.size());
                }
            }
        } catch (Throwable t) {
            // Whatever was collected before the failure is kept, and registry order fills in the
            // rest.
            SolvoNixMod.LOGGER.debug("Could not read the creative tab order", t);
        }
        Map<Item, Integer> merged = mergeWithRegistryOrder(order);
        if (!order.isEmpty()) {
            creativeOrder = merged;
        }
        return merged;
    }

    /**
     * Appends every registered item that no creative tab lists, after all the
     * tab-listed ones, in registry order.
     */
    private static Map<Item, Integer> mergeWithRegistryOrder(Map<Item, Integer> tabOrder) {
        Map<Item, Integer> merged = new HashMap<>(tabOrder);
        // Unlisted items continue after the tab items; with 3 tab items the next ones get 3, 4 and
        // so on.
        int next = merged.size();
        for (Item item : BuiltInRegistries.ITEM) {
            if (!merged.containsKey(item)) {
                merged.put(item, next++);
            }
        }
        return merged;
    }

    /**
     * Block entity types that are not treated as containers; blocks using
     * them are left out of the candidate list.
     */
    private static final Set<String> NON_CONTAINER_TYPES = Set.of(
            "minecraft:sign",
            "minecraft:hanging_sign",
            "minecraft:banner",
            "minecraft:bed",
            "minecraft:skull",
            "minecraft:piston",
            "minecraft:enchanting_table",
            "minecraft:end_portal",
            "minecraft:end_gateway",
            "minecraft:beacon",
            "minecraft:mob_spawner",
            "minecraft:sculk_sensor",
            "minecraft:calibrated_sculk_sensor",
            "minecraft:sculk_catalyst",
            "minecraft:sculk_shrieker",
            "minecraft:beehive",
            "minecraft:brushable_block",
            "minecraft:structure_block",
            "minecraft:jigsaw",
            "minecraft:command_block",
            "minecraft:comparator",
            "minecraft:daylight_detector",
            "minecraft:bell",
            "minecraft:trial_spawner",
            "minecraft:vault",
            "minecraft:conduit",
            "minecraft:campfire");

    /**
     * Synchronized so concurrent first calls build the lists only once.
     */
    private static synchronized void build() {
        if (blocks != null) {
            return;
        }
        List<Block> found = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            // Only EntityBlock blocks can have a block entity, so all other blocks are never
            // candidates.
            if (!(block instanceof EntityBlock)) {
                continue;
            }
            // Only the default state is checked, so a type valid only for other states is not
            // found.
            BlockEntityType<?> type = findEntityType(block.defaultBlockState());
            // Blocks with no matching type are kept as candidates.
            if (type != null) {
                Identifier typeId = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
                if (typeId != null && NON_CONTAINER_TYPES.contains(typeId.toString())) {
                    continue;
                }
            }
            found.add(block);
        }
        // Sorted by display name in the language active at build time, and the result stays
        // cached.
        found.sort((a, b) -> a.getName().getString()
                .compareToIgnoreCase(b.getName().getString()));
        Set<String> collected = new HashSet<>();
        for (Block block : found) {
            // These are block ids, so an item id matches only when it equals its block's id.
            collected.add(BuiltInRegistries.BLOCK.getKey(block).toString());
        }
        // ids is set before blocks because a non-null blocks marks the build as done.
        ids = collected;
        blocks = List.copyOf(found);
    }

    /** The first block-entity type valid for this state, null if none. */
    private static BlockEntityType<?> findEntityType(BlockState state) {
        // If several types accept the state, the first one in registry order decides.
        for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            if (type.isValid(state)) {
                return type;
            }
        }
        return null;
    }
}
