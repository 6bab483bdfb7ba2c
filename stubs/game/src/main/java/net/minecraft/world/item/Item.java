// Stand-in for Minecraft's Item: an item kind with its default components and name.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.flag.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final DataComponentMap defaultComponents;
    private final Item craftingRemainder;

    public Item(Properties properties) {
        DataComponentMap.Builder b = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, properties.maxStackSize);
        if (properties.maxDamage > 0) b.set(DataComponents.MAX_DAMAGE, properties.maxDamage).set(DataComponents.DAMAGE, 0);
        defaultComponents = b.build();
        craftingRemainder = properties.craftingRemainder;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    /** The bound components of the registry entry, or the ones from the properties before binding. */
    public DataComponentMap components() {
        Holder.Reference<Item> holder = builtInRegistryHolder();
        return holder.areComponentsBound() ? holder.components() : defaultComponents;
    }

    public DataComponentMap defaultComponents() { return defaultComponents; }

    public int getDefaultMaxStackSize() { return components().getOrDefault(DataComponents.MAX_STACK_SIZE, 64); }

    public Item getCraftingRemainder() { return craftingRemainder; }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    public Component getName(ItemStack stack) {
        Component name = stack.get(DataComponents.ITEM_NAME);
        return name != null ? name : getName();
    }

    /**
     * Always true here, whereas Minecraft checks that the item's required feature flags are a
     * subset of the given ones.
     */
    public boolean isEnabled(FeatureFlagSet flags) { return true; }

    @Override
    public Item asItem() { return this; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainder;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        public Properties craftRemainder(Item item) {
            craftingRemainder = item;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        Level level();

        static TooltipContext of(Level level) {
            return () -> level;
        }
    }
}
