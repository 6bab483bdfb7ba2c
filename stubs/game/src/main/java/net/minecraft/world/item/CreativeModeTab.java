// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab whose items are built on demand.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.flag.*;
import net.minecraft.world.level.*;

public class CreativeModeTab {
    private final Component displayName;
    private final Type type;
    private final DisplayItemsGenerator generator;
    private Collection<ItemStack> displayItems = List.of();

    public CreativeModeTab(Component displayName, Type type, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.type = type;
        this.generator = generator;
    }

    public Component getDisplayName() { return displayName; }

    public Type getType() { return type; }

    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public void buildContents(ItemDisplayParameters params) {
        List<ItemStack> items = new ArrayList<>();
        // Items are added as given, with duplicates kept and feature flags unchecked; Minecraft
        // skips items that are not enabled and rejects a duplicate stack.
        generator.accept(params, item -> items.add(new ItemStack(item)));
        displayItems = items;
    }

    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, RegistryAccess holders) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }
}
