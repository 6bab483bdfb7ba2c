// Stand-in for Minecraft's Ingredient: the items (or the item tag) a recipe cell accepts.
package net.minecraft.world.item.crafting;

import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.tags.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

/**
 * No equals is defined, so two ingredients are equal only when they are the same object, while the
 * game's Ingredient compares the items it holds.
 */
public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Stream.of(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && (tag != null ? stack.is(tag) : items.contains(stack.getItem()));
    }

    public Stream<Holder<Item>> items() {
        if (tag == null) return items.stream().map(Item::builtInRegistryHolder);
        return BuiltInRegistries.ITEM.get(tag).stream().flatMap(set -> set.contents().stream());
    }

    public boolean isEmpty() { return items().findAny().isEmpty(); }

    @Override
    public String toString() { return tag != null ? "#" + tag.location() : items.toString(); }
}
