// Stand-in for Minecraft's MultiPlayerGameMode: sends the player's menu actions to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.crafting.Recipe;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** A slot click on the open menu; the server applies it and sends the changed slots back. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        if (player.containerMenu.containerId != containerId) return;
        connection.server().execute(() ->
                connection.serverPlayer().connection.handleContainerClick(containerId, slotId, button, input));
    }

    /** A recipe clicked in the recipe book: the server places it into the open menu. */
    public void handlePlaceRecipe(int containerId, ResourceKey<Recipe<?>> recipe, boolean useMaxItems) {
        connection.server().execute(() -> connection.serverHandlePlaceRecipe(containerId, recipe, useMaxItems));
    }
}
