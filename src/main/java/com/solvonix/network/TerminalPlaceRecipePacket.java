/*
 * Asks the server to fill the terminal's crafting grid from a recipe named by identifier, with a
 * maxTransfer flag passed through to placement. handleServer resolves the identifier through the
 * server's recipe manager, accepts only crafting recipes, hands placement to the open menu and
 * then broadcasts its changes to the client.
 */
package com.solvonix.network;

import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.platform.TerminalPayload;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public record TerminalPlaceRecipePacket(Identifier recipeId, boolean maxTransfer) implements CustomPacketPayload, TerminalPayload {
    public static final CustomPacketPayload.Type<TerminalPlaceRecipePacket> TYPE =
        new CustomPacketPayload.Type<>(Identifier.tryBuild("solvonix", "place_recipe"));

    public static final StreamCodec<FriendlyByteBuf, TerminalPlaceRecipePacket> CODEC =
        StreamCodec.of(
            (buf, packet) -> {
                // The identifier travels as its string form and is parsed back on read.
                buf.writeUtf(packet.recipeId.toString());
                buf.writeBoolean(packet.maxTransfer);
            },
            buf -> new TerminalPlaceRecipePacket(Identifier.parse(buf.readUtf()), buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public Identifier id() {
        return TYPE.id();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        CODEC.encode(buf, this);
    }

    public static TerminalPlaceRecipePacket read(FriendlyByteBuf buf) {
        return CODEC.decode(buf);
    }

    public static void handleServer(ServerPlayer player, TerminalPlaceRecipePacket packet) {
        if (!(player.containerMenu instanceof SolvoNixMenu menu)) {
            return;
        }
        // Requires a server-side level because the recipe lookup needs the server's recipe
        // manager.
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        ResourceKey<Recipe<?>> recipeKey = ResourceKey.create(Registries.RECIPE, packet.recipeId);
        RecipeHolder<?> holder = serverLevel.getServer().getRecipeManager().byKey(recipeKey).orElse(null);
        // Unknown ids and non-crafting recipes are dropped without reply.
        if (holder == null || !(holder.value() instanceof CraftingRecipe)) {
            return;
        }
        menu.handlePlacement(packet.maxTransfer, false, holder, serverLevel, player.getInventory());
        // Pushes the slot changes made by placement to the client right away.
        menu.broadcastChanges();
    }
}
