// Stand-in for Minecraft's CreativeModeTabs: the tabs of the stand-in's items.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.flag.*;
import net.minecraft.world.level.*;

public final class CreativeModeTabs {
    /**
     * Only these four tabs exist, each with a fixed item list, while Minecraft registers many more
     * tabs.
     */
    public static final CreativeModeTab BUILDING_BLOCKS = tab("building_blocks", CreativeModeTab.Type.CATEGORY,
            Items.STONE, Items.COBBLESTONE, Items.DIRT, Items.OAK_LOG, Items.OAK_PLANKS);
    public static final CreativeModeTab FUNCTIONAL_BLOCKS = tab("functional_blocks", CreativeModeTab.Type.CATEGORY,
            Items.CRAFTING_TABLE, Items.FURNACE, Items.CHEST, Items.BARREL, Items.HOPPER);
    public static final CreativeModeTab INGREDIENTS = tab("ingredients", CreativeModeTab.Type.CATEGORY,
            Items.STICK, Items.DIAMOND, Items.ENDER_PEARL);
    public static final CreativeModeTab SEARCH = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("search"),
            new CreativeModeTab(Component.translatable("itemGroup.search"), CreativeModeTab.Type.SEARCH, (params, out) -> {
                for (CreativeModeTab t : allTabs()) {
                    if (t.getType() != CreativeModeTab.Type.SEARCH) t.getDisplayItems().forEach(s -> out.accept(s.getItem()));
                }
            }));
    private static CreativeModeTab.ItemDisplayParameters cachedParameters;

    private CreativeModeTabs() {}

    /**
     * These generators ignore the display parameters, whereas in Minecraft some tabs use them,
     * such as the operator tab, which fills only with permissions.
     */
    private static CreativeModeTab tab(String id, CreativeModeTab.Type type, ItemLike... items) {
        return Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(id),
                new CreativeModeTab(Component.translatable("itemGroup." + id), type, (params, out) -> {
                    for (ItemLike item : items) out.accept(item);
                }));
    }

    public static List<CreativeModeTab> allTabs() { return BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList(); }

    /** Builds every tab (search last) when the parameters changed; true when it rebuilt. */
    public static boolean tryRebuildTabContents(FeatureFlagSet flags, boolean hasPermissions, RegistryAccess registries) {
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(flags, hasPermissions, registries);
        if (params.equals(cachedParameters)) return false;
        cachedParameters = params;
        for (CreativeModeTab t : allTabs()) if (t.getType() != CreativeModeTab.Type.SEARCH) t.buildContents(params);
        SEARCH.buildContents(params);
        return true;
    }
}
