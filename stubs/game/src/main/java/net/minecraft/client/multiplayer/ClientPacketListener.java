// Stand-in for Minecraft's ClientPacketListener: the client end of the connection; applies the server's packets.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final List<RecipeHolder<?>> knownRecipes;

    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.server = server;
        this.serverPlayer = serverPlayer;
        // The recipes the server unlocked for the player on join (all of them here).
        this.knownRecipes = new ArrayList<>(server.getRecipeManager().getRecipes());
    }

    /** The far end of the connection (stand-in: the server object itself). */
    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public List<RecipeHolder<?>> knownRecipes() {
        return Collections.unmodifiableList(knownRecipes);
    }

    /** Receives one packet from the server. */
    public void handle(Packet<?> packet) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        if (packet instanceof ClientboundOpenScreenPacket p) {
            if (!MenuScreens.create(p.getType(), minecraft, p.getContainerId(), p.getTitle())) {
                System.err.println("No screen registered for menu type " + p.getType());
            }
        } else if (packet instanceof ClientboundContainerSetSlotPacket p) {
            if (p.getContainerId() == -1) {
                player.containerMenu.setCarried(p.getItem());
            } else if (p.getContainerId() == -2) {
                player.getInventory().setItem(p.getSlot(), p.getItem());
            } else {
                AbstractContainerMenu menu = menuFor(player, p.getContainerId());
                if (menu != null && p.getSlot() >= 0 && p.getSlot() < menu.slots.size()) {
                    menu.setItem(p.getSlot(), p.getStateId(), p.getItem());
                } else if (menu != null && p.getSlot() == -1) {
                    menu.setCarried(p.getItem());
                }
            }
        } else if (packet instanceof ClientboundContainerSetContentPacket p) {
            AbstractContainerMenu menu = menuFor(player, p.containerId());
            if (menu != null) menu.initializeContents(p.stateId(), p.items(), p.carriedItem());
        } else if (packet instanceof ClientboundSystemChatPacket p) {
            if (p.overlay()) minecraft.gui.setOverlayMessage(p.content());
            else minecraft.gui.getChat().addMessage(p.content());
        } else if (packet instanceof ClientboundContainerClosePacket p) {
            if (player.containerMenu.containerId == p.getContainerId()) player.clientSideCloseContainer();
        }
    }

    private static AbstractContainerMenu menuFor(LocalPlayer player, int containerId) {
        if (containerId == 0) return player.inventoryMenu;
        return player.containerMenu.containerId == containerId ? player.containerMenu : null;
    }

    /** Server end of "container closed". */
    public void sendContainerClose(int containerId) {
        server.execute(() -> serverPlayer.connection.handleContainerClose(containerId));
    }

    /** Server end of "place recipe": the open menu places it; if it cannot, the client shows a ghost. */
    void serverHandlePlaceRecipe(int containerId, ResourceKey<Recipe<?>> key, boolean useMaxItems) {
        // Unlike Minecraft's server handler, this looks the recipe up by key rather than by its
        // display, and skips the spectator, still-valid and unlocked-recipe checks.
        Optional<RecipeHolder<?>> recipe = server.getRecipeManager().byKey(key);
        if (recipe.isEmpty() || !(serverPlayer.containerMenu instanceof RecipeBookMenu menu)
                || menu.containerId != containerId || recipe.get().value().placementInfo().isImpossibleToPlace()) {
            return;
        }
        RecipeBookMenu.PostPlaceAction action = menu.handlePlacement(useMaxItems, serverPlayer.hasInfiniteMaterials(),
                recipe.get(), serverPlayer.serverLevel(), serverPlayer.getInventory());
        menu.broadcastChanges();
        if (action == RecipeBookMenu.PostPlaceAction.PLACE_GHOST_RECIPE) {
            handlePlaceGhostRecipe(containerId, Ghost.of(recipe.get().value()));
        }
    }

    /** Client end of the ghost recipe packet. */
    public void handlePlaceGhostRecipe(int containerId, RecipeDisplay display) {
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == containerId
                && minecraft.screen instanceof RecipeUpdateListener listener) {
            listener.fillGhostRecipe(display);
        }
    }

    /** The display of a crafting recipe, for the ghost recipe. */
    record Ghost(int width, int height, List<Ingredient> slots, ItemStack result) implements RecipeDisplay {
        static Ghost of(Recipe<?> recipe) {
            if (recipe instanceof ShapedRecipe s) {
                List<Ingredient> cells = new ArrayList<>();
                s.getIngredients().forEach(o -> cells.add(o.orElse(null)));
                return new Ghost(s.getWidth(), s.getHeight(), cells, s.getResultItem());
            }
            if (recipe instanceof ShapelessRecipe s) {
                return new Ghost(3, 3, s.getIngredients(), s.getResultItem());
            }
            return new Ghost(3, 3, recipe.placementInfo().ingredients(), ItemStack.EMPTY);
        }
    }
}
