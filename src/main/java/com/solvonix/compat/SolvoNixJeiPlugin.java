/*
 * Lets JEI's "+" button on crafting recipes fill the terminal's crafting grid. The GUI handler
 * passes the screen's own exclusion rectangles to JEI. The transfer info tells JEI which slots
 * form the grid and which slots are sources: terminal slots first, then the player's inventory.
 * The transfer handler checks the crafting flag, then checks materials by simulating consumption
 * on copies of the stacks. It sends TerminalPlaceRecipePacket only when JEI asks for a real
 * transfer, and the server does the placing. Both transfer registrations read ModConfig each time
 * they are called, so config changes apply at once.
 */
package com.solvonix.compat;

import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.ModConfig;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.network.TerminalPlaceRecipePacket;
import com.solvonix.platform.ClientSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Integração JEI: permite preencher a grade de crafting do terminal clicando "+" numa receita.
 * A transferência em si é delegada ao servidor via {@link TerminalPlaceRecipePacket}.
 */
@JeiPlugin
public class SolvoNixJeiPlugin implements IModPlugin {

    @Override
    public Identifier getPluginUid() {
        return Identifier.tryBuild("solvonix", "jei");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Informa ao JEI as áreas extras da tela do terminal, para ele não desenhar por cima.
        registration.addGuiContainerHandler(SolvoNixScreen.class, new IGuiContainerHandler<>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(SolvoNixScreen screen) {
                // The screen owns the list of rectangles, so a layout change only needs updating
                // there.
                return screen.getExclusionAreas();
            }
        });
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The helper is captured here so the handler can build tooltip errors later.
        var helper = registration.getTransferHelper();

        // Liga o terminal à categoria de crafting: slots da grade e slots-fonte dos ingredientes.
        registration.addRecipeTransferHandler(new CraftingGridTransferInfo());

