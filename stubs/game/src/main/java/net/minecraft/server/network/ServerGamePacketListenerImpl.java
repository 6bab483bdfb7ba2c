// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets go to the client as objects.
package net.minecraft.server.network;

import java.util.function.*;
import net.minecraft.network.protocol.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.inventory.*;

public class ServerGamePacketListenerImpl {
    /** Where packets sent to the client go (set by the client side); null drops them. */
    public static Consumer<Packet<?>> clientReceiver;
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Packet<?> packet) {
        Consumer<Packet<?>> receiver = clientReceiver;
        if (receiver != null) receiver.accept(packet);
    }

    /** A slot click from the client on the open menu; the changes are then sent back. */
    public void handleContainerClick(int containerId, int slotId, int button, ContainerInput input) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId || !menu.stillValid(player)) return;
        menu.clicked(slotId, button, input, player);
        menu.broadcastChanges();
    }

    public void handleContainerClose(int containerId) {
        if (player.containerMenu.containerId == containerId) player.doCloseContainer();
    }
}
