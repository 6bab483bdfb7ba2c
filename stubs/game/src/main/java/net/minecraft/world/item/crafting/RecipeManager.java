// Stand-in for Minecraft's RecipeManager: the server's recipes, with the stand-in's vanilla ones.
package net.minecraft.world.item.crafting;

import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** A manager holding planks from a log, sticks from planks, a chest and a crafting table from planks. */
    public static RecipeManager vanilla() {
        RecipeManager m = new RecipeManager();
        // In the game, the stick, chest and crafting table recipes accept any planks through the
        // planks tag, and the oak planks recipe takes the oak logs tag. Here each recipe takes
        // only the oak item.
        Optional<Ingredient> p = Optional.of(Ingredient.of(Items.OAK_PLANKS));
        Optional<Ingredient> e = Optional.empty();
        m.add("oak_planks", new ShapelessRecipe(new ItemStack(Items.OAK_PLANKS, 4), List.of(Ingredient.of(Items.OAK_LOG))));
        m.add("stick", new ShapedRecipe(1, 2, List.of(p, p), new ItemStack(Items.STICK, 4)));
        m.add("chest", new ShapedRecipe(3, 3, List.of(p, p, p, p, e, p, p, p, p), new ItemStack(Items.CHEST)));
        m.add("crafting_table", new ShapedRecipe(2, 2, List.of(p, p, p, p), new ItemStack(Items.CRAFTING_TABLE)));
        return m;
    }

    private void add(String path, Recipe<?> recipe) {
        add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(path)), recipe));
    }

    public void add(RecipeHolder<?> holder) { recipes.put(holder.id(), holder); }

    public Collection<RecipeHolder<?>> getRecipes() { return recipes.values(); }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipes.get(key)); }

    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, null);
    }

    /** The first recipe of the type matching the input, trying the hint first. */
    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
            RecipeHolder<T> hint) {
        if (hint != null && hint.value().getType() == type && hint.value().matches(input, level)) return Optional.of(hint);
        for (RecipeHolder<?> h : recipes.values()) {
            if (h.value().getType() == type && ((T) h.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        }
        return Optional.empty();
    }
}