        // "+" na receita: valida crafting ativo e materiais, e avisa o servidor qual receita preencher.
        registration.addRecipeTransferHandler(new CraftingTransferHandler(helper), RecipeTypes.CRAFTING);
    }

    /**
     * Identifica a grade/inventário do terminal para o JEI sobrepor os ingredientes da receita.
     */
    private static final class CraftingGridTransferInfo
            implements IRecipeTransferInfo<SolvoNixMenu, RecipeHolder<CraftingRecipe>> {

        @Override
        public Class<? extends SolvoNixMenu> getContainerClass() {
            return SolvoNixMenu.class;
        }

        @Override
        public Optional<MenuType<SolvoNixMenu>> getMenuType() {
            return Optional.of(ModMenuTypes.get());
        }

        @Override
        public IRecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
            return RecipeTypes.CRAFTING;
        }

        @Override
        public boolean canHandle(SolvoNixMenu container, RecipeHolder<CraftingRecipe> recipe) {
            // The container and recipe are ignored, so turning crafting off rejects every recipe
            // at once.
            return ModConfig.craftingEnabled;
        }

        @Override
        public List<Slot> getRecipeSlots(SolvoNixMenu container, RecipeHolder<CraftingRecipe> recipe) {
            // These grid slots are the targets JEI fills with the recipe's ingredients.
            return container.getInputGridSlots();
        }

        @Override
        public List<Slot> getInventorySlots(SolvoNixMenu container, RecipeHolder<CraftingRecipe> recipe) {
            // Sized to the whole menu, which is enough for the terminal slots plus the inventory
            // slice.
            List<Slot> slots = new ArrayList<>(container.slots.size());
            slots.addAll(container.getTerminalSlots());
            // Clamping the end to slots.size() keeps subList inside the menu's slot list if it has
            // fewer slots than PLAYER_INV_END.
            int end = Math.min(SolvoNixMenu.PLAYER_INV_END, container.slots.size());
            slots.addAll(container.slots.subList(SolvoNixMenu.PLAYER_INV_START, end));
            return slots;
        }
    }

    private static final class CraftingTransferHandler implements IRecipeTransferHandler<SolvoNixMenu, RecipeHolder<CraftingRecipe>> {

        private final IRecipeTransferHandlerHelper helper;

        CraftingTransferHandler(IRecipeTransferHandlerHelper helper) {
            this.helper = helper;
        }

        @Override
        public Class<? extends SolvoNixMenu> getContainerClass() {
            return SolvoNixMenu.class;
        }

        @Override
        public Optional<MenuType<SolvoNixMenu>> getMenuType() {
            return Optional.of(ModMenuTypes.get());
        }

        @Override
        public IRecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
            return RecipeTypes.CRAFTING;
        }

        @Override
        public IRecipeTransferError transferRecipe(SolvoNixMenu container, RecipeHolder<CraftingRecipe> recipe,
                                                   IRecipeSlotsView recipeSlotsView, Player player, boolean maxTransfer, boolean doTransfer) {
            // Both checks run on every call, whether JEI is only evaluating the button or the
            // player clicked it.
            if (!ModConfig.craftingEnabled) {
                return helper.createUserErrorWithTooltip(Component.translatable("gui.solvonix.jei.crafting_disabled"));
            }
            // A shortfall is reported before any packet is built, so the server is never asked for
            // a recipe the client thinks is impossible.
            if (!hasMaterials(container, player, recipe)) {
                return helper.createUserErrorWithTooltip(Component.translatable("gui.solvonix.jei.missing_items"));
            }

            // When doTransfer is false, JEI is only checking whether the transfer is possible, so
            // nothing is sent.
            if (doTransfer) {
                // Pede ao servidor (autoritativo) para montar a receita a partir do estoque.
                ClientSender.sendToServer(new TerminalPlaceRecipePacket(recipe.id().identifier(), maxTransfer));
            }
            // A null error tells JEI the transfer is allowed.
            return null;
        }

        /**
         * Simula o consumo dos ingredientes para verificar se há todos eles somados entre o
         * estoque do terminal e o inventário do jogador.
         */
        private static boolean hasMaterials(SolvoNixMenu container, Player player, RecipeHolder<CraftingRecipe> recipe) {
            // PlacementInfo holds the recipe's distinct ingredients and, for each grid slot, an
            // index into that list.
            PlacementInfo info = recipe.value().placementInfo();
            if (info.isImpossibleToPlace()) {
                return false;
            }
            List<Ingredient> ingredients = info.ingredients();
            // needed[i] counts how many grid slots use ingredient i. For example, slot indices {0,
            // 0, 0, 1, 1} give needed = {3, 2}. Indices outside the list, such as negative ones,
            // are skipped.
            int[] needed = new int[ingredients.size()];
            for (int idx : info.slotsToIngredientIndex()) {
                if (idx >= 0 && idx < needed.length) {
                    needed[idx]++;
                }
            }

            // Itens-fonte (cópias para simular o consumo sem mexer no estado real).
            List<ItemStack> terminalItems = new ArrayList<>();
            // Copies let the shrink calls below change counts without touching the real stacks.
            for (ItemStack stack : container.getAggregatedItems()) {
                if (!stack.isEmpty()) {
                    terminalItems.add(stack.copy());
                }
            }
            List<ItemStack> playerItems = new ArrayList<>();
            Inventory inventory = player.getInventory();
            // Hotbar e inventário principal do jogador. Armor and offhand lie past index 35 and are
            // never counted.
            for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
                ItemStack stack = inventory.getItem(slot);
                if (!stack.isEmpty()) {
                    playerItems.add(stack.copy());
                }
            }

            // What the grid holds goes back by the clear destination before the sets are drawn.
            List<ItemStack> gridReturns = ModConfig.clearDestination
                    == ConfigSchema.CLEAR_DEST_TERMINAL ? terminalItems : playerItems;
            // With the terminal as clear destination, grid items join the terminal pool and still
            // count under terminal-only. With the inventory as destination, they join the player
            // pool instead, so terminal-only ignores them.
            for (Slot slot : container.getInputGridSlots()) {
                if (slot.hasItem()) {
                    gridReturns.add(slot.getItem().copy());
                }
            }

            // Ordem de consumo conforme a configuração de fonte de crafting.
            List<ItemStack> consume = new ArrayList<>(terminalItems.size() + playerItems.size());
            // Any value other than terminal-only or inventory-first falls through to
            // terminal-first.
            if (ModConfig.craftSource
                    == ConfigSchema.CRAFT_SOURCE_TERMINAL_ONLY) {
                consume.addAll(terminalItems);
            } else if (ModConfig.craftSource
                    == ConfigSchema.CRAFT_SOURCE_INVENTORY_FIRST) {
                consume.addAll(playerItems);
                consume.addAll(terminalItems);
            } else {
                consume.addAll(terminalItems);
                consume.addAll(playerItems);
            }

            // Each ingredient is satisfied greedily in index order from the shared stacks. Because
            // matching stacks are shrunk, one stack cannot cover two ingredients beyond its count.
            for (int i = 0; i < needed.length; i++) {
                int remaining = needed[i];
                if (remaining <= 0) {
                    continue;
                }
                Ingredient ing = ingredients.get(i);
                for (ItemStack stack : consume) {
                    if (remaining <= 0) {
                        break;
                    }
                    if (stack.isEmpty() || !ing.test(stack)) {
                        continue;
                    }
                    // Example: 3 planks needed from stacks of 2 and 5 takes 2, then 1, leaving the
                    // second stack at 4.
                    int move = Math.min(remaining, stack.getCount());
                    stack.shrink(move);
                    remaining -= move;
                }
                if (remaining > 0) {
                    // The check stops at the first ingredient that runs short.
                    return false;
                }
            }
            // Reached only when every ingredient's count was covered.
            return true;
        }
    }
}
