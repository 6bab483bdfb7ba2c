/*
 * Exercises the JEI recipe transfer against the terminal. The screen's exclusion areas must match
 * what JEI reports. A transfer either fills the crafting grid from the stored planks and returns
 * null, or returns an error whose tooltip key names the reason. A success is read from the
 * server-side menu's result slot and input grid. The second part starts over with 11 planks, to
 * show that planks already in the grid count toward the next transfer.
 */
package com.solvonix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.config.ModConfig;
import com.solvonix.menu.SolvoNixMenu;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.library.JeiRuntime;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SolvoNixJeiPluginTest {
    @SuppressWarnings("unchecked")
    static RecipeHolder<CraftingRecipe> recipe(String path) {
        // Looks up a crafting recipe by path in the minecraft namespace; orElseThrow fails the
        // test when no recipe has that key.
        return (RecipeHolder<CraftingRecipe>) TestGame.level().getServer().getRecipeManager()
                .byKey(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(path))).orElseThrow();
    }

    static String tooltipKey(IRecipeTransferError error) {
        // The translation key of the first tooltip line, which names the reason for the error.
        return ((MutableComponent) error.getTooltip().get(0)).getKey();
    }

    @Test
    void plusFillsTheGridOrTellsWhyNot() {
        TestGame.fresh();
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST,
                new ItemStack(Items.OAK_PLANKS, 16));
        SolvoNixScreen screen = TestGame.openTerminal();
        JeiRuntime jei = JeiRuntime.current();
        // Compared through their string forms.
        assertEquals(screen.getExclusionAreas().toString(), jei.getExclusionAreas(screen).toString());

        // With 16 planks stored, the chest recipe is filled: the grid ends with 8 planks and the
        // result slot shows a chest.
        assertNull(jei.transferCraftingRecipe(recipe("chest"), false));
        SolvoNixMenu server = (SolvoNixMenu) TestGame.serverPlayer().containerMenu;
        assertTrue(server.getResultSlot().getItem().is(Items.CHEST));
        assertEquals(8, server.getInputGridSlots().stream().mapToInt(s -> s.getItem().getCount()).sum());

        // The stored items hold no logs, so the planks recipe reports missing items.
        assertEquals("gui.solvonix.jei.missing_items", tooltipKey(jei.transferCraftingRecipe(recipe("oak_planks"), false)));
        // With crafting off, even a recipe that fits fails with its own key; the finally block
        // turns crafting back on when the assertion fails.
        ModConfig.craftingEnabled = false;
        try {
            assertEquals("gui.solvonix.jei.crafting_disabled", tooltipKey(jei.transferCraftingRecipe(recipe("chest"), false)));
        } finally {
            ModConfig.craftingEnabled = true;
        }

        // What the grid holds counts: one table set in it and 7 planks outside make two sets,
        // and those 8 with 3 outside make a chest.
        TestGame.fresh();
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST,
                new ItemStack(Items.OAK_PLANKS, 11));
        TestGame.openTerminal();
        jei = JeiRuntime.current();
        // The first crafting table transfer puts 4 planks in the grid and leaves 7 outside; the
        // second brings the grid to 8 and leaves 3 outside.
        assertNull(jei.transferCraftingRecipe(recipe("crafting_table"), false));
        assertNull(jei.transferCraftingRecipe(recipe("crafting_table"), false));
        server = (SolvoNixMenu) TestGame.serverPlayer().containerMenu;
        assertEquals(8, server.getInputGridSlots().stream().mapToInt(s -> s.getItem().getCount()).sum());
        // The chest needs 8 planks, and the grid's 8 are counted along with the 3 outside, so the
        // transfer succeeds.
        assertNull(jei.transferCraftingRecipe(recipe("chest"), false));
        assertTrue(server.getResultSlot().getItem().is(Items.CHEST));
    }
}
